/*
 * Shows the Bluetooth configuration dialog, which has one switch whose state is stored in
 * ExternalFilesData under the clear-cache key. ShowBluetoothConfig creates the dialog, switches
 * the adapter on if it is disabled, wires the layout from control.GetDialogView and then shows it.
 * The dialog and device data sit in one-element static arrays that each call overwrites.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.Library.ExternalFilesData;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

class DialogBluetoothConfig
{
    private static DataAn6[] an6 = new DataAn6[1];
    private static Dialog[] dlgBTConfig = new Dialog[1];
    public static Dialog GetDialogBluetoothConfig()
    {
        return dlgBTConfig[0];
    }
    static void ShowBluetoothConfig()
    {
        //Inital
        dlgBTConfig[0] = control.GetDialog(R.layout.dialog_bluetooth_config,false);
        an6[0] = MainActivity.GetDataAn6();
        //TurnOnBluetooth
        if(!an6[0].getBTAdapter().isEnabled())
            BluetoothHandler.bt_on(an6[0].getBTAdapter());
        //Layout
        InitLayout(control.GetDialogView());
        //Show
        dlgBTConfig[0].show();
    }
    private static void InitLayout(View DialogView)
    {
        //TextView
        control.txtViewInital(DialogView,R.id.txtBTConfigHeader,"Bluetooth Configuration");
        control.txtViewInital(DialogView,R.id.txtAutoClearCacheJudul,"Fast Connect Bluetooth Device");

        SwitchCompat swBTConfig = (SwitchCompat) DialogView.findViewById(R.id.swBTConfig);
        swBTConfig.setTypeface(MainActivity.tfFont);
        // Every toggle is saved at once. Because the listener is attached before setChecked,
        // restoring a stored true also writes it back once.
        swBTConfig.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                ExternalFilesData.SetBooleanDB(ExternalFilesData.GetDBDisplayBTClearCacheKey(),isChecked);
            }
        });
        // The switch starts off when no value has been saved.
        swBTConfig.setChecked(ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayBTClearCacheKey(),false));
    }
}
