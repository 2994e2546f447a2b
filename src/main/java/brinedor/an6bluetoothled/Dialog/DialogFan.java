/*
 * Builds and drives the fan settings dialog: ClickSetFan creates it, sends an initial request over
 * Bluetooth and calls InitLayout. InitLayout binds the text views into static arrays and attaches
 * click handlers. Four mode tabs switch which of three option panels is visible and send the
 * chosen mode. Value fields open a number picker and send the new value after a fixed command
 * prefix. The public setters and SetFanConfigMonitor write into these same static views, so
 * InitLayout must have run before any of them is called.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.Animation;
import brinedor.an6bluetoothled.Library.BluetoothDataProcess;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.DialogNumberPicker;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.integer;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogFan
{
	/**
	 * Number of mode tabs held in txtFan; ClickFanJudul passes it when clearing the tab
	 * highlights.
	 */
	private static int JudulCount=4;
	/**
	 * Number of option panels in RelFanLayout; four tabs share three panels, and Always ON reuses
	 * panel 0.
	 */
	private static int LayoutCount=3;
	private static TextView[] txtFanPWMTMin = new TextView[1];
	/**
	 * Index 0 is the PWM panel's maximum and index 1 the Temperature panel's value; both hold one
	 * setting, sent with prefix 1005, so every write updates both.
	 */
	private static TextView[] txtFanPWMTMax = new TextView[2];
	private static TextView[] txtFanPWMFMin = new TextView[1];
	/**
	 * Index 0 is the PWM panel's maximum speed and index 1 the Temperature panel's speed; both are
	 * sent with prefix 1003 and are always written together.
	 */
	private static TextView[] txtFanPWMFMax = new TextView[2];
	private static TextView[] txtFanConfigMonitor = new TextView[1];
	/**
	 * Holds the last dialog built by ClickSetFan; nothing here resets it to null, so the null
	 * check in SetFanConfigMonitor only tells whether the dialog was ever opened.
	 */
	private static Dialog[] dlgSetFan = new Dialog[1];
	/**
	 * Last command string sent, shared by every handler; each handler sets it immediately before
	 * sending.
	 */
	private static String DataSend;
	private static TextView[] txtFan = new TextView[JudulCount];   
	private static TextView[] txtFanMode = new TextView[1];
	private static TextView[] txtFanModeInfo = new TextView[1];
	private static RelativeLayout[] RelFanLayout = new RelativeLayout[LayoutCount];

//	Public Method
	//-----------------------------------------
	public static void SetFanPWMTempMin(int val)
	{
		// Throws NullPointerException if called before InitLayout has bound the view.
		txtFanPWMTMin[0].setText(string.GetCelcius(val));
	}
	//-----------------------------------------
	public static void SetFanPWMTempMax(int val)
	{
		// Writes both copies of the maximum temperature so the PWM and Temperature panels show the
		// same value.
		txtFanPWMTMax[0].setText(string.GetCelcius(val));
		txtFanPWMTMax[1].setText(string.GetCelcius(val));
	}
	//-----------------------------------------
	public static void SetFanPWMFanMin(int val)
	{
		// Appends a percent sign to the raw number, so 30 is shown as "30%".
		String TextVal = String.valueOf(val)+"%";
		txtFanPWMFMin[0].setText( TextVal );
	}
	//-----------------------------------------
	public static void SetFanPWMFanMax(int val)
	{
		String sVal = String.valueOf(val)+"%";
		txtFanPWMFMax[0].setText( sVal );
		txtFanPWMFMax[1].setText( sVal );
	}
	//-----------------------------------------
	public static void SetFanConfigMonitor(int FanSpeed)
	{
		if(dlgSetFan[0]!=null)
	    {
			// The start value is parsed back from the text now shown, such as "40%", by
			// integer.PercentToInt, so the animation runs from the last displayed speed to
			// FanSpeed.
			int Start = integer.PercentToInt( String.valueOf(txtFanConfigMonitor[0].getText()) );
			Animation.startTextViewAnim(txtFanConfigMonitor[0],Start,FanSpeed,"P");
	    }
	}
	public static Dialog GetSetFan()
	{return dlgSetFan[0];}
	//-----------------------------------------
	//-----------------------------------------
	public static void ClickSetFan()
	{
		// A new dialog is built on every call, and its reference replaces the previous one in
		// dlgSetFan.
		dlgSetFan[0] = control.GetDialog(R.layout.dialog_fan, false);
		dlgSetFan[0].setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) {}
		});
		// Resets the received-data counter and sends the fixed request 17000 before the layout is
		// bound; the views start from DataAn6 values and placeholders, which the public setters
		// can later overwrite.
		BluetoothDataProcess.InitReceivedCount();
		DataSend = "17000";
		BluetoothHandler.SendData(DataSend);
		// InitLayout binds to the view that control.GetDialogView returns at this point, replacing
		// any views an earlier dialog left in the static arrays.
		InitLayout( control.GetDialogView() );
 		dlgSetFan[0].show();
	}

