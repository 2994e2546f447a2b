/*
 * Shows a temperature-monitor dialog where the user turns monitoring on or off, picks minimum and
 * maximum limits and chooses whether the hot image blinks. ClickSetTemperaturMonitor inflates the
 * layout, creates the Dialog and hands the view to InitLayoutRunning, which wires pickers and
 * switches to listeners. Each listener saves its choice through ExternalFilesData and redraws the
 * status image from integer.GetTemperatureDrawable. Mode, limits and view references are static
 * fields shared by every method, so opening the dialog again replaces the references.
 * SetDialogMonitorTemperature refreshes the reading from outside and does nothing until a dialog
 * has been built.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.Animation;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.ExternalFilesData;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.InfoDialog;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.integer;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Every member is static, so one set of state is shared across dialog openings.
 */
public class DialogTemperature {
    /**
     * Each data and view reference sits in slot 0 of a one-element array and stays null until
     * InitLayoutRunning fills it; SetImageTempMonitor and SetDialogMonitorTemperature rely on
     * those slots being filled.
     */
    private static DataAn6[] an6=new DataAn6[1];
    /**
     * 0 means monitoring off and 1 means on; SetSWTempMonitorEnable sets it, and the listeners
     * pass it to GetTemperatureDrawable.
     */
    private static int TempMonitorMode=0;
    /**
     * The defaults of 20 and 30 only hold before the first dialog; InitLayoutRunning overwrites
     * both from storage, where the maximum falls back to 35.
     */
    private static int TempMonitorMinValue=20;
    private static int TempMonitorMaxValue=30;
    private static ImageView[] imgDialogTempMonitor=new ImageView[1];
    private static SwitchCompat[] swEnableTempMonitor=new SwitchCompat[1];
    private static TextView[] txtMonTemperature=new TextView[1];
    private static Dialog[] dlgSetTempMonitor=new Dialog[1];
    private static ImageView[] imgTemperatureInfo=new ImageView[1];

    // Set Temperature Mode=0 Off, Set Temperature=1 On...
    private static void SetTempMonitorMode(int ModeVal){
        TempMonitorMode=ModeVal;
    }
    public static int GetTempMonitorMode(){
        return TempMonitorMode;
    }

    // Min and Max Temperature Monitor
    private static void SetTempMonitorMinValue(int TempVal){
        TempMonitorMinValue=TempVal;
    }
    private static int GetTempMonitorMinValue(){
        return TempMonitorMinValue;
    }
    private static void SetTempMonitorMaxValue(int TempVal){
        TempMonitorMaxValue=TempVal;
    }
    private static int GetTempMonitorMaxValue(){
        return TempMonitorMaxValue;
    }

