/*
 * Builds and runs the general settings dialog of the LED controller app. Two header tabs switch
 * between a hardware page and an app page, and switches and spinners save their choices through
 * ExternalFilesData. Some choices are also sent to the controller as short code strings through
 * BluetoothHandler. State lives in static fields, mostly one-element arrays that the anonymous
 * listeners share, and these are filled only when ClickGeneralConfig runs, so the methods that use
 * the views need it first. A reset passes two confirmation prompts, shows a loading dialog, and
 * stays open until CloseResetDataProgress is called.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.BluetoothDataProcess;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.Library.ExternalFilesData;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.LoadingDialog;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

public class DialogGeneralConfig {
    /**
     * Holds the open dialog so the reset confirmation listener can dismiss it later; it is null
     * until the first ClickGeneralConfig.
     */
    private static Dialog[] dlgGeneralConfig = new Dialog[1];
    /**
     * Last code string sent to the controller; every sender in this class overwrites it just
     * before calling BluetoothHandler.SendData, including the delayed send in
     * CloseResetDataProgress.
     */
    private static String DataSend = "";
    /**
     * Sizes the header arrays, scvGen and the loop in CleatScrollGen.
     */
    private static int JudulCount = 2;
    private static String GenName = "";
    private static TextView[] txtHeaderGen   = new TextView[JudulCount];
    /**
     * Sized by JudulCount, but only index 0 is filled and used; it shows the name of the selected
     * tab.
     */
    private static TextView[] txGenName      = new TextView[JudulCount];
    /**
     * One page per header; CleatScrollGen hides each entry, so both must be assigned before any
     * ChangeGeneralMode call.
     */
    private static ScrollView[] scvGen = new ScrollView[JudulCount];

    private static Spinner[] spnFButton = new Spinner[1];
    /**
     * Turns the chosen position into its label text and sends the matching front button code; it
     * is attached only by setSpinnerFbutton.
     */
    private static AdapterView.OnItemSelectedListener FButtonChange = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            UpdateFButton(spnFButton[0].getItemAtPosition(position).toString());
        }

        public void onNothingSelected(AdapterView<?> parent) { }
    };

    private static Spinner[] spnDisplayColMix = new Spinner[1];
    /**
     * Applies the chosen mix mode to the main screen at once and stores the index so InitLayout
     * can restore it on the next open.
     */
    private static AdapterView.OnItemSelectedListener DisplayColMixChange = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            UpdateMainCHMixMode(position);
            ExternalFilesData.SetIntegerDB(ExternalFilesData.GetDBDisplayMainCHMixKey(), position);
        }
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    /**
     * Loading dialog shown during a reset; it stays assigned after dismissal, since nothing here
     * clears it.
     */
    private static LoadingDialog[] ResetDataProgress = new LoadingDialog[1];

    /**
     * Creates the dialog, wires its views, sends the opening request code and then shows it; each
     * open rebuilds all views and listeners.
     */
    static void ClickGeneralConfig() {
        dlgGeneralConfig[0]=control.GetDialog(R.layout.dialog_general_config, false);
        InitLayout(control.GetDialogView());
        DataSend = "18000";
        BluetoothHandler.SendData(DataSend);
        dlgGeneralConfig[0].show();
    }

    /**
     * Sets labels, tab clicks, spinners and switches, then opens the hardware tab and selects the
     * stored color mix entry.
     */
    private static void InitLayout(View DialogView){
        txGenName[0]    = control.txtViewInital(DialogView, R.id.txGenName, "Hardware");
        GenName = "Hardware";
        txGenName[0].setText(GenName);

        control.txtViewInital(DialogView, R.id.txtGenKeterangan, "General Configuration");
        control.txtViewInital(DialogView, R.id.txtJudulResetData, "Reset semua Setting kontroller");
        control.txtViewInital(DialogView, R.id.txtJudulFButton, "Front Button");
        control.txtViewInital(DialogView, R.id.txtJudulDisplayColMix, "Realtime Channel Color Mix");

        txtHeaderGen[0] = control.txtViewInital(DialogView, R.id.txtHeaderGen1, "Hardware");
        txtHeaderGen[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeGeneralMode(0, String.valueOf(txtHeaderGen[0].getText()));
            }
        });
        // Both pages are found before the ChangeGeneralMode call at the end of this method,
        // because CleatScrollGen would throw on a null entry.
        scvGen[0]   = (ScrollView) DialogView.findViewById(R.id.scvGen1);
        scvGen[1]   = (ScrollView) DialogView.findViewById(R.id.scvGen2);

        txtHeaderGen[1] = control.txtViewInital(DialogView, R.id.txtHeaderGen2, "Apps");
        txtHeaderGen[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeGeneralMode(1, String.valueOf(txtHeaderGen[1].getText()));
            }
        });

        TextView txtResetData = control.txtViewInital(DialogView, R.id.txtResetData, "Reset Data");
        txtResetData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetDataAlert();
            }
        });

        // No listener is set here, so picking an item sends nothing until setSpinnerFbutton
        // attaches FButtonChange.
        spnFButton[0] = (Spinner) DialogView.findViewById(R.id.spnFButton);
        spnFButton[0].setAdapter(control.GetCustomListAdapter(MainActivity.tfFont, App.getContext().getResources().getStringArray(R.array.FButton)));

        spnDisplayColMix[0] = (Spinner) DialogView.findViewById(R.id.spnDisplayColMix);
        // The listener is attached before the adapter is set and before the stored index is
        // selected at the end of this method.
        spnDisplayColMix[0].setOnItemSelectedListener(DisplayColMixChange);
        // Applies the stored mix mode to the main screen right away, falling back to
        // MainActivity's default when nothing is stored.
        UpdateMainCHMixMode(ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBDisplayMainCHMixKey(), MainActivity.GetDefaultColorMixDisplay()));
        spnDisplayColMix[0].setAdapter(control.GetCustomListAdapter(MainActivity.tfFont, App.getContext().getResources().getStringArray(R.array.AppColorMixer)));

        SetDisplayAutoOff(DialogView);
        SetBTPairedDisplay(DialogView);
        SetBlinkInfo(DialogView);

        // Always opens on the hardware tab, showing scvGen[0] and hiding scvGen[1].
        ChangeGeneralMode(0, String.valueOf(txtHeaderGen[0].getText()));

        // Reads the same stored index as above; the selection needs the adapter already set, which
        // is why this comes last.
        setSpinnerDisplayColMix(ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBDisplayMainCHMixKey(), MainActivity.GetDefaultColorMixDisplay()));
    }

    /**
     * Clears the selected look from every header, marks header idx, hides all pages, shows page
     * idx and puts the name in the title. idx must be 0 or 1, as JudulCount is 2. The GenName
     * parameter shadows the static field, which stays unchanged.
     */
    private static void ChangeGeneralMode(int idx, String GenName){
        control.ClearTxtJudul(txtHeaderGen, JudulCount);
        control.SetTextSelector(txtHeaderGen[idx], true);
        CleatScrollGen();
        scvGen[idx].setVisibility(View.VISIBLE);
        txGenName[0].setText(GenName);
    }

    private static void CleatScrollGen(){
        for(int i=0;i<JudulCount;i++){
            scvGen[i].setVisibility(View.GONE);
        }
    }

    private static void SetDisplayAutoOff(View DialogView){
        control.txtViewInital(DialogView, R.id.txtJudulDisplayAutoOff, "Keep Screen ON");

        SwitchCompat swDisplayAutoOff =(SwitchCompat) DialogView.findViewById(R.id.swDisplayAutoOff);
        swDisplayAutoOff.setTypeface(MainActivity.tfFont);
        // Checking calls MainActivity.SetAutoScreenOff at once, while unchecking only shows a
        // message and undoes nothing here; the flag is stored either way.
        swDisplayAutoOff.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MainActivity.SetAutoScreenOff();
                }else{
                    string.msg("Restart APP untuk menonaktifkan fitur ini");
                }
                ExternalFilesData.SetBooleanDB(ExternalFilesData.GetDBDisplayAutoOFFKey(), isChecked);
            }
        });
        // The listener is already attached, so if the stored flag differs from the switch's
        // current state the listener runs, and a stored true applies SetAutoScreenOff on every
        // open.
        swDisplayAutoOff.setChecked(ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayAutoOFFKey(), false));
    }

    private static void SetBTPairedDisplay(View DialogView){
        control.txtViewInital(DialogView, R.id.txtJudulDisplayBTPaired, "Bluetooth Configuration");
        SwitchCompat swDisplayBTPaired =(SwitchCompat) DialogView.findViewById(R.id.swDisplayBTPaired);
        swDisplayBTPaired.setTypeface(MainActivity.tfFont);
        // Both Bluetooth switches only save their flag; nothing in this class acts on them.
        swDisplayBTPaired.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ExternalFilesData.SetBooleanDB(ExternalFilesData.GetDBDisplayBTPairedKey(), isChecked);
            }
        });
        swDisplayBTPaired.setChecked(ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayBTPairedKey(), false));

        SwitchCompat swBTClearCache =(SwitchCompat) DialogView.findViewById(R.id.swBTClearCache);
        swBTClearCache.setTypeface(MainActivity.tfFont);
        swBTClearCache.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ExternalFilesData.SetBooleanDB(ExternalFilesData.GetDBDisplayBTClearCacheKey(), isChecked);
            }
        });
        swBTClearCache.setChecked(ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayBTClearCacheKey(), false));

    }

    private static void SetBlinkInfo(View DialogView){
        control.txtViewInital(DialogView, R.id.txtJudulDisplayInfo, "Info Configuration");
        SwitchCompat swDisplayBlinkInfo =(SwitchCompat) DialogView.findViewById(R.id.swDisplayBlinkInfo);
        swDisplayBlinkInfo.setTypeface(MainActivity.tfFont);
        swDisplayBlinkInfo.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored inverted: checked saves 0 and unchecked saves 1, so a missing value, read
                // with default 0, counts as checked.
                ExternalFilesData.SetIntegerDB(ExternalFilesData.GetDBDisplayBlinkInfoKey(), isChecked ? 0 : 1);
                MainActivity.EnableAllBlinkImageAnim(isChecked);
            }
        });
        // A stored 0 (blink on) re-enables the blink animations each time the dialog opens,
        // because the listener is already attached.
        swDisplayBlinkInfo.setChecked(ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBDisplayBlinkInfoKey(), 0) == 0);

        SwitchCompat swDisplayOpeningInfo =(SwitchCompat) DialogView.findViewById(R.id.swDisplayOpeningInfo);
        swDisplayOpeningInfo.setTypeface(MainActivity.tfFont);
        swDisplayOpeningInfo.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ExternalFilesData.SetBooleanDB(ExternalFilesData.GetDBDisplayOpeningInfoKey(), isChecked);
            }
        });
        swDisplayOpeningInfo.setChecked(ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayOpeningInfoKey(), false));
    }

    /**
     * Shows a front button index received from outside this class. For idx 0 to 3 the spinner item
     * is selected and FButtonChange is then attached. Any idx of 4 or more (4+1 = 5 > 4) skips the
     * spinner and sends the Demo code at once. Needs InitLayout to have filled spnFButton.
     */
    public static void setSpinnerFbutton(int idx){
        if(idx+1>4) UpdateFButton("Demo");
        else{
            spnFButton[0].setSelection(idx);
            spnFButton[0].setOnItemSelectedListener(FButtonChange);
        }
    }
    /**
     * Maps the labels Disable, Demo, Manual and Storm to the codes 34000 to 34003 and sends the
     * result.
     */
    private static void UpdateFButton(String mode){
        if(mode.equals("Disable")) DataSend="34000";
        else if(mode.equals("Demo"))DataSend="34001";
        else if(mode.equals("Manual")) DataSend="34002";
        else if(mode.equals("Storm")) DataSend="34003";

        BluetoothHandler.SendData(DataSend);
    }

    /**
     * Only called from InitLayout, after the adapter has been set.
     */
    private static void setSpinnerDisplayColMix(int idx){
        spnDisplayColMix[0].setSelection(idx);
    }
    /**
     * Switches the stack and percent displays of the main screen: 0 turns both on, 1 stack only, 2
     * percent only, and 3 or any other value turns both off. Example: a stored 2 gives
     * SetDisplayCHMixStack(false) and SetDisplayCHMixPercent(true).
     */
    public static void UpdateMainCHMixMode(int mode){
        if(mode==0){
            MainActivity.SetDisplayCHMixStack(true);
            MainActivity.SetDisplayCHMixPercent(true);
        }else if(mode==1){
            MainActivity.SetDisplayCHMixStack(true);
            MainActivity.SetDisplayCHMixPercent(false);
        }else if(mode==2){
            MainActivity.SetDisplayCHMixStack(false);
            MainActivity.SetDisplayCHMixPercent(true);
        }else{
            MainActivity.SetDisplayCHMixStack(false);
            MainActivity.SetDisplayCHMixPercent(false);
        }
    }

    /**
     * First prompt. Yes and No both go on to the second prompt with DeleteAll true or false, so No
     * still leads to a reset, just one that sends 23000 instead of 23001. Closing the prompt
     * without a button does nothing.
     */
    public static void ResetDataAlert(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        KonfirmResetData(true);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        KonfirmResetData(false);
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());
        builder.setMessage("Set Default Channel Setting?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
    }
    /**
     * Called from outside this class when the reset has finished. If the loading dialog is
     * showing, it is dismissed and a one-shot timer sends 35000 after 1000 ms; onTick is empty
     * because only the finish matters. InitRTCHColorChange runs whenever a loading dialog was ever
     * created, showing or not.
     */
    public static void CloseResetDataProgress(){
        if(ResetDataProgress[0] != null) {
            if (ResetDataProgress[0].isShowing()) {
                ResetDataProgress[0].dismiss();
                new CountDownTimer(1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        DataSend = "35000";
                        BluetoothHandler.SendData(DataSend);
                    }
                }.start();
            }
            BluetoothDataProcess.InitRTCHColorChange();
        }
    }
    /**
     * Second and last prompt. Yes shows the loading dialog, resets channel data when DeleteAll is
     * set, sends the reset code, and closes this dialog and the channel dialog. No does nothing.
     */
    private static void KonfirmResetData(final boolean DeleteAll){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        ResetDataProgress[0] = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, false, new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) { }
                        });
                        ResetDataProgress[0].setText("Reset Data In Progress");
                        ResetDataProgress[0].show();

                        String sDeleteAll="";
                        if(DeleteAll){
                            sDeleteAll="1";
                            DataAn6 an6 = MainActivity.GetDataAn6();
                            // Runs before InitRTArcProgressStack, so the stack is rebuilt after
                            // the channel count has been set to the maximum output.
                            an6.setControllerMaxCH(an6.getMaxOUTPUT());

                            BluetoothDataProcess.InitRTArcProgressStack();
                        }
                        else sDeleteAll="0";

                        // With DeleteAll the code is "2300" + "1" = "23001", otherwise "23000".
                        DataSend = "2300"+sDeleteAll; //Reset Data
                        BluetoothHandler.SendData(DataSend);

                        // The null check covers a reset started before any settings dialog was
                        // built, since ResetDataAlert is public.
                        if (dlgGeneralConfig[0] != null) dlgGeneralConfig[0].dismiss();
                        DialogChannel.CloseDialogChannel();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());
        builder.setMessage("Lanjutkan?? (no Undo)").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
    }

}
