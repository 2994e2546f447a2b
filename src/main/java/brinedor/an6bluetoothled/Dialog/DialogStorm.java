/*
 * Drives the storm feature through two dialogs that talk to the LED controller over Bluetooth.
 * ClickStormRunnig shows a running dialog that sends a stop packet and hands back to
 * MainActivity.ShowLoadingRT when it is tapped, cancelled or times out after 30 seconds. Its
 * config icon leads to ShowStormConfig, which shows a one-second loading dialog and then calls
 * ClickStormConfig to build the per-channel config dialog. In that dialog, each channel's
 * base-level seek bar sends "27" packets and each switch sends "26" packets. Static fields hold
 * the current DataAn6, the bound views and the throttle state that every channel listener shares.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.Animation;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.BluetoothDataProcess;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.Library.ExternalFilesData;
import brinedor.an6bluetoothled.Library.ProgressIndicator;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.InfoDialog;
import brinedor.an6bluetoothled.PeripheralDialog.LoadingDialog;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.integer;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public class DialogStorm {

    /**
     * Latest clamped progress from whichever base seek bar moved last; one value is shared by
     * every channel listener.
     */
    private static int ProgressValue;
    private static String DataSend;
    /**
     * Holds the DataAn6 fetched from MainActivity when a layout is initialised; the seek bar
     * listeners write stored base levels back into it.
     */
    private static final DataAn6[] an6 = new DataAn6[1];

    /**
     * Last config dialog built by ClickStormConfig; stays null until that method first runs.
     */
    private static final Dialog[] dlgStormConfig=new Dialog[1];
    private static final SeekBar[] sbBaseCH=new SeekBar[MainActivity.MaxCH];
    private static final ProgressIndicator[] piStormLight=new ProgressIndicator[MainActivity.MaxCH];
    private static final RelativeLayout[] RelBaseCH=new RelativeLayout[MainActivity.MaxCH];
    private static final RelativeLayout[] RelSLight=new RelativeLayout[MainActivity.MaxCH];
    private static final SwitchCompat[] swSLight=new SwitchCompat[MainActivity.MaxCH];
    private static final ImageView[] imgStormInfo=new ImageView[1];
    /**
     * True when no throttled send is pending; cleared when a timer is scheduled and set again when
     * it fires.
     */
    private static boolean SeekBarSend=true;

    /**
     * Builds and shows the running dialog; the "31010" packet goes out before the dialog is shown.
     */
    public static void ClickStormRunnig(){

        LayoutInflater li = LayoutInflater.from(App.getContext());
        final int Layout=R.layout.dialog_storm_running;
        View DialogView = li.inflate(Layout, null);

        final Dialog dlgRunningStorm = new Dialog(App.getContext());
        dlgRunningStorm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgRunningStorm.setContentView(DialogView);
        dlgRunningStorm.setCanceledOnTouchOutside(false);
        // Cancel sends the same "01010" packet as the tap and timeout paths, then returns control
        // to MainActivity's loading display.
        dlgRunningStorm.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DataSend="01010";
                BluetoothHandler.SendData(DataSend);
                dlgRunningStorm.dismiss();
                MainActivity.ShowLoadingRT();
            }
        });
        BluetoothHandler.SendData("31010");

        InitLayoutStormRunning(DialogView,dlgRunningStorm);

        dlgRunningStorm.show();
    }

    /**
     * Binds the running dialog's views, starts the 30-second auto-stop timer and wires the
     * tap-to-stop and config actions.
     */
    private static void InitLayoutStormRunning(View DialogView,final Dialog dlgRunningStorm){

        an6[0]=MainActivity.GetDataAn6();

        control.txtViewInital(DialogView, R.id.txtStormRunning,"Tap untuk berhenti");

        RelativeLayout RelStormRunning=(RelativeLayout)DialogView.findViewById(R.id.RelStromRunning);
        ImageView imgStormConfig=(ImageView)DialogView.findViewById(R.id.imgStormConfig);

        // Stops the storm automatically after 30 seconds
        final CountDownTimer StormTimer=new CountDownTimer(30*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The config icon dismisses this dialog without cancelling the timer, so this
                // check keeps a late expiry from sending "01010" while the config dialog is open.
                if(dlgRunningStorm.isShowing()){
                    BluetoothHandler.SendData("01010");
                    dlgRunningStorm.dismiss();
                    MainActivity.ShowLoadingRT();
                }
            }
        }.start();

        imgStormConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not fire the cancel listener, so moving to config sends no
                // "01010" packet.
                dlgRunningStorm.dismiss();
                ShowStormConfig();
            }
        });

        RelStormRunning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first stops a second "01010" send from the timer after the dialog is
                // gone.
                StormTimer.cancel();
                BluetoothHandler.SendData("01010");
                dlgRunningStorm.dismiss();
                MainActivity.ShowLoadingRT();
            }
        });
    }

    /**
     * Returns null until ClickStormConfig has run once; afterwards it returns the most recently
     * built config dialog.
     */
    public static Dialog GetDialogStormConfig(){
        return dlgStormConfig[0];
    }

    /**
     * Creates the config dialog and stores it in dlgStormConfig before InitLayoutStormConfig runs,
     * so GetDialogStormConfig already returns this dialog when the info animation is set up.
     */
    private static void ClickStormConfig(){

        LayoutInflater li = LayoutInflater.from(App.getContext());
        final int Layout=R.layout.dialog_storm;
        View DialogView = li.inflate(Layout, null);

        dlgStormConfig[0] = new Dialog(App.getContext());
        dlgStormConfig[0].requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgStormConfig[0].setContentView(DialogView);
        dlgStormConfig[0].setCanceledOnTouchOutside(false);
        // Cancelling the config dialog shows the loading display first, then sends the "01010"
        // packet.
        dlgStormConfig[0].setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MainActivity.ShowLoadingRT();
                BluetoothHandler.SendData("01010");
            }
        });

        BluetoothHandler.SendData("24010");
        InitLayoutStormConfig(DialogView);

        dlgStormConfig[0].show();

    }

    /**
     * Resets the Bluetooth received count, sends "16000", and after a fixed one-second wait swaps
     * the loading dialog for the config dialog; the delay does not depend on any reply arriving.
     */
    private static void ShowStormConfig(){

        // The cancel listener is empty, and the dialog is dismissed only by the timer below.
        final LoadingDialog StormProgress= LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        StormProgress.setText("Starting Storm Config");
        StormProgress.show();

        BluetoothDataProcess.InitReceivedCount();
        BluetoothHandler.SendData("16000");
        new CountDownTimer(1000,500) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                StormProgress.dismiss();
                ClickStormConfig();
            }
        }.start();
    }

    /**
     * Fills the config dialog from the current DataAn6: labels, per-channel views, stored levels
     * and switch states, then the info icon.
     */
    private static void InitLayoutStormConfig(View DialogView){

        an6[0]=MainActivity.GetDataAn6();

        control.txtViewInital(DialogView, R.id.txtDialogSetStorm,"Storm Light");
        control.txtViewInital(DialogView, R.id.txtKetBaseLightStorm,"Storm Base Light");

        control.txtViewInital(DialogView, R.id.txtBaseLight01,"CH1");
        control.txtViewInital(DialogView, R.id.txtBaseLight02,"CH2");
        control.txtViewInital(DialogView, R.id.txtBaseLight03,"CH3");
        control.txtViewInital(DialogView, R.id.txtBaseLight04,"CH4");
        control.txtViewInital(DialogView, R.id.txtBaseLight05,"CH5");
        control.txtViewInital(DialogView, R.id.txtBaseLight06,"CH6");
        control.txtViewInital(DialogView, R.id.txtBaseLight07,"CH7");
        control.txtViewInital(DialogView, R.id.txtBaseLight08,"CH8");
        control.txtViewInital(DialogView, R.id.txtBaseLight09,"CH9");
        control.txtViewInital(DialogView, R.id.txtBaseLight10,"CH10");

        control.txtViewInital(DialogView, R.id.txtSLight01,"CH1");
        control.txtViewInital(DialogView, R.id.txtSLight02,"CH2");
        control.txtViewInital(DialogView, R.id.txtSLight03,"CH3");
        control.txtViewInital(DialogView, R.id.txtSLight04,"CH4");
        control.txtViewInital(DialogView, R.id.txtSLight05,"CH5");
        control.txtViewInital(DialogView, R.id.txtSLight06,"CH6");
        control.txtViewInital(DialogView, R.id.txtSLight07,"CH7");
        control.txtViewInital(DialogView, R.id.txtSLight08,"CH8");
        control.txtViewInital(DialogView, R.id.txtSLight09,"CH9");
        control.txtViewInital(DialogView, R.id.txtSLight10,"CH10");

        // The view arrays are filled at indices 0 to 9 only, so these assignments need MaxCH to be
        // at least ten.
        sbBaseCH[0]=(SeekBar)DialogView.findViewById(R.id.sbBaseCH01);
        sbBaseCH[1]=(SeekBar)DialogView.findViewById(R.id.sbBaseCH02);
        sbBaseCH[2]=(SeekBar)DialogView.findViewById(R.id.sbBaseCH03);
        sbBaseCH[3]=(SeekBar)DialogView.findViewById(R.id.sbBaseCH04);
        sbBaseCH[4]=(SeekBar)DialogView.findViewById(R.id.sbBaseCH05);
        sbBaseCH[5]=(SeekBar)DialogView.findViewById(R.id.sbBaseCH06);
        sbBaseCH[6]=(SeekBar)DialogView.findViewById(R.id.sbBaseCH07);
        sbBaseCH[7]=(SeekBar)DialogView.findViewById(R.id.sbBaseCH08);
        sbBaseCH[8]=(SeekBar)DialogView.findViewById(R.id.sbBaseCH09);
        sbBaseCH[9]=(SeekBar)DialogView.findViewById(R.id.sbBaseCH10);

        piStormLight[0]=control.InitialStormLightPI(DialogView,R.id.piSLight01);
        piStormLight[1]=control.InitialStormLightPI(DialogView,R.id.piSLight02);
        piStormLight[2]=control.InitialStormLightPI(DialogView,R.id.piSLight03);
        piStormLight[3]=control.InitialStormLightPI(DialogView,R.id.piSLight04);
        piStormLight[4]=control.InitialStormLightPI(DialogView,R.id.piSLight05);
        piStormLight[5]=control.InitialStormLightPI(DialogView,R.id.piSLight06);
        piStormLight[6]=control.InitialStormLightPI(DialogView,R.id.piSLight07);
        piStormLight[7]=control.InitialStormLightPI(DialogView,R.id.piSLight08);
        piStormLight[8]=control.InitialStormLightPI(DialogView,R.id.piSLight09);
        piStormLight[9]=control.InitialStormLightPI(DialogView,R.id.piSLight10);

        swSLight[0]=(SwitchCompat)DialogView.findViewById(R.id.swSLight01);
        swSLight[1]=(SwitchCompat)DialogView.findViewById(R.id.swSLight02);
        swSLight[2]=(SwitchCompat)DialogView.findViewById(R.id.swSLight03);
        swSLight[3]=(SwitchCompat)DialogView.findViewById(R.id.swSLight04);
        swSLight[4]=(SwitchCompat)DialogView.findViewById(R.id.swSLight05);
        swSLight[5]=(SwitchCompat)DialogView.findViewById(R.id.swSLight06);
        swSLight[6]=(SwitchCompat)DialogView.findViewById(R.id.swSLight07);
        swSLight[7]=(SwitchCompat)DialogView.findViewById(R.id.swSLight08);
        swSLight[8]=(SwitchCompat)DialogView.findViewById(R.id.swSLight09);
        swSLight[9]=(SwitchCompat)DialogView.findViewById(R.id.swSLight10);

        RelBaseCH[0]=(RelativeLayout)DialogView.findViewById(R.id.RelBaseCH1);
        RelBaseCH[1]=(RelativeLayout)DialogView.findViewById(R.id.RelBaseCH2);
        RelBaseCH[2]=(RelativeLayout)DialogView.findViewById(R.id.RelBaseCH3);
        RelBaseCH[3]=(RelativeLayout)DialogView.findViewById(R.id.RelBaseCH4);
        RelBaseCH[4]=(RelativeLayout)DialogView.findViewById(R.id.RelBaseCH5);
        RelBaseCH[5]=(RelativeLayout)DialogView.findViewById(R.id.RelBaseCH6);
        RelBaseCH[6]=(RelativeLayout)DialogView.findViewById(R.id.RelBaseCH7);
        RelBaseCH[7]=(RelativeLayout)DialogView.findViewById(R.id.RelBaseCH8);
        RelBaseCH[8]=(RelativeLayout)DialogView.findViewById(R.id.RelBaseCH9);
        RelBaseCH[9]=(RelativeLayout)DialogView.findViewById(R.id.RelBaseCH10);

        RelSLight[0]=(RelativeLayout)DialogView.findViewById(R.id.RelSLight01);
        RelSLight[1]=(RelativeLayout)DialogView.findViewById(R.id.RelSLight02);
        RelSLight[2]=(RelativeLayout)DialogView.findViewById(R.id.RelSLight03);
        RelSLight[3]=(RelativeLayout)DialogView.findViewById(R.id.RelSLight04);
        RelSLight[4]=(RelativeLayout)DialogView.findViewById(R.id.RelSLight05);
        RelSLight[5]=(RelativeLayout)DialogView.findViewById(R.id.RelSLight06);
        RelSLight[6]=(RelativeLayout)DialogView.findViewById(R.id.RelSLight07);
        RelSLight[7]=(RelativeLayout)DialogView.findViewById(R.id.RelSLight08);
        RelSLight[8]=(RelativeLayout)DialogView.findViewById(R.id.RelSLight09);
        RelSLight[9]=(RelativeLayout)DialogView.findViewById(R.id.RelSLight10);

        // Rows must be hidden or shown before the loop below, which only touches the first
        // getControllerMaxCH() channels.
        DisplayStormControl();

        // getControllerMaxCH() must not exceed ten, since only indices 0 to 9 hold views; larger
        // values would hit null entries or overrun the arrays.
        for(int i=0;i<an6[0].getControllerMaxCH();i++){

            piStormLight[i].setForegroundColor(integer.getColorRes(an6[0].getCHColor(i)));
            control.SetSeekBarColor(sbBaseCH[i],an6[0].getCHColor(i));
            // Each base bar runs from 0 to 10, and the stored storm base for the channel is
            // restored as its position.
            sbBaseCH[i].setMax(10);
            sbBaseCH[i].setProgress(an6[0].getCHStormBase(i));
            // Any nonzero stored storm-light value shows as checked; for example, 0 unchecks the
            // switch and 2 checks it.
            if(an6[0].getCHStormLight(i)==0){
                swSLight[i].setChecked(false);
            }
            else{
                swSLight[i].setChecked(true);
            }
            // The listeners are attached after the stored values are restored, so restoring sends
            // no "26" or "27" packet.
            SetSeekBaseLevel(sbBaseCH[i],i);
            SetSwitchLigth(swSLight[i],i);

        }

        // Tapping the info icon opens an info dialog with the storm help image.
        imgStormInfo[0]= (ImageView)DialogView.findViewById(R.id.imgStormInfo);
        imgStormInfo[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog SetStorm= InfoDialog.newInstance(App.getContext(),R.drawable.img_info_storm,true);
                SetStorm.show();
            }
        });

        // The blink animation runs only while the stored blink-info value is 0, which is also the
        // default when nothing is stored.
        if(ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBDisplayBlinkInfoKey(),0)==0){
            Animation.SetImageAnimation(GetDialogStormConfig(),imgStormInfo[0],true);
        }

    }

    /**
     * Returns the info icon from the most recent config layout, or null before one has been built.
     */
    public static ImageView GetImageViewStorm(){
        return imgStormInfo[0];
    }

    /**
     * Hides every row first and then shows only the channels the controller has. For example, with
     * MaxCH of 10 and getControllerMaxCH() of 6, rows 0 to 5 are visible and rows 6 to 9 stay
     * gone. Each index below MaxCH must already have been bound by InitLayoutStormConfig.
     */
    private static void DisplayStormControl(){

        for(int i=0;i<MainActivity.MaxCH;i++){

            RelSLight[i].setVisibility(View.GONE);
            RelBaseCH[i].setVisibility(View.GONE);
        }

        for(int i=0;i<an6[0].getControllerMaxCH();i++){
            RelSLight[i].setVisibility(View.VISIBLE);
            RelBaseCH[i].setVisibility(View.VISIBLE);
        }

    }

    /**
     * Attaches a listener that throttles "27" sends while dragging and sends once more after
     * release; ID is the zero-based channel index used in the packet.
     */
    private static void SetSeekBaseLevel(SeekBar seekBar, final int ID) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ProgressValue = progress;

                // Clamps the shared value to the range 0 to 40 before it is sent or stored.
                if (ProgressValue > 40) {
                    ProgressValue = 40;
                } else if (ProgressValue < 0) {
                    ProgressValue = 0;
                }
                // Throttle sending: at most one packet per 50 ms while dragging
                if (SeekBarSend) {
                    SeekBarSend = false;
                    new CountDownTimer(50,50) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // The packet is "27" followed by the channel index formatted to two
                            // digits and the progress mapped from the 0 to 100 range onto 0 to
                            // 255, formatted to three digits.
                            DataSend = "27" + string.FormatDigit(ID, 2, "0") + string.FormatDigit(integer.map(ProgressValue, 0, 100, 0, 255), 3, "0");
                            // Only this throttled path updates the stored storm base in DataAn6;
                            // the release send below does not.
                            an6[0].setCHStormBase(ID,ProgressValue);
                            BluetoothHandler.SendData(DataSend);
                            // Re-arming here lets the next progress change schedule another send.
                            SeekBarSend=true;
                        }
                    }.start();
                }

                seekBar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends the current ProgressValue again 300 ms after release, so the final
                // position goes out once more even if a throttled send already carried it.
                new CountDownTimer(300,50) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        DataSend = "27" + string.FormatDigit(ID, 2, "0") + string.FormatDigit(integer.map(ProgressValue, 0, 100, 0, 255), 3, "0");
                        BluetoothHandler.SendData(DataSend);
                    }
                }.start();
            }
        });
    }

    /**
     * Sends a "26" packet on each toggle, made of the two-digit channel index and "1" for on or
     * "0" for off. The stored storm-light value in DataAn6 is not changed.
     */
    private static void SetSwitchLigth(SwitchCompat swLight, final int ID){
        swLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String val;
                if(isChecked){
                    val="1";
                }
                else{
                    val="0";
                }
                DataSend="26" + string.FormatDigit(ID,2,"0")+val;
                BluetoothHandler.SendData(DataSend);
            }
        });
    }
}
