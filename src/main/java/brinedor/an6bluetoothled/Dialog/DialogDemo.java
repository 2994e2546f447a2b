/*
 * Shows the full-screen dialog displayed while the device runs its demo. The stored dialog slot is
 * null when no demo dialog is open. ClickDemoRunning opens the dialog only when that slot is null,
 * and CloseDemoDialog or the exit path clears it again. Cancelling, tapping the text and tapping
 * the layout all end the demo through CloseDemoDialog. The close icon opens a choice between
 * ending the demo and exiting the app.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogDemo {
    /**
     * Null means no demo dialog is open; this is the guard against opening a second one.
     */
    private static Dialog[] dlgDemoRunning = new Dialog[1];

    /**
     * AutoShow false sends the start command, the same string as "Restart Demo" in
     * DialogDemoConfig; AutoShow true only opens the dialog.
     */
    public static void ClickDemoRunning(boolean AutoShow)
    {
        if(dlgDemoRunning[0] == null)
        {
            dlgDemoRunning[0] = control.GetDialog(R.layout.dialog_demo_running, false);
            dlgDemoRunning[0].setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    CloseDemoDialog(false);
                }
            });

            if(!AutoShow) BluetoothHandler.SendData("12000");

            InitLayoutDemoRunning(control.GetDialogView());

            dlgDemoRunning[0].show();
        }
    }

    private static void InitLayoutDemoRunning(View DialogView)
    {
        final TextView txtDemoRunning = control.txtViewInital(DialogView, R.id.txtDemoRunning, "Tap untuk berhenti");

        txtDemoRunning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDemoDialog(false);
            }
        });

        RelativeLayout RelDemoRunning = (RelativeLayout) DialogView.findViewById(R.id.RelDemoRunning);

        RelDemoRunning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDemoDialog(false);
            }
        });

        ImageView imgDemoConfig = (ImageView) DialogView.findViewById(R.id.imgDemoConfig);
        imgDemoConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogDemoConfig.ClickDemoConfig();
            }
        });

        ImageView imgDemoClose = (ImageView) DialogView.findViewById(R.id.imgDemoClose);
        imgDemoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseDemoMode();
            }
        });
    }

    /**
     * The positive button ends the demo normally. The negative button dismisses the dialog without
     * sending the end command, then exits the app.
     */
    public static void CloseDemoMode()
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        CloseDemoDialog(false);

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dlgDemoRunning[0].dismiss();
                        dlgDemoRunning[0] = null;

                        App.ExitApp();

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());

        builder.setMessage("Close Demo Mode")
                .setPositiveButton("Close", dialogClickListener)
                .setNegativeButton("Stanby DEMO and Exit App", dialogClickListener)

                .show();
    }

    /**
     * Dereferences the stored dialog, so the demo dialog must be open when this is called. Every
     * call shown passes false, so the end command is always sent before the loading view is shown.
     */
    private static void CloseDemoDialog(boolean AutoShow)
    {
        if(!AutoShow) BluetoothHandler.SendData("01010");

        dlgDemoRunning[0].dismiss();
        dlgDemoRunning[0] = null;

        MainActivity.ShowLoadingRT();
    }
}
