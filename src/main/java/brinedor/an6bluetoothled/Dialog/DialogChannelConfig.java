/*
 * Runs the channel configuration dialog for the connected controller. Opening it sends an initial
 * "22" request over Bluetooth and shows a loading dialog, which a 5-second timer turns into a
 * failure notice. The loading dialog is dismissed once the first assign label's text changes, and
 * SetCHConfigAssign drives those labels from the shared DataAn6 model. Taps on outputs, channel
 * assignments and the max-channel value each send a short ASCII message built from a two-digit
 * prefix and zero-padded numbers. All state is static, so opening the dialog again overwrites the
 * references of the previous one. However the dialog is cancelled, DialogCancelHandler runs to
 * resynchronise with the channel dialog or the main screen.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.Animation;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.BluetoothDataProcess;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.Library.ExternalFilesData;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.DialogNumberPicker;
import brinedor.an6bluetoothled.PeripheralDialog.DialogSeekBar;
import brinedor.an6bluetoothled.PeripheralDialog.InfoDialog;
import brinedor.an6bluetoothled.PeripheralDialog.LoadingDialog;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

//DIALOG CHANNEL CONFIGURATION (dlgChannelConfig)
public class DialogChannelConfig {
    /**
     * Started in LoadingReceivedData. It is cancelled either when configuration text arrives or
     * when the waiting loading dialog is cancelled.
     */
    private static CountDownTimer TimerDataDialog=null;
    /**
     * Shared by every sender in this class, so it only ever holds the most recent outgoing
     * message.
     */
    private static String DataSend ="";
    /**
     * One assign label per output. InitLayout fills the first five slots and SetCHConfigAssign
     * rewrites them by index.
     */
    private static TextView[] txtCHConfigAssign=new TextView[MainActivity.ControllerMaxOut];
    /**
     * Output index chosen by a plain tap; it is reset to 0 each time the dialog opens.
     */
    private static int SelectedOutCHConfig =0;
    /**
     * Link index that fills the two-digit field of the "22" message. It is only ever set to 0
     * here, so that field is always "00".
     */
    private static int SelectedLinkCHConfig =0;
    /**
     * Single-slot holder for the dialog. It is not cleared when the dialog closes, so a non-null
     * value only means the dialog has been opened at least once.
     */
    private static Dialog[] dlgChannelConfig=new Dialog[1];
    /**
     * Holds whichever loading dialog is current: first the waiting one, then, on timeout, the
     * failure one.
     */
    private static LoadingDialog[] DataDialog =new LoadingDialog[1];
    /**
     * Set when the user changes the max channel count. DialogCancelHandler reads and clears it
     * when the channel dialog is still showing.
     */
    private static boolean MaxCHChange =false;
    /**
     * Model reference taken from MainActivity in InitLayout and fetched again before each picker
     * or trim dialog opens.
     */
    private static DataAn6[] an6=new DataAn6[1];
    private static ImageView[] imgChannelConfigInfo=new ImageView[1];


    /**
     * Shows the assignment for output idx as "CH" plus the model value; for example,
     * getCHAssign(2) returning 3 gives "CH3". Writing index 0 fires the watcher added in
     * InitLayout, which ends the loading wait. idx must be one of the five filled label slots.
     */
    public static void SetCHConfigAssign(int idx){
        if (dlgChannelConfig[0] != null) {
            DataAn6 an6 = MainActivity.GetDataAn6();
            String ConfigAssign = "CH" + String.valueOf(an6.getCHAssign(idx));
            txtCHConfigAssign[idx].setText(ConfigAssign);
        }
    }

    private static void SetSelectedOut(int val){
        SelectedOutCHConfig =val;
    }
    private static int GetSelectedOut(){
        return SelectedOutCHConfig;
    }
    private static void SetSelectedLink(int val){
        SelectedLinkCHConfig =val;
    }
    private static int GetSelectedLink(){
        return SelectedLinkCHConfig;
    }


    public static Dialog GetDialogChannelConfig(){
        return dlgChannelConfig[0];
    }


    /**
     * Opens the dialog with the selection reset to output 0 and link 0, then asks for that
     * output's configuration. The request is "22", the link padded to two digits and the output
     * digit, giving "22000", sent after a 300 ms delay. The cancel listener is attached first so
     * that every cancel path, including the one from the loading dialogs, ends in
     * DialogCancelHandler.
     */
    public static void ClickChannelConfig(){
        dlgChannelConfig[0]= control.GetDialog(R.layout.dialog_channel_config, false);
        dlgChannelConfig[0].setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                //HANDLER CANCEL
                DialogCancelHandler();
            }
        });



        SetSelectedOut(0);
        SetSelectedLink(0);


        BluetoothDataProcess.InitReceivedCount();
        DataSend ="22"+ string.FormatDigit(GetSelectedLink(), 2,"0")+String.valueOf(GetSelectedOut());
        BluetoothHandler.SendDataDelay(DataSend,300);


        InitLayout(control.GetDialogView());
        dlgChannelConfig[0].show();

        //LOADING RECEIVED DATA
        LoadingReceivedData();
    }

    /**
     * Picks a follow-up based on the channel dialog's state. If that dialog was never created or
     * is hidden, this sends "01010" and shows the main loading indicator. Otherwise the channel
     * dialog stays in front: a changed max channel count first raises a reset prompt, then the
     * dialog's selected recolor channel is brought back into range and the change flag is cleared.
     */
    private static void DialogCancelHandler(){
        if (DialogChannel.GetDialogChannel() == null) {
            BluetoothHandler.SendData("01010");
            MainActivity.ShowLoadingRT();
        } else if (!DialogChannel.GetDialogChannel().isShowing()) {
            BluetoothHandler.SendData("01010");
            MainActivity.ShowLoadingRT();
        } else {

            //CHECK MAX CHANNEL CHANGE
            if(GetMaxCHChange()){
                // Yes starts the general-config reset alert. No shows the main loading indicator
                // only if the channel dialog has closed by the time the button is pressed.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                //Yes button clicked
                                DialogGeneralConfig.ResetDataAlert();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                if (DialogChannel.GetDialogChannel() == null) {
                                    MainActivity.ShowLoadingRT();
                                } else if (!DialogChannel.GetDialogChannel().isShowing()) {
                                    MainActivity.ShowLoadingRT();
                                }

                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());
                builder.setMessage("Untuk menjaga akurasi data kontroller, dibutuhkan reset data\nReset data sekarang??")
                        .setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();

            }

            DataAn6 an6 = MainActivity.GetDataAn6();
            //REFRESH DATA CHANNEL DIALOG
            int idx;
            // Keeps the recolor selection within the new count. With the count reduced to 3, a
            // selection of 4 exceeds 3 - 1 = 2 and falls back to 0, while a selection of 1 is
            // kept.
            if (DialogChannel.GetSelectedCHRecolor() > an6.getControllerMaxCH() - 1) {
                idx = 0;
            } else {
                idx = DialogChannel.GetSelectedCHRecolor();
            }
            DialogChannel.SetSelectedCHRecolor(idx,false);


            //RESET MAX CH CHANGES DATA
            SetMaxCHChange(false);

        }

    }



    /**
     * Cancelling the loading dialog stops the timer and cancels the config dialog, so
     * DialogCancelHandler runs.
     */
    private static void LoadingReceivedData(){

        // Cancelling this waiting dialog stops the timer before cancelling the config dialog. That
        // way the timer cannot later replace it with a failure notice.
        DataDialog[0] =LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                TimerDataDialog.cancel();
                dlgChannelConfig[0].cancel();
            }
        });
        DataDialog[0].setText("Getting Configuration");
        DataDialog[0].show();

        //SETUP COUNTDOWN TIME TO DISMISS THE DIALOG RECEIVER IF IT'S TOO LONG
        TimerDataDialog =new CountDownTimer(5000L, 4000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            // Runs 5000 ms after start unless cancelled; the 4000 ms tick interval has no effect
            // because onTick is empty. It replaces the waiting dialog with a failure notice whose
            // cancel also cancels the config dialog, and so runs DialogCancelHandler.
            @Override
            public void onFinish() {
                //DISPLAY WARNING CONNECTION ERROR AND DISMISS DATA DIALOG
                DataDialog[0].dismiss();
                DataDialog[0] =LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dlgChannelConfig[0].cancel();
                    }
                },false);
                DataDialog[0].setText("Failed Getting Configuration !!", "Cek your connection and retry");
                DataDialog[0].show();
            }
        }.start();
    }



    private static void SetMaxCHChange(boolean val){
        MaxCHChange =val;
    }
    private static boolean GetMaxCHChange(){
        return MaxCHChange;
    }


    /**
     * Sets the static labels and collects five output labels, five assign labels and five output
     * rows, then wires each visible row to its handlers. Only indices 0 to 4 are filled, so the
     * model's getMaxOUTPUT() must not exceed five for the loop below.
     */
    private static void InitLayout(View DialogView){
        //CHANNEL CONFIGURATION LAYOUT
        control.txtViewInital(DialogView, R.id.txtCHConfigHeader,"Channel Configuration");
        control.txtViewInital(DialogView, R.id.txtCHConfigAddrSelectJudul, "Selected Controller Address");
        control.txtViewInital(DialogView, R.id.txtCHConfigSelect, "Outputs");
        control.txtViewInital(DialogView, R.id.txtCHConfigAssign, "Assign Channels");
        control.txtViewInital(DialogView, R.id.txtCHConfigMaxCHJudul, "Max Channel");
        TextView txtOUTCHKet = control.txtViewInital(DialogView, R.id.txtOUTCHKet,"Tap dan tahan Output untuk mengatur Volt Trim..");
                    txtOUTCHKet.setTypeface(MainActivity.tfFont, Typeface.ITALIC);

        //OUTPUT BUTTON |LAYOUT|
        final TextView[] txtCHConfigOUT =new TextView[MainActivity.ControllerMaxOut];
        txtCHConfigOUT[0] = control.txtViewInital(DialogView, R.id.txtCHConfigOUT01, "OUT 1");
        txtCHConfigOUT[1] = control.txtViewInital(DialogView, R.id.txtCHConfigOUT02, "OUT 2");
        txtCHConfigOUT[2] = control.txtViewInital(DialogView, R.id.txtCHConfigOUT03, "OUT 3");
        txtCHConfigOUT[3] = control.txtViewInital(DialogView, R.id.txtCHConfigOUT04, "OUT 4");
        txtCHConfigOUT[4] = control.txtViewInital(DialogView, R.id.txtCHConfigOUT05, "OUT 5");

        //CHANNEL ASSIGN BUTTON  |LAYOUT|
        txtCHConfigAssign[0] = control.txtViewInital(DialogView, R.id.txtCHConfigAssign01, "CH0");
            //DISMISS LOADING ONCE CONFIGURATION DATA ARRIVES
            txtCHConfigAssign[0].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The guard is needed because this label also changes on a manual assignment,
                    // long after the loading dialog is gone. The first change while it is showing
                    // stops the timer and closes it. The watcher is added after the initial "CH0"
                    // text, so setup does not trigger it while DataDialog may still be unset.
                    if(DataDialog[0].isShowing()) {
                        TimerDataDialog.cancel();
                        DataDialog[0].dismiss();
                    }
                }
            });
        txtCHConfigAssign[1] = control.txtViewInital(DialogView, R.id.txtCHConfigAssign02, "CH0");
        txtCHConfigAssign[2] = control.txtViewInital(DialogView, R.id.txtCHConfigAssign03, "CH0");
        txtCHConfigAssign[3] = control.txtViewInital(DialogView, R.id.txtCHConfigAssign04, "CH0");
        txtCHConfigAssign[4] = control.txtViewInital(DialogView, R.id.txtCHConfigAssign05, "CH0");

        final LinearLayout[] LayCHConfigSelect =new LinearLayout[MainActivity.ControllerMaxOut];
        LayCHConfigSelect[0] = (LinearLayout) DialogView.findViewById(R.id.LayCHConfigSelect01);
        LayCHConfigSelect[1] = (LinearLayout) DialogView.findViewById(R.id.LayCHConfigSelect02);
        LayCHConfigSelect[2] = (LinearLayout) DialogView.findViewById(R.id.LayCHConfigSelect03);
        LayCHConfigSelect[3] = (LinearLayout) DialogView.findViewById(R.id.LayCHConfigSelect04);
        LayCHConfigSelect[4] = (LinearLayout) DialogView.findViewById(R.id.LayCHConfigSelect05);


        //DATA MAX CHANNEL |LAYOUT |
        an6[0]=MainActivity.GetDataAn6();
        // The picker ranges from 1 to the model's output count. On a change, this sets the flag
        // for DialogCancelHandler, updates the model and sends "38" plus the two-digit count plus
        // "0"; for example, 4 gives "38040". The channel dialog's recolor buttons are then redrawn
        // for the new count.
        TextView txtCHConfigMaxCH = control.txtViewInital(DialogView, R.id.txtCHConfigMaxCH, String.valueOf(an6[0].getControllerMaxCH())+" Channel");
        txtCHConfigMaxCH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogNumberPicker.ShowDialogNumberPicker(1, an6[0].getMaxOUTPUT(),1,"",  " Channel", "Set Maximum Channel", txtCHConfigMaxCH.getText().toString(), new DialogNumberPicker() {
                    @Override
                    public void run() {
                        if(isChange()){

                            SetMaxCHChange(true);

                            //UPDATE MAX CHANNEL CONTROLLER
                            an6[0].setControllerMaxCH(getValue());
                            DataSend="38"+ string.FormatDigit(getValue(),2,"0")+"0";

                            //SEND DATA CONTROLLER MAX CHANNEL
                            BluetoothHandler.SendData(DataSend);

                            //UPDATE DISPLAY TEXT CONFIGURATION
                            txtCHConfigMaxCH.setText(getFormatedValue());

                            //INITIALIZE RECEIVED ROUTINE AND DISPLAY LOADING INDICATOR
                            BluetoothDataProcess.InitRTArcProgressStack();
                            BluetoothDataProcess.InitRTCHColorChange();
                            DialogChannel.DisplayChannelRecolorButton();

                        }
                    }
                });
            }
        });


        //DATA ADDRESS CONFIG |LAYOUT |
        RelativeLayout RelCHConfigAddress =(RelativeLayout)DialogView.findViewById(R.id.RelCHConfigAddress);
                       RelCHConfigAddress.setVisibility(View.GONE);
        TextView txtCHConfigAddrSelect = control.txtViewInital(DialogView, R.id.txtCHConfigAddrSelect, "Master");
                       txtCHConfigAddrSelect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });



        //CLEAR BUTTON LAYOUT
        ClearTapButton2x1(LayCHConfigSelect, MainActivity.ControllerMaxOut);
        //SET FIRST OUTPUT TO DEFAULT OUTPUT SELECT
        control.TapLeftButton(LayCHConfigSelect[0], true);
        // Order matters here: every row is deselected, output 1 is highlighted, then all rows are
        // hidden so the loop can show only as many as the model reports.
        ClearLayOutput(LayCHConfigSelect, MainActivity.ControllerMaxOut);
        //SET CHANNEL BUTTON CLICK EVENT
        for (int i = 0; i< an6[0].getMaxOUTPUT(); i++){
            // Each visible row gets a tap that selects it, an assign-label tap that opens a
            // picker, and a long press that opens volt trim.
            SetOUTClick(i, txtCHConfigOUT[i], LayCHConfigSelect);
            SetCHAssignClick(i, txtCHConfigAssign[i], LayCHConfigSelect);
            SetOUTLongClick(i, txtCHConfigOUT[i], LayCHConfigSelect);

            LayCHConfigSelect[i].setVisibility(View.VISIBLE);
        }


        imgChannelConfigInfo[0] = (ImageView) DialogView.findViewById(R.id.imgChannelConfigInfo);
        imgChannelConfigInfo[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InfoDialog SetChannelConfig = InfoDialog.newInstance(App.getContext(), R.drawable.img_info_channel_config,true);
                SetChannelConfig.show();

            }

        });

        // The info icon animates while the stored value under the blink-info key is 0, which is
        // also the default when nothing is stored.
        if(ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBDisplayBlinkInfoKey(), 0)==0) {
            Animation.SetImageAnimation(GetDialogChannelConfig(), imgChannelConfigInfo[0], true);
        }

    }


    public static ImageView GetImageViewChannelConfig(){
        return imgChannelConfigInfo[0];
    }



    /**
     * Highlights the output, which also sends its "22" request, then opens a picker from 1 to the
     * current max channel count with a "CH" prefix. A changed value is sent as "36", the two-digit
     * output index and the channel, and shown on the label. For example, OUT 2 (ID 1) assigned to
     * channel 3 gives "36013".
     */
    private static void SetCHAssignClick(final int ID, TextView txtCHConfigAssign, final LinearLayout[] LayCHConfigSelect)  {
        txtCHConfigAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectColChannel(LayCHConfigSelect, ID);
                an6[0] = MainActivity.GetDataAn6();
                DialogNumberPicker.ShowDialogNumberPicker(1, an6[0].getControllerMaxCH(), 1,"CH",  "", "Assign OUT "+String.valueOf(ID+1)+" To", txtCHConfigAssign.getText().toString(), new DialogNumberPicker() {
                    @Override
                    public void run() {
                        if(isChange()){
                            DataSend ="36"+ string.FormatDigit(ID,2,"0")+ String.valueOf(getValue());
                            BluetoothHandler.SendData(DataSend);

                            txtCHConfigAssign.setText(getFormatedValue());
                        }
                    }
                });
            }
        });
    }



    /**
     * Highlights the output and opens the trim seek bar with the model's current trim for that
     * output and "21" passed through; the seek bar's run callback does nothing here. Returning
     * false leaves the long press unconsumed, so Android also delivers the tap to the click
     * listener.
     */
    private static void SetOUTLongClick(final int ID, TextView txtCHConfigOUT, final LinearLayout[] LayCHConfigSelect)  {
        txtCHConfigOUT.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                SelectColChannel(LayCHConfigSelect, ID);
                an6[0] = MainActivity.GetDataAn6();


                DialogSeekBar.ShowSeekBar(ID, "Volt Trim\nOUT "+String.valueOf(ID+1), "Volt trim dapat menyebabkan OVER VOLT pada LED!!\nHarap cek Volt OUT menggunakan Voltmeter", "21", "Volt", an6[0].getCHTrim(ID),R.color.ColMXWarm, new DialogSeekBar() {
                    @Override
                    public void run() {
                    }

                });


                return false;
            }
        });

    }




    /**
     * Records the output as selected and highlights it, which sends the request for that output.
     */
    private static void SetOUTClick(final int ID, TextView txtCHConfigOUT, final LinearLayout[] LayCHConfigSelect)  {
        txtCHConfigOUT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SetSelectedOut(ID);
                SelectColChannel(LayCHConfigSelect, ID);

            }
        });

    }





    /**
     * Turns off the highlight on the first MaxButton rows; callers pass ControllerMaxOut.
     */
    private static void ClearTapButton2x1(final LinearLayout[] LayCHConfigSelect, final int MaxButton){
        for(int i=0; i<MaxButton; i++){
            control.TapLeftButton(LayCHConfigSelect[i], false);
        }
    }


    /**
     * Hides the first MaxButton rows; InitLayout then shows only the ones the model reports.
     */
    private static void ClearLayOutput(final LinearLayout[] LayCHConfigSelect, final int MaxButton){
        for(int i=0; i<MaxButton; i++){
            LayCHConfigSelect[i].setVisibility(View.GONE);
        }
    }

    /**
     * Keeps exactly one row highlighted. The request is "22", the link padded to two digits and ID
     * as a single digit; for example, link 0 and ID 4 give "22004". An ID above 9 would lengthen
     * the message.
     */
    private static void SelectColChannel(final LinearLayout[] LayCHConfigSelect, final int ID){
        ClearTapButton2x1(LayCHConfigSelect, MainActivity.ControllerMaxOut);
        control.TapLeftButton(LayCHConfigSelect[ID], true);


        DataSend ="22"+ string.FormatDigit(GetSelectedLink(), 2,"0")+String.valueOf(ID);
        BluetoothHandler.SendData(DataSend);

    }


}
