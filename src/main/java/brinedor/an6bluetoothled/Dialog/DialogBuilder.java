/*
 * Runs the builder dialog, where a new Bluetooth name and password are typed and sent to the
 * device as prefixed command strings through BluetoothHandler. ClickBuilderMode creates the dialog
 * and sets a cancel handler that sends "01010", calling DialogMenu.DisconnectBT first when debug
 * mode is on. It then wires the layout and shows the dialog. SetBuilderMonitor and DisableBTInfo
 * can be called from elsewhere, but they only act once the dialog or info layout exists. The close
 * icon asks whether to disconnect or exit the app.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogBuilder
{
    private static TextView[] txtBuilderMonitor = new TextView[1];
    private static LinearLayout[] LayBTInfo = new LinearLayout[1];
    private static Dialog[] dlgBuilder = new Dialog[1];
    /**
     * New text is prepended, so the newest line sits on top. With "B" shown, passing "A" gives
     * "A\nB". Nothing happens before ClickBuilderMode has created the dialog.
     */
    public static void SetBuilderMonitor(String sData)
    {
        if(dlgBuilder[0] != null) {
            String OldText = String.valueOf(txtBuilderMonitor[0].getText());
            String NewText = sData + "\n" + OldText;
            txtBuilderMonitor[0].setText(NewText);
        }
    }
    /**
     * The early returns skip setVisibility when the layout is already in the requested state.
     * Before InitLayout has stored the layout, the call does nothing.
     */
    public static void DisableBTInfo(boolean display)
    {
        if(LayBTInfo[0] != null)
        {
            if(display && LayBTInfo[0].getVisibility() == View.VISIBLE)
                return;
            if(!display && LayBTInfo[0].getVisibility() == View.GONE)
                return;

            if(display)
                LayBTInfo[0].setVisibility(View.VISIBLE);
            else
                LayBTInfo[0].setVisibility(View.GONE);
        }
    }
    public static void ClickBuilderMode()
    {
        //Inital
        dlgBuilder[0] = control.GetDialog(R.layout.dialog_builder,false);
        // Runs only when the dialog is cancelled, not when it is dismissed. The close-icon paths
        // below, which call dismiss, therefore do not send "01010".
        dlgBuilder[0].setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                //Exit Build Mode
                DataAn6 an6 = MainActivity.GetDataAn6();
                if(an6.getDebugMode()) {
                    DialogMenu.DisconnectBT();
                }
                BluetoothHandler.SendData("01010");
            }
        });
        //Layout
        InitLayout(control.GetDialogView());
        //Show
        dlgBuilder[0].show();
    }

    private static void InitLayout(View DialogView)
    {
        //Init
        txtBuilderMonitor[0] = control.txtViewInital(DialogView,R.id.txtBuilderMonitor,"Monitor");
        final EditText etBTName = (EditText) DialogView.findViewById(R.id.etBTName);
        final EditText etBTPSWD = (EditText) DialogView.findViewById(R.id.etBTPSWD);

        //Save
        TextView txtBuilderSave = control.txtViewInital(DialogView,R.id.txtBuilderSave,"Upload Setting");
        txtBuilderSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                string.msg("New BT Name : " + etBTName.getText().toString() + "\nNew Password : " + etBTPSWD.getText().toString());
                // The name goes out at once with prefix "02" and the password 700 ms later with
                // prefix "03". For example, name "LED" and password "1234" send "02LED" and then
                // "031234".
                BluetoothHandler.SendData("02" + etBTName.getText().toString());
                BluetoothHandler.SendDataDelay("03" + etBTPSWD.getText().toString(),700L);
            }
        });

        //Info
        TextView txtBTInfoName = control.txtViewInital(DialogView,R.id.txtBTInfoName,"Bluetooth New Name");
        txtBTInfoName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the name label sends command "01000".
                BluetoothHandler.SendData("01000");
            }
        });
        control.txtViewInital(DialogView,R.id.txtBTPSWD,"Bluetooth New Password");

        //Layout
        LayBTInfo[0] = (LinearLayout) DialogView.findViewById(R.id.LayBTInfo);

        //Close
        ImageView imgBuilderClose = (ImageView) DialogView.findViewById(R.id.imgBuilderClose);
        imgBuilderClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CloseBuilderMode();
            }
        });
    }

    /**
     * Both buttons dismiss the builder dialog first. Disconnect then calls
     * DialogMenu.DisconnectBT, and Exit App calls App.ExitApp. Any other button value matches no
     * case and does nothing.
     */
    private static void CloseBuilderMode()
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Disconnect
                        dlgBuilder[0].dismiss();
                        DialogMenu.DisconnectBT();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //Exit App
                        dlgBuilder[0].dismiss();
                        App.ExitApp();
                        break;
                }
            }
        };

        AlertDialog.Builder builderExite = new AlertDialog.Builder(App.getContext());
        builderExite.setMessage("Close Debug MODE").setPositiveButton("Disconnect", dialogClickListener).setNegativeButton("Exit App", dialogClickListener).show();
    }
}