//	Private Method
	//-----------------------------------------
    private static void InitLayout(View DialogView)
	{
	     // One DataAn6 snapshot supplies both the live fan speed and the current mode name.
	     DataAn6 an6 = MainActivity.GetDataAn6();
	     
	     control.txtViewInital(DialogView, R.id.txtFanSpeedKet, "Fan Speed Monitor");
	     control.txtViewInital(DialogView, R.id.txtFanPWMTHead, "Temperature Range");
	     control.txtViewInital(DialogView, R.id.txtFanPWMTMinName, "Minimum");
	     control.txtViewInital(DialogView, R.id.txtFanPWMTMaxName, "Maximum");
	     control.txtViewInital(DialogView, R.id.txtFanPWMFHead, "Speed Slect");
	     control.txtViewInital(DialogView, R.id.txtFanPWMFMinName, "Minimum");
	     control.txtViewInital(DialogView, R.id.txtFanPWMFMaxName, "Maximum");
	     control.txtViewInital(DialogView, R.id.txtSetTemperatureName, "Temperature Selected");
	     control.txtViewInital(DialogView, R.id.txtSetFanSpeedKet, "Speed Selected");
		     
	     //Display Fan mode info
	     txtFanConfigMonitor[0] = control.txtViewInital(DialogView, R.id.txtFanSpeed, String.valueOf( an6.getRealtimeFanSpeed()) + "%" );
	     txtFanModeInfo[0] = control.txtViewInital(DialogView, R.id.txtFanModeInfo, "");
	     txtFanModeInfo[0].setTypeface(MainActivity.tfFont,Typeface.ITALIC);
	     //Fan mode PWM
	     txtFanPWMTMin[0] = control.txtViewInital(DialogView, R.id.txtFanPWMTMin, "0°C");
	     txtFanPWMTMax[0] = control.txtViewInital(DialogView, R.id.txtFanPWMTMax, "0°C");
	     //Fan mode Temperature
	     txtFanPWMTMax[1] = control.txtViewInital(DialogView, R.id.txtSetTemperature, "0°C");
	     //Fan mode PWM
	     txtFanPWMFMin[0] = control.txtViewInital(DialogView, R.id.txtFanPWMFMin, "0%");
	     txtFanPWMFMax[0] = control.txtViewInital(DialogView, R.id.txtFanPWMFMax, "0%");
	     //Fan mode Temperature
	     txtFanPWMFMax[1] = control.txtViewInital(DialogView, R.id.txtSetFanSpeed, "0%");
	     txtFanMode[0] = control.txtViewInital(DialogView, R.id.txtFanMode, "");
	     
	     txtFan[0] = control.txtViewInital(DialogView, R.id.txtFanSelAUTO, "Auto");
	     txtFan[1] = control.txtViewInital(DialogView, R.id.txtFanSelPWM, "PWM");
	     txtFan[2] = control.txtViewInital(DialogView, R.id.txtFanSelTemperatur, "Temperature");
	     txtFan[3] = control.txtViewInital(DialogView, R.id.txtFanSelAlwaysON, "Always ON");
	     
	     RelFanLayout[0] = (RelativeLayout) DialogView.findViewById(R.id.RelFanModeAUTO);
	     RelFanLayout[1] = (RelativeLayout) DialogView.findViewById(R.id.RelFanModePWM);
	     RelFanLayout[2] = (RelativeLayout) DialogView.findViewById(R.id.RelFanModeTemperature);
	     
	     // Restores the tab and panels for the stored mode without sending anything; only a tab
	     // click sends a mode.
	     SetSelectedLayoutFan( an6.getStringFanMode());
		     
	     //PWM Layout
	     txtFanPWMTMin[0].setOnClickListener(new View.OnClickListener() { 
			 @Override
			 public void onClick(View v) {
				 // The picker's range and step come from integer resources, and it opens on the
				 // text now shown. run() acts only when the value changed: it sends 1004 followed
				 // by the number, so picking 35 sends "100435", and then shows the picker's
				 // formatted value.
				 DialogNumberPicker.ShowDialogNumberPicker(integer.GetIntRes(R.integer.min_temperature), integer.GetIntRes(R.integer.max_temperature), 
		    			  			integer.GetIntRes(R.integer.temperature_range), "", "°C", "Fan Minimum Temperature", txtFanPWMTMin[0].getText().toString(),
		    			  new DialogNumberPicker()
		    			  {
				 				@Override
				 				public void run() {
				 					if(isChange())
				 					 {DataSend = "1004"+String.valueOf(getValue());
				 					  BluetoothHandler.SendData(DataSend);
				 					   txtFanPWMTMin[0].setText(getFormatedValue());
				 					  }
				 									}}
		    			 );
				   			 }});
	     
	     //PWM Layout
	     txtFanPWMTMax[0].setOnClickListener(new View.OnClickListener() { 
			 @Override
			 public void onClick(View v) {
				 // Same flow with prefix 1005; both maximum-temperature views are updated because
				 // the Temperature panel shows the same setting.
				 DialogNumberPicker.ShowDialogNumberPicker(integer.GetIntRes(R.integer.min_temperature), integer.GetIntRes(R.integer.max_temperature), 
		    			  			integer.GetIntRes(R.integer.temperature_range), "", "°C", "Fan Maximum Temperature", txtFanPWMTMax[0].getText().toString(),
		    			  new DialogNumberPicker()
		    			  {
				 				@Override
				 				public void run() {
				 					if(isChange())
				 					    {DataSend = "1005"+String.valueOf(getValue());
				 					     BluetoothHandler.SendData(DataSend); 
				 					     txtFanPWMTMax[0].setText( getFormatedValue());
				 					     txtFanPWMTMax[1].setText( getFormatedValue() );
				 					     	       }
				 									}}
		    			 );
				   			 }});
	     //PWM Layout
	     txtFanPWMFMin[0].setOnClickListener(new View.OnClickListener() { 
			 @Override
			 public void onClick(View v) {
				 // Same flow for the minimum fan speed, using prefix 1002 and a percent suffix.
				 DialogNumberPicker.ShowDialogNumberPicker(integer.GetIntRes(R.integer.min_fan_speed), integer.GetIntRes(R.integer.max_fan_speed), 
		    			  			integer.GetIntRes(R.integer.fan_speed_range), "", "%", "Fan Minimum Speed", txtFanPWMFMin[0].getText().toString(),
		    			  new DialogNumberPicker()
		    			  {
				 				@Override
				 				public void run() {
				 					if(isChange())
				 					 {DataSend = "1002"+String.valueOf(getValue());
				 					  BluetoothHandler.SendData(DataSend);
				 					  txtFanPWMFMin[0].setText( getFormatedValue());
				 					   }
				 									}}
		    			 );
				   			 }});
	
	     //PWM Layout
	     txtFanPWMFMax[0].setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 // Prefix 1003; both speed views are updated so the Temperature panel's speed
				 // field matches.
				 DialogNumberPicker.ShowDialogNumberPicker(integer.GetIntRes(R.integer.min_fan_speed), integer.GetIntRes(R.integer.max_fan_speed), 
		    			  			integer.GetIntRes(R.integer.fan_speed_range), "", "%", "Fan Maximum Speed", txtFanPWMFMax[0].getText().toString(),
		    			  new DialogNumberPicker()
		    			  {
				 				@Override
				 				public void run() {
				 					if(isChange())
				 					 {DataSend = "1003"+String.valueOf(getValue());
				 					   BluetoothHandler.SendData(DataSend);
				 					   txtFanPWMFMax[0].setText( getFormatedValue());
				 					   txtFanPWMFMax[1].setText( getFormatedValue() );
				 					   }
				 									}}
		    			);
				   			 }});
	     
	     //Temperature Layout
	     txtFanPWMTMax[1].setOnClickListener(new View.OnClickListener() { 
			 @Override
			 public void onClick(View v) {
				 // The Temperature panel's own temperature field sends the same 1005 command as
				 // the PWM maximum and keeps both views in step.
				 DialogNumberPicker.ShowDialogNumberPicker(integer.GetIntRes(R.integer.min_temperature), integer.GetIntRes(R.integer.max_temperature), 
		    			  			integer.GetIntRes(R.integer.temperature_range), "", "°C", "Fan Temperature", txtFanPWMTMax[1].getText().toString(),
		    			  new DialogNumberPicker()
		    			  {
				 				@Override
				 				public void run()
				 				  {if(isChange())
				 					  {DataSend = "1005"+String.valueOf(getValue());
				 					   BluetoothHandler.SendData(DataSend);
				 					   txtFanPWMTMax[0].setText( getFormatedValue());
				 					   txtFanPWMTMax[1].setText( getFormatedValue() );
				 					    }
				 				   }
		    			  }
		    			  );
				   			 }});	
		 //Temperature Layout
		 txtFanPWMFMax[1].setOnClickListener(new View.OnClickListener() { 
			 @Override
			 public void onClick(View v) {
				 // The Temperature panel's speed field sends the same 1003 command as the PWM
				 // maximum speed and updates both views.
				 DialogNumberPicker.ShowDialogNumberPicker(integer.GetIntRes(R.integer.min_fan_speed), integer.GetIntRes(R.integer.max_fan_speed), 
		    			  			integer.GetIntRes(R.integer.fan_speed_range), "", "%", "Select Speed", txtFanPWMFMax[1].getText().toString(),
		    			  new DialogNumberPicker()
		    			  {
				 				@Override
				 				public void run()
				 				{ if(isChange())
				 					  {DataSend = "1003"+String.valueOf(getValue());
				 					   BluetoothHandler.SendData(DataSend);
				 					   txtFanPWMFMax[0].setText( getFormatedValue());
				 					   txtFanPWMFMax[1].setText( getFormatedValue() );
				 					   }
				 				 }
		    				}
		    			 );
				   			 }});
		 //-------------------------------------------------------------------------------------------
		 txtFanJudulClick(0, 0, R.string.Fan_Auto_Name,R.string.Fan_Auto_Ket_Italic);
		 txtFanJudulClick(1, 1, R.string.Fan_PWM_Name,R.string.Fan_Auto_PWM_Ket_Italic);
		 txtFanJudulClick(2, 2, R.string.Fan_Temperature_Name,R.string.Fan_Temperature_Ket_Italic);
		 txtFanJudulClick(3, 0, R.string.Fan_AlwaysON_Name,R.string.Fan_AlwaysON_Ket_Italic);
	} 
	//-----------------------------------------
	private static void SetSelectedLayoutFan(String FanMode)
	{
		 // Mode names are matched case-insensitively against string resources; any other value
		 // falls through to Always ON, and a null FanMode throws here.
		 if(FanMode.equalsIgnoreCase( string.GetStringRes(R.string.Fan_Auto_Name) ))
		 {ClickFanJudul(0,0, R.string.Fan_Auto_Name,R.string.Fan_Auto_Ket_Italic);}
		 else
		 if(FanMode.equalsIgnoreCase( string.GetStringRes(R.string.Fan_PWM_Name) ))
		 {ClickFanJudul(1,1, R.string.Fan_PWM_Name,R.string.Fan_Auto_PWM_Ket_Italic);}
		 else
		 if(FanMode.equalsIgnoreCase( string.GetStringRes(R.string.Fan_Temperature_Name) ))
		 {ClickFanJudul(2,2, R.string.Fan_Temperature_Name,R.string.Fan_Temperature_Ket_Italic);}
		 else
		 {ClickFanJudul(3,0, R.string.Fan_AlwaysON_Name,R.string.Fan_AlwaysON_Ket_Italic);}
	}
	//-----------------------------------------
	private static void txtFanJudulClick(final int Textidx,final int LayoutIdx,final int ModeName,final int ModeInfo)
	{
		// The final parameters are captured by the listener, so each tab applies its own indices
		// and resource ids when clicked.
		txtFan[Textidx].setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View view) 
			{
				DataAn6 an6 = MainActivity.GetDataAn6();
				ClickFanJudul(Textidx,LayoutIdx,ModeName,ModeInfo);
				// The tab index is stored as mode Textidx+1, so tab 0 gives 1 and tab 3 gives 4;
				// the number appended to 1001 is whatever DataAn6 then reports as the integer
				// mode.
				an6.setFanMode(Textidx+1);
				DataSend = "1001"+String.valueOf(an6.getIntegerFanMode());
				BluetoothHandler.SendData(DataSend);
		   }});
	}
	//-----------------------------------------
	private static void ClickFanJudul(int Textidx,int LayoutIdx,int ModeName,int ModeInfo)
	{
		// Clears all tab highlights and hides all panels before selecting, so exactly one tab ends
		// up highlighted.
		BluetoothDataProcess.InitReceivedCount();
		control.ClearTxtJudul(txtFan, JudulCount);
		control.ClearRelLayout(RelFanLayout, LayoutCount);
	    txtFanMode[0].setText(ModeName);
	    txtFanModeInfo[0].setText(ModeInfo);
	    control.SetTextSelector(txtFan[Textidx], true);
	    control.ClearRelLayout(RelFanLayout, LayoutCount);
	    RelFanLayout[LayoutIdx].setVisibility(View.VISIBLE);
	     
	    // Temperature mode shows its own panel 2 and also panel 0, so two panels are visible in
	    // this case.
	    if( ModeName==R.string.Fan_Temperature_Name )
	    {RelFanLayout[0].setVisibility(View.VISIBLE);}
    }
	//-----------------------------------------
}