    // Display Image When Temperature Reached Default Temperature
    private static void SetImageTempMonitor(int drawable){
        // A drawable id of 0 means no image, so the view is cleared instead of loading a resource.
        if (drawable!=0) {
            // Context.getDrawable(int) exists only from Lollipop on; older versions load through
            // setImageResource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imgDialogTempMonitor[0].setImageDrawable(App.getContext().getDrawable(drawable));
            }else{
                imgDialogTempMonitor[0].setImageResource(drawable);
            }
            // Only the hot image may blink, and only when the stored blink flag is true; every
            // other image gets animation off, which stops an earlier blink.
            if (drawable==R.drawable.img_temp_mon_hot){
                if (ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayBlinkTemperatureKey(),false)) {
                    Animation.SetImageAnimation(GetDialogTempMonitor(), imgDialogTempMonitor[0], true);
                }else{
                    Animation.SetImageAnimation(GetDialogTempMonitor(), imgDialogTempMonitor[0], false);
                }
            }else{
                Animation.SetImageAnimation(GetDialogTempMonitor(), imgDialogTempMonitor[0], false);
            }
        }else{
            imgDialogTempMonitor[0].setImageDrawable(null);
        }
    }
    public static void SetDialogMonitorTemperature(int Temperature){
        if (dlgSetTempMonitor[0] != null) {
            String sTemperature = string.GetCelcius(Temperature);
            // When GetCelcius gives "N/A" there is no usable reading, so the enable switch is
            // disabled; any other text enables it again.
            if (sTemperature.equalsIgnoreCase("N/A")){
                swEnableTempMonitor[0].setEnabled(false);
            }else{
                swEnableTempMonitor[0].setEnabled(true);
            }
            txtMonTemperature[0].setText(sTemperature);
        }
    }
    public static Dialog GetDialogTempMonitor(){
        return dlgSetTempMonitor[0];
    }
    /**
     * dlgSetTempMonitor[0] must be assigned before InitLayoutRunning, because that method passes
     * GetDialogTempMonitor() to Animation.
     */
    public static void ClickSetTemperaturMonitor(){
        LayoutInflater li= LayoutInflater.from(App.getContext());
        int Layout=R.layout.dialog_temperatur_monitor;
        View DialogView=li.inflate(Layout,null);
        dlgSetTempMonitor[0]=new Dialog(App.getContext());
        dlgSetTempMonitor[0].requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgSetTempMonitor[0].setContentView(DialogView);
        // Touching outside does not dismiss, so the dialog closes only through its own controls or
        // the back key.
        dlgSetTempMonitor[0].setCanceledOnTouchOutside(false);
        InitLayoutRunning(DialogView);
        dlgSetTempMonitor[0].show();
    }
    private static void InitLayoutRunning(View DialogView){
        control.txtViewInital(DialogView, R.id.txtDialogKetTempMonitor, "Temperature Monitor");
        control.txtViewInital(DialogView, R.id.txtTempBlinkKeterangan, "Blinking monitor when reach HOT!!!");
        // A snapshot of the device data for the first reading; each listener fetches fresh data
        // again.
        an6[0]=MainActivity.GetDataAn6();
        txtMonTemperature[0]=control.txtViewInital(DialogView, R.id.txtMonTemperature, string.GetCelcius(an6[0].getTemperature()));
        imgDialogTempMonitor[0]=(ImageView) DialogView.findViewById(R.id.imgDialogTempMonitor);
        final TextView txtTempMonitorInfo=control.txtViewInital(DialogView, R.id.txtTempMonitorInfo, string.GetStringRes(R.string.Temperature_Enable));
        txtTempMonitorInfo.setTypeface(MainActivity.tfFont, Typeface.ITALIC);
        final RelativeLayout RelTempMonitor=(RelativeLayout) DialogView.findViewById(R.id.RelTempMonitorSetting);
        final RelativeLayout RelBlinkTemperature=(RelativeLayout) DialogView.findViewById(R.id.RelBlinkTemperature);
        NumberPicker npMin=(NumberPicker) DialogView.findViewById(R.id.npMinTempMonitor);
        // The minimum wheel spans 0 to 50 °C and the maximum wheel 0 to 70 °C, neither wrapping
        // around.
        npMin.setMinValue(0);
        npMin.setMaxValue(50);
        npMin.setWrapSelectorWheel(false);
        control.FormatNumberPicker(npMin, 1, "", "°C");
        npMin.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                an6[0]=MainActivity.GetDataAn6();
                // The image is computed with the new minimum and the current maximum before the
                // field is updated. For example, picking 22 with a maximum of 35 draws for the
                // range 22 to 35. The new value is then stored.
                int DrawableTemperature=integer.GetTemperatureDrawable(GetTempMonitorMode(), an6[0].getTemperature(), newVal, GetTempMonitorMaxValue());
                SetImageTempMonitor(DrawableTemperature);
                MainActivity.SetRTImageTemperature(DrawableTemperature);
                SetTempMonitorMinValue(newVal);
                ExternalFilesData.SetIntegerDB(ExternalFilesData.GetDBMinTemperatureKey(), newVal);
            }
        });
        // setValue does not call the change listener, so TempMonitorMinValue is set from the wheel.
        npMin.setValue(ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBMinTemperatureKey(), 20));
        // Reading the value back from the wheel keeps the field equal to what the picker shows.
        SetTempMonitorMinValue(npMin.getValue());
        NumberPicker npMax=(NumberPicker) DialogView.findViewById(R.id.npMaxTempMonitor);
        npMax.setMinValue(0);
        npMax.setMaxValue(70);
        npMax.setWrapSelectorWheel(false);
        control.FormatNumberPicker(npMax, 1, "", "°C");
        npMax.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                an6[0]=MainActivity.GetDataAn6();
                // Same order as the minimum listener: draw with the stored minimum and the new
                // maximum, then update the field and storage.
                int DrawableTemperature=integer.GetTemperatureDrawable(GetTempMonitorMode(), an6[0].getTemperature(), GetTempMonitorMinValue(), newVal);
                SetImageTempMonitor(DrawableTemperature);
                MainActivity.SetRTImageTemperature(DrawableTemperature);
                SetTempMonitorMaxValue(newVal);
                ExternalFilesData.SetIntegerDB(ExternalFilesData.GetDBMaxTemperatureKey(), newVal);
            }
        });
        // Same as the minimum picker: the listener does not fire here.
        npMax.setValue(ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBMaxTemperatureKey(),35));
        SetTempMonitorMaxValue(npMax.getValue());
        swEnableTempMonitor[0]=(SwitchCompat) DialogView.findViewById(R.id.swEnableTempMonitor);
        boolean SWVal;
        // Only a stored mode of exactly 1 starts the switch checked; any other value leaves it
        // off.
        if (ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBTemperatureModeKey(), 0)==1){
            SWVal=true;
        }else{
            SWVal=false;
        }
        // The listener is attached before the initial state is applied, so the setChecked call
        // below can trigger it.
        swEnableTempMonitor[0].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SetSWTempMonitorEnable(isChecked, RelTempMonitor, RelBlinkTemperature, txtTempMonitorInfo);
            }
        });
        // The off state is applied first to hide the sections, clear the image and store mode 0.
        // setChecked notifies only on a real change, so the next line applies the final state
        // explicitly. With a stored 1, the listener and that call both enable monitoring and store
        // 1 again. With a stored 0, only that call runs and it stores 0.
        SetSWTempMonitorEnable(false, RelTempMonitor, RelBlinkTemperature, txtTempMonitorInfo);
        swEnableTempMonitor[0].setChecked(SWVal);
        SetSWTempMonitorEnable(swEnableTempMonitor[0].isChecked(), RelTempMonitor, RelBlinkTemperature, txtTempMonitorInfo);
        control.txtViewInital(DialogView, R.id.txtKetEnableTempMonitor, "Enable Temperature Monitor");
        SwitchCompat swBlinkTemperature=(SwitchCompat) DialogView.findViewById(R.id.swBlinkTemperature);
        // The switch is checked before its listener is attached, so loading the saved value does
        // not write it back.
        swBlinkTemperature.setChecked(ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayBlinkTemperatureKey(), false));
        swBlinkTemperature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Save Value..
                ExternalFilesData.SetBooleanDB(ExternalFilesData.GetDBDisplayBlinkTemperatureKey(), isChecked);

                // Update Image On Temperature Monitor
                int DrawableTemperature= integer.GetTemperatureDrawable(GetTempMonitorMode(), an6[0].getTemperature(),
                        ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBMinTemperatureKey(), 20),
                        ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBMaxTemperatureKey(), 35));
                // The limits come from storage with the pickers' defaults of 20 and 35. Only the
                // dialog image is redrawn here; the pickers also update the main screen image.
                SetImageTempMonitor(DrawableTemperature);

            }
        });
        imgTemperatureInfo[0]=(ImageView) DialogView.findViewById(R.id.imgTemperatureInfo);
        // Tapping the info icon opens an InfoDialog.
        imgTemperatureInfo[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog SetTemperature=InfoDialog.newInstance(App.getContext(), R.drawable.img_info_bluetooth, true);
                SetTemperature.show();
            }
        });
        // The icon is hidden, yet its blink animation is still started when the stored blink-info
        // value is 0.
        imgTemperatureInfo[0].setVisibility(View.GONE);
        if (ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBDisplayBlinkInfoKey(), 0)==0){
            Animation.SetImageAnimation(GetDialogTempMonitor(), imgTemperatureInfo[0], true);
        }
    }
    /**
     * Returns null until a dialog has been built.
     */
    public static ImageView GetImageViewTemperature(){
        return imgTemperatureInfo[0];
    }
    /**
     * Applies one switch state to the setting sections, the info text, the status image, the mode
     * field and the stored mode, in that order.
     */
    private static void SetSWTempMonitorEnable(boolean SWTemperature, RelativeLayout RelTemperature,
                                               RelativeLayout RelBlinkTemperature, TextView txtDialogTemperatur){
        int result;
        if (SWTemperature){
            result=1;
            RelTemperature.setVisibility(View.VISIBLE);
            RelBlinkTemperature.setVisibility(View.VISIBLE);
            txtDialogTemperatur.setText(string.GetStringRes(R.string.Temperature_Enable));

            an6[0]=MainActivity.GetDataAn6();
            // result is passed as the mode because TempMonitorMode is only updated at the end of
            // this method. The limits come from storage with the defaults 20 and 35.
            int DrawableTemperature=integer.GetTemperatureDrawable(result, an6[0].getTemperature(),
                    ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBMinTemperatureKey(), 20),
                    ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBMaxTemperatureKey(), 35));
            SetImageTempMonitor(DrawableTemperature);
        }else{
            result=0;
            RelTemperature.setVisibility(View.GONE);
            RelBlinkTemperature.setVisibility(View.GONE);
            txtDialogTemperatur.setText(string.GetStringRes(R.string.Temperature_Disable));
            // Passing 0 clears the image instead of choosing a drawable.
            SetImageTempMonitor(0);
        }
        // The mode is saved after drawing, so the field and storage always end with the value just
        // applied.
        SetTempMonitorMode(result);

        // Save Value On File External
        ExternalFilesData.SetIntegerDB(ExternalFilesData.GetDBTemperatureModeKey(), result);
    }
}
