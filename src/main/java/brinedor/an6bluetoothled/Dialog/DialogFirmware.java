/*
 * Shows the firmware update dialog. ClickFWUpdater builds it, and InitLayout fills the labels from
 * the current DataAn6 and sets up the radio choices. The Start Update click passes the device
 * address and a raw firmware resource to BluetoothHandler.StartUpdateFirmware. Cancelling the
 * dialog turns the blinking image animations back on after Start Update has turned them off.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.InfoDialog;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

public class DialogFirmware
{
	private static Dialog[] dlgFirmware = new Dialog[1];
	/**
	 * Snapshot of DataAn6 taken while the layout is built; the update uses its Bluetooth address,
	 * so it targets the device that was current when the dialog opened.
	 */
	private static DataAn6[] an6 = new DataAn6[1];
	
//	Public Method
	//-----------------------------------------
	public static void ClickFWUpdater()
	{
		dlgFirmware[0] = control.GetDialog(R.layout.dialog_blutooth_fw, false);
		dlgFirmware[0].setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) {MainActivity.EnableAllBlinkImageAnim(true);}
		});
		// The layout is bound before the dialog is shown, and the info dialog is then shown on top
		// of it.
		InitLayout( control.GetDialogView() );
		App.StartFotoPermission();
		dlgFirmware[0].show();
		InfoDialog InfoSetupFW = InfoDialog.newInstance(App.getContext(), R.drawable.img_info_update_fw_start, true);
		InfoSetupFW.show();
	}
	//-----------------------
	//-----------------------
	public static void CloseDialogFirmware()
	{dlgFirmware[0].dismiss();}
		
//	Private Method
	//-----------------------------------------
	private static void InitLayout(View DialogView)
	{
		an6[0] = MainActivity.GetDataAn6();
		// Stops the Bluetooth dialog's device search before the update screen is set up.
		BluetoothHandler.StopSearchDevice( DialogBluetooth.GetDialogBluetooth() );
		control.txtViewInital(DialogView, R.id.txtFWSelectedBTJudul, "Selected Device");
	    control.txtViewInital(DialogView, R.id.txtFWVersionJudul, "Firmware Version");	
	    control.txtViewInital(DialogView, R.id.txtFWSelectJudul, "Select Firmware");
	    
	    control.txtViewInital(DialogView, R.id.txtFWSelectedBT, an6[0].getBTName());
	    control.txtViewInital(DialogView, R.id.txtFWVersion, "v"+an6[0].getNewFWVer());
	    
        final RadioButton rdbFW3CHStandard = (RadioButton) DialogView.findViewById(R.id.rdbFW3CHStandard);
        rdbFW3CHStandard.setText("3CH Standard");
        rdbFW3CHStandard.setTypeface(MainActivity.tfFont);
        
        final RadioButton rdbFW5CHStandard = (RadioButton) DialogView.findViewById(R.id.rdbFW5CHStandard);
        rdbFW5CHStandard.setText("5CH Standard");
        // 5CH Standard starts checked, so Start Update has a firmware to send without any choice
        // being made.
        rdbFW5CHStandard.setChecked(true);
        rdbFW5CHStandard.setTypeface(MainActivity.tfFont);
        
        final RadioButton rdbFW3CHStandardLCD = (RadioButton) DialogView.findViewById(R.id.rdbFW3CHStandardLCD);
        rdbFW3CHStandardLCD.setText("3CH Standard With LCD");
        rdbFW3CHStandardLCD.setTypeface(MainActivity.tfFont);
        // Both LCD variants are hidden, so three options are visible.
        rdbFW3CHStandardLCD.setVisibility(View.GONE);
        
        final RadioButton rdbFW5CHStandardLCD = (RadioButton) DialogView.findViewById(R.id.rdbFW5CHStandardLCD);
        rdbFW5CHStandardLCD.setText("5CH Standard With LCD");
        rdbFW5CHStandardLCD.setTypeface(MainActivity.tfFont);
        rdbFW5CHStandardLCD.setVisibility(View.GONE);
        
        final RadioButton rdbBTRename = (RadioButton) DialogView.findViewById(R.id.rdbBTRename);
        rdbBTRename.setText("Bluetooth Rename");
        rdbBTRename.setTypeface(MainActivity.tfFont);
       
	    TextView txtFWStartUpdate = control.txtViewInital(DialogView, R.id.txtFWStartUpdate, "Start Update");
	    txtFWStartUpdate.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v)
			{
				// Animations are turned off before the update starts; the cancel listener in
				// ClickFWUpdater turns them back on.
				MainActivity.EnableAllBlinkImageAnim(false);
				// Buttons are tested in this fixed order, and the first checked one picks the
				// firmware resource. If none is checked, no update starts, but the animations stay
				// disabled.
				if( rdbFW5CHStandard.isChecked() )
				{BluetoothHandler.StartUpdateFirmware(an6[0].getBTAddress(), R.raw.hwf_5350);}
				else
				if( rdbFW3CHStandard.isChecked() )
				{BluetoothHandler.StartUpdateFirmware(an6[0].getBTAddress(), R.raw.hwf_3350);}
				else
				if( rdbFW3CHStandardLCD.isChecked() )
				{BluetoothHandler.StartUpdateFirmware(an6[0].getBTAddress(), R.raw.hwf_3350_lcd);}
				else
				if( rdbFW5CHStandardLCD.isChecked() )
				{BluetoothHandler.StartUpdateFirmware(an6[0].getBTAddress(), R.raw.hwf_5350_lcd);}
				else
				if( rdbBTRename.isChecked() )
				{BluetoothHandler.StartUpdateFirmware(an6[0].getBTAddress(), R.raw.rename);}
			}});
	}	
	//-----------------------------------------
}
