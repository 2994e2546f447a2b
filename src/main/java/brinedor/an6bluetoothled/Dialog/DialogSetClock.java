/*
 * Manages a clock-setting dialog for the connected device. It shows the device time from the
 * shared DataAn6, lets the user pick a new hour and minute or copy the phone's current time, and
 * switches between internal and external clock modes, sending each change over Bluetooth. Views
 * are kept in static one-element arrays so outside callers can refresh the display through
 * SetClockDialogMonitor and setHeaderDialogSetClock. ClickSetClock must run first, since it
 * creates the dialog and InitLayout fills those arrays; until then SetClockDialogMonitor does
 * nothing.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.Animation;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.Library.ExternalFilesData;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.InfoDialog;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.integer;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

public class DialogSetClock {
    /**
     * Number of clock-mode title views. It sizes txtSetClockJudul and bounds ClearTxtJudul, with
     * index 0 for Internal and 1 for External.
     */
    private static int JudulCount=2;
    private static Dialog[] dlgSetClock=new Dialog[1];
    private static TextView[] txtSetClockJam=new TextView[1];
    private static TextView[] txtSetClockDetik=new TextView[1];
    private static TextView[] txtSetClockJudul=new TextView[JudulCount];
    private static ImageView[] imgSetClockInfo=new ImageView[1];

    public static Dialog GetDialogSetClock(){
        return dlgSetClock[0];
    }

    /**
     * Refreshes the shown time, padding each part to two digits: 7, 5, 3 gives "07:05" and "03".
     * Skipped while no dialog has been created.
     */
    public static void SetClockDialogMonitor(int Jam,int Menit,int Detik){
        if (dlgSetClock[0]!=null){
            txtSetClockJam[0].setText(string.FormatDigit(Jam,2,"0")+":"+string.FormatDigit(Menit,2,"0"));
            txtSetClockDetik[0].setText(string.FormatDigit(Detik,2,"0"));
        }
    }

    /**
     * Highlights the title that matches the device's clock mode, and a mode matching neither
     * string leaves both titles unchanged. Relies on InitLayout having filled txtSetClockJudul.
     */
    public static void setHeaderDialogSetClock(){
        DataAn6 an6= MainActivity.GetDataAn6();
        if (an6.getClockMode().equalsIgnoreCase(string.GetStringRes(R.string.ClockMode1))){
            control.SetTextSelector(txtSetClockJudul[0],true);
        }else if (an6.getClockMode().equalsIgnoreCase(string.GetStringRes(R.string.ClockMode2))){
            control.SetTextSelector(txtSetClockJudul[1],true);
        }
    }

    public static void ClickSetClock(){
        LayoutInflater li=LayoutInflater.from(App.getContext());
        int Layout=R.layout.dialog_set_clock;
        View  DialogView=li.inflate(Layout,null);
        dlgSetClock[0]=new Dialog(App.getContext());
        dlgSetClock[0].requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgSetClock[0].setContentView(DialogView);
        dlgSetClock[0].setCanceledOnTouchOutside(false);
        InitLayout(DialogView);
        dlgSetClock[0].show();
    }

    private static void InitLayout(View DialogView){
        DataAn6 an6= MainActivity.GetDataAn6();
        txtSetClockJam[0]= control.txtViewInital(DialogView,R.id.txtSetClockJam,string.FormatDigit(an6.getJam(),2,"0")+":"+string.FormatDigit(an6.getMenit(),2,"0"));
        txtSetClockDetik[0]= control.txtViewInital(DialogView,R.id.txtSetClockDetik,string.FormatDigit(an6.getDetik(),2,"0"));
        txtSetClockJudul[0]= control.txtViewInital(DialogView,R.id.txtSetClockInternal,"Internal");
        txtSetClockJudul[1]= control.txtViewInital(DialogView,R.id.txtSetClockExternal,"External");
        TextView txtSetClockSync= control.txtViewInital(DialogView,R.id.txtSetClockSync,"Sync Clock dengan Android");
        // All titles are cleared before setHeaderDialogSetClock below highlights the current mode.
        control.ClearTxtJudul(txtSetClockJudul,JudulCount);
        txtSetClockJam[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowClockSet();
            }
        });
        txtSetClockDetik[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowClockSet();
            }
        });
        txtSetClockJudul[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting a mode clears both titles, highlights the chosen one and sends its
                // command: "15001" for internal, "15002" for external.
                control.ClearTxtJudul(txtSetClockJudul,JudulCount);
                control.SetTextSelector(txtSetClockJudul[0],true);
                BluetoothHandler.SendData("15001");
            }
        });
        txtSetClockJudul[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                control.ClearTxtJudul(txtSetClockJudul,JudulCount);
                control.SetTextSelector(txtSetClockJudul[1],true);
                BluetoothHandler.SendData("15002");
            }
        });

        txtSetClockSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the phone's time into the display, but only the hour and minute are sent,
                // as "04" plus HHMM. The seconds appear on screen and are not transmitted.
                int hour= integer.GetCurrentHour();
                int minute=integer.GetCurrentMinute();
                int second=integer.GetCurrentSecond();
                txtSetClockJam[0].setText(string.FormatDigit(hour,2,"0")+":"+string.FormatDigit(minute,2,"0"));
                txtSetClockDetik[0].setText(string.FormatDigit(second,2,"0"));
                BluetoothHandler.SendData("04"+string.FormatDigit(hour,2,"0")+string.FormatDigit(minute,2,"0"));
            }
        });



        setHeaderDialogSetClock();

        imgSetClockInfo[0]=DialogView.findViewById(R.id.imgSetClockInfo);
        imgSetClockInfo[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog SetClock=InfoDialog.newInstance(App.getContext(),R.drawable.img_info_bluetooth, true );
                SetClock.show();
            }
        });
        // The info icon starts hidden, and the animation call runs only when the stored integer
        // under the blink-info key reads 0.
        imgSetClockInfo[0].setVisibility(View.GONE);
        if (ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBDisplayBlinkInfoKey(),0)==0){
            Animation.SetImageAnimation(GetDialogSetClock(),imgSetClockInfo[0], true);
        }
    }

    public static ImageView GetImageViewSetClock(){
        return imgSetClockInfo[0];
    }

    private static void ShowClockSet(){
        // Recovers hour and minute from the displayed "HH:MM" text: "09:05" gives sJam "09" and
        // sMenit "05" from index 3, so 9 and 5. The text must keep this layout, because shorter or
        // non-numeric text makes substring or parseInt throw.
        String sJam= String.valueOf(txtSetClockJam[0].getText()).substring(0,2);
        String sMenit= String.valueOf(txtSetClockJam[0].getText());
        sMenit=sMenit.substring(3,sMenit.length());
        int hour  = Integer.parseInt(sJam);
        int minute= Integer.parseInt(sMenit);
        TimePickerDialog mTimePicker;
        // The picker opens at the parsed time in 24-hour mode. Confirming updates the display and
        // sends "04" plus the padded values, so 9:05 sends "040905".
        mTimePicker = new TimePickerDialog(App.getContext(),R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int Hour, int Minute) {
                txtSetClockJam[0].setText(string.FormatDigit(Hour,2,"0")+":"+string.FormatDigit(Minute,2,"0"));
                BluetoothHandler.SendData("04"+string.FormatDigit(Hour,2,"0")+string.FormatDigit(Minute,2,"0"));
            }
        }, hour, minute, true);
        mTimePicker.setTitle("Select Time");
        mTimePicker.show();
    }
}
