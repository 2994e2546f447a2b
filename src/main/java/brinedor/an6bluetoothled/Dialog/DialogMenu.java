/*
 * Shows the main menu dialog and sends each entry to another dialog, a Bluetooth command or an app
 * action. ClickMenu takes the dialog from control.GetDialog and its view from
 * control.GetDialogView, so the view call has to follow the dialog call. The entries for
 * Bluetooth, Channels, Hardware / Apps, Restart Hardware, Transmission Config and Exit dismiss the
 * menu after acting. Tutorial and Register only open a LoadingDialog with fixed text and leave the
 * menu open. Restart Hardware keeps its LoadingDialog in a static slot so
 * CloseRestartControllerProgress, called from elsewhere, can dismiss it and reset realtime channel
 * colour state.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.BluetoothDataProcess;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.LoadingDialog;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogMenu {

    private static String DataSend;
    /**
     * Replaced on every ClickMenu call.
     */
    private static Dialog dlgMenu;

    /**
     * Holds the restart progress dialog; null until Restart Hardware has been used.
     */
    private static LoadingDialog[] RestartControllerProgress = new LoadingDialog[1];

    public static void ClickMenu() {

        dlgMenu = control.GetDialog(R.layout.dialog_menu, true);
        // Depends on GetDialogView returning the view of the dialog created just before.
        InitLayout(control.GetDialogView(), dlgMenu);
        dlgMenu.show();

    }

    private static void InitLayout(View DialogView, final Dialog dlgMenu){

        // The label comes from MainActivity.menu_connect, but a tap always calls DisconnectBT,
        // whatever the label says.
        TextView txtMenuBluetooth = control.txtViewInital(DialogView, R.id.txtMenuBluetooth, MainActivity.menu_connect);
        txtMenuBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DisconnectBT();
                dlgMenu.dismiss();

            }
        });

        TextView txtMenuChannel = control.txtViewInital(DialogView,R.id.txtMenuChannel,"Channels");
        txtMenuChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogChannel.ClickChannel();
                dlgMenu.dismiss();

            }
        });

        TextView txtMenuTutorial = control.txtViewInital(DialogView,R.id.txtMenuTutorial,"Video Tutorial");
        txtMenuTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Informational only: the cancel listener does nothing, and the menu stays open
                // underneath.
                LoadingDialog TutorialDialog = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, true,

                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        },

                        false);

                TutorialDialog.setText("Under Construction"
                        ,"Tunggu update berikutnya");
                TutorialDialog.show();

            }
        });

        TextView txtMenuRegister = control.txtViewInital(DialogView,R.id.txtMenuRegister,"Register");
        txtMenuRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LoadingDialog RegisterDialog = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, true,

                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        },

                        false);

                RegisterDialog.setText("Registrasi Kontroller LED anda telah Aktif"
                        ,"Tap Back to close");
                RegisterDialog.show();

            }
        });

        TextView txtMenuHW = control.txtViewInital(DialogView,R.id.txtMenuHW,"Hardware / Apps");
        txtMenuHW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogGeneralConfig.ClickGeneralConfig();
                dlgMenu.dismiss();

            }
        });

        TextView txtMenuRestartHardware = control.txtViewInital(DialogView,R.id.txtMenuRestartHardware,"Restart Hardware");
        txtMenuRestartHardware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Kept in the static slot rather than a local variable so
                // CloseRestartControllerProgress can reach it later.
                RestartControllerProgress[0] = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, false,

                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });

                RestartControllerProgress[0].setText("Restarting Hardware");
                RestartControllerProgress[0].show();

                // The restart command is sent only after the progress dialog is on screen, and the
                // menu is then closed.
                DataSend = "35000";
                BluetoothHandler.SendData(DataSend);
                dlgMenu.dismiss();



            }
        });

        TextView txtMenuTransmissionConfig = control.txtViewInital(DialogView,R.id.txtMenuTransmissionConfig,"Transmission Config");
        txtMenuTransmissionConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogDataConfig.ShowDataConfig();
                dlgMenu.dismiss();

            }
        });

        TextView txtMenuExit = control.txtViewInital(DialogView,R.id.txtMenuExit,"Exit");
        txtMenuExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dlgMenu.dismiss();
                App.ExitApp();

            }
        });

    }

    /**
     * Does nothing until a restart dialog exists. After that it resets realtime channel colours on
     * every call, even if the dialog was already dismissed.
     */
    public static void CloseRestartControllerProgress(){
        if(RestartControllerProgress[0] != null){
            if(RestartControllerProgress[0].isShowing())
                RestartControllerProgress[0].dismiss();

            BluetoothDataProcess.InitRTCHColorChange();
        }
    }

    /**
     * Cancels the connection thread if there is one, then swaps the realtime monitor page for the
     * opening page.
     */
    public static void DisconnectBT(){

        if(MainActivity.myThreadConnected != null) MainActivity.myThreadConnected.cancel(); // Disconnect BT

        // Casts App.getContext() to Activity, so that context must be the running Activity for
        // these lookups to work.
        RelativeLayout RelPageOpening = (RelativeLayout) ((Activity)App.getContext()).findViewById(R.id.RelPageOpening);
        RelativeLayout RelPageRealtimeMonitor = (RelativeLayout) ((Activity)App.getContext()).findViewById(R.id.RelPageRealtimeMonitor);

        RelPageRealtimeMonitor.setVisibility(View.GONE);
        RelPageOpening.setVisibility(View.VISIBLE);

    }
}
