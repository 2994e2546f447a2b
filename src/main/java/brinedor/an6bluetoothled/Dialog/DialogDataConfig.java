/*
 * Runs the transmission data configuration screen for the Bluetooth LED device. ShowDataConfig
 * shows a loading dialog, sends a start command and waits 500 ms before SetDataConfig builds the
 * dialog and InitLayout wires its views. The transmission test resets eight line labels to
 * "Checking", sends a test command and validates after 1.5 s. It relies on SetDCTestTransmission
 * having marked each line OK by then. Static single-slot arrays keep the current dialog and views
 * reachable from the public setters and getters between calls.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.Library.Animation;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.BluetoothDataProcess;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.Library.ExternalFilesData;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.DialogNumberPicker;
import brinedor.an6bluetoothled.PeripheralDialog.InfoDialog;
import brinedor.an6bluetoothled.PeripheralDialog.LoadingDialog;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogDataConfig {

    /**
     * One label per transmission line; InitLayout fills slots 0 to 7 and the test loops walk
     * exactly eight, so the array must hold at least eight.
     */
    private static TextView[] txtDCTestTransmission = new TextView[BluetoothDataProcess.GetMaxLoopData()];
    /**
     * Held as text because it is only read once, as the initial text of the speed field when
     * InitLayout runs.
     */
    private static String DCTransmissionSpeed = "0";
    private static Dialog[] dlgDataConfig = new Dialog[1];
    private static String DataSend;
    private static CountDownTimer tmrTransmissionTest = null;
    private static RelativeLayout[] layDCTestTransmission = new RelativeLayout[1];
    private static TextView[] txtDCTransmissionSpeed = new TextView[1];
    private static ImageView[] imgDataConfigInfo = new ImageView[1];
    private static TextView[] txtDCTestTransmissionResultOK = new TextView[1];

    public static void SetDCTestTransmission(int idx)
    {
        final String sVal = "Transmission Line " + String.valueOf(idx + 1) + " : OK";
        txtDCTestTransmission[idx].setText(sVal);
    }

    /**
     * Changes only the stored text, so a call made after the dialog is built does not update the
     * visible speed field.
     */
    public static void SetDCTransmissionSpeed(int Speed)
    {
        DCTransmissionSpeed = String.valueOf(Speed);
    }

    public static Dialog GetDialogDataConfig()
    {
        return dlgDataConfig[0];
    }

    /**
     * The loading dialog's cancel listener is empty, so cancelling it does not stop the timer
     * below from opening the config dialog.
     */
    static void ShowDataConfig()
    {
        final LoadingDialog ShowDataProgress = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        ShowDataProgress.setText("Starting Data Config");

        ShowDataProgress.show();

        // The received count is reset before the command goes out.
        BluetoothDataProcess.InitReceivedCount();
        BluetoothHandler.SendData("41000");

        // The config dialog is built only when this 500 ms timer finishes. Any
        // SetDCTransmissionSpeed call made during the wait therefore shows up in the speed field.
        new CountDownTimer(500, 500) {
            public void onTick(long i) {

            }

            public void onFinish() {
                ShowDataProgress.dismiss();

                SetDataConfig();
            }
        }.start();
    }

    private static void SetDataConfig()
    {
        // Must be assigned before InitLayout runs, because InitLayout reads it through
        // GetDialogDataConfig to attach the info icon animation.
        dlgDataConfig[0] = control.GetDialog(R.layout.dialog_data_config, false);
        dlgDataConfig[0].setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog sends the same command string that
                // DialogDemo.CloseDemoDialog sends.
                DataSend = "01010";
                BluetoothHandler.SendData(DataSend);
            }
        });

        BluetoothDataProcess.InitReceivedCount();

        InitLayout(control.GetDialogView());

        dlgDataConfig[0].show();
    }

    private static void InitLayout(View DialogView)
    {
        control.txtViewInital(DialogView, R.id.txtDCHeader, "Transmission Data");

        control.txtViewInital(DialogView, R.id.txtDCTestTransmissionResultJudul, "Result");

        txtDCTestTransmission[0] = control.txtViewInital(DialogView, R.id.txtDCTestTransmission01, "Transmission Line 1 : Checking");
        txtDCTestTransmission[1] = control.txtViewInital(DialogView, R.id.txtDCTestTransmission02, "Transmission Line 2 : Checking");
        txtDCTestTransmission[2] = control.txtViewInital(DialogView, R.id.txtDCTestTransmission03, "Transmission Line 3 : Checking");
        txtDCTestTransmission[3] = control.txtViewInital(DialogView, R.id.txtDCTestTransmission04, "Transmission Tes 4 : Checking");
        txtDCTestTransmission[4] = control.txtViewInital(DialogView, R.id.txtDCTestTransmission05, "Transmission Line 5 : Checking");
        txtDCTestTransmission[5] = control.txtViewInital(DialogView, R.id.txtDCTestTransmission06, "Transmission Line 6 : Checking");
        txtDCTestTransmission[6] = control.txtViewInital(DialogView, R.id.txtDCTestTransmission07, "Transmission Line 7 : Checking");
        txtDCTestTransmission[7] = control.txtViewInital(DialogView, R.id.txtDCTestTransmission08, "Transmission Line 8 : Checking");

        final TextView txtDCTransmissionTest = control.txtViewInital(DialogView, R.id.txtDCTransmissionTest, "Transmission Test..");
        txtDCTransmissionTest.setTypeface(MainActivity.tfFont, Typeface.ITALIC);

        txtDCTestTransmissionResultOK[0] = control.txtViewInital(DialogView, R.id.txtDCTestTransmissionResultOK, "In Progress");

        layDCTestTransmission[0] = (RelativeLayout) DialogView.findViewById(R.id.layDCTestTransmission);
        layDCTestTransmission[0].setVisibility(View.GONE);

        // Puts the line labels and the summary in the "Checking" state before the result area is
        // ever shown.
        InitTransmissionTest();

        txtDCTransmissionTest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BluetoothDataProcess.InitReceivedCount();

                InitTransmissionTest();

                // Cancelling the previous timer stops its onFinish from judging this new run early
                // against freshly reset labels.
                if (tmrTransmissionTest != null) {
                    tmrTransmissionTest.cancel();
                }

                DataSend = "39080";
                BluetoothHandler.SendData(DataSend);

                layDCTestTransmission[0].setVisibility(View.VISIBLE);

                // Only onFinish matters: validation happens 1500 ms after the click, and the field
                // is cleared afterwards so the next click has no finished timer to cancel.
                tmrTransmissionTest = new CountDownTimer(1500, 1000) {
                    public void onTick(long i) {
                    }

                    public void onFinish() {
                        ValidTransmissionTest();

                        tmrTransmissionTest = null;
                    }
                }.start();
            }
        });

        txtDCTransmissionSpeed[0] = control.txtViewInital(DialogView, R.id.txtDCTransmissionSpeed, DCTransmissionSpeed);
        txtDCTransmissionSpeed[0].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShowInputTransmissionNumber();
            }
        });

        TextView txtDCTransmissionSpeedJudul = control.txtViewInital(DialogView, R.id.txtDCTransmissionSpeedJudul, "Transmission Speed");
        txtDCTransmissionSpeedJudul.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShowInputTransmissionNumber();
            }
        });

        TextView txtDCTransmissionFormat = control.txtViewInital(DialogView, R.id.txtDCTransmissionFormat, "ms");
        txtDCTransmissionFormat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShowInputTransmissionNumber();
            }
        });

        imgDataConfigInfo[0] = (ImageView) DialogView.findViewById(R.id.imgDataConfigInfo);

        imgDataConfigInfo[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final InfoDialog SetDataConfig = InfoDialog.newInstance(App.getContext(), R.drawable.img_info_transmission, true);
                SetDataConfig.show();
            }
        });

        // Starts the info icon animation only when GetIntegerDB returns 0 for the blink-info key.
        if(ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBDisplayBlinkInfoKey(), 0) == 0) Animation.SetImageAnimation(GetDialogDataConfig(), imgDataConfigInfo[0], true);
    }

    /**
     * The picker starts from the field's current text. On a change, the value is appended to
     * "4000" unpadded, so 25 sends "400025" and 5 sends "40005"; the field then shows the
     * formatted value.
     */
    private static void ShowInputTransmissionNumber()
    {
        DialogNumberPicker.ShowDialogNumberPicker(5, 100, 5, "Select Speed", txtDCTransmissionSpeed[0].getText().toString(), new DialogNumberPicker() {
            public void run() {
                if (isChange()) {
                    BluetoothDataProcess.InitReceivedCount();

                    DataSend = "4000" + String.valueOf(getValue());
                    BluetoothHandler.SendData(DataSend);

                    txtDCTransmissionSpeed[0].setText(getFormatedValue());
                }
            }
        });
    }

    public static ImageView GetImageViewDataConfig()
    {
        return imgDataConfigInfo[0];
    }

    private static void InitTransmissionTest()
    {
        final String InProgress = "Checking";

        // Uses the same wording as SetDCTestTransmission with "Checking" in place of "OK", so
        // every line fails validation unless it is marked again.
        for(int i=0; i < 8; i++) txtDCTestTransmission[i].setText("Transmission Line " + String.valueOf(i + 1) + " : " + InProgress);

        txtDCTestTransmissionResultOK[0].setText(InProgress);
    }

    private static void ValidTransmissionTest()
    {
        boolean boolResult = true;

        for(int i=0; i < 8; i++)
        {
            final String sVal = "Transmission Line " + String.valueOf(i + 1) + " : OK";

            if(!String.valueOf(txtDCTestTransmission[i].getText()).equalsIgnoreCase(sVal))
            {
                txtDCTestTransmission[i].setText("Transmission Tes " + String.valueOf(i + 1) + " : Failed");

                boolResult = false;
            }
        }

        String Result;

        if(boolResult) Result = "Test OK"; else Result = "One or more Transmission have failed !!";

        txtDCTestTransmissionResultOK[0].setText(Result);
    }
}
