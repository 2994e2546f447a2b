/*
 * Shows a dialog of per-channel seekbars and arcs that either drive the controller live or edit a
 * schedule's channel mix, chosen by comparing the header passed to ManualSet with the
 * R.string.Manual resource. In manual mode the bars start at 0, "03010" is sent on opening and
 * "01010" on closing. Otherwise the bars start from DialogJadwal's stored mix, and closing writes
 * them back and sends a "13" command with the selected fixture. ManualDialogIdx counts open
 * requests so repeated ManualSet calls build only one dialog until a close path resets it. Seekbar
 * moves are sent only while RelManual is enabled, which EnableDialogManualOnAnim toggles.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.Animation;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.ArcProgress;
import brinedor.an6bluetoothled.Library.BluetoothDataProcess;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.SeekbarHandler;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.integer;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public class DialogManual {
    /**
     * Arcs, seekbars and rows per channel, filled by InitLayout from ten explicit view ids each.
     */
    private static ArcProgress[] apCH = new ArcProgress[MainActivity.MaxCH];
    private static SeekBar[] sbCH = new SeekBar[MainActivity.MaxCH];

    private static Dialog[] dlgSetManual = new Dialog[1];
    /**
     * Number of ManualSet calls since the last close; only a value of 0 builds a new dialog.
     */
    private static int ManualDialogIdx  = 0;
    private static RelativeLayout[] RelManualCH = new RelativeLayout[MainActivity.MaxCH];
    private static RelativeLayout[] RelManual = new RelativeLayout[1];
    /**
     * Shared static counters; i is reused as the loop variable by InitLayout and
     * CloseManualDialog.
     */
    private static int i, idx;
    private static String DataSend;
    private static String ManualHeader;

    private static void SetManualHeader(String sHeader){
        ManualHeader = sHeader;
    }

    private static String GetManualHeader(){
        return ManualHeader;
    }

    /**
     * Animates both the bar and the arc from their current value to val. The check is on the
     * dialog reference, not on whether it is showing, so once a dialog has been built the call
     * runs even after it was dismissed.
     */
    public static void SetManualSeekbarProgress(int idx, int val){

        if(dlgSetManual[0] != null) {
            Animation.startSeekBarAnim(idx, sbCH[idx], sbCH[idx].getProgress(), val);
            Animation.startArcProgressAnim(apCH[idx], apCH[idx].getProgress(), val);
        }

    }

    /**
     * The header both titles the dialog and selects the mode for every later check.
     */
    public static void ManualSet(String sHeader) {

        if(ManualDialogIdx == 0) {

            LayoutInflater li = LayoutInflater.from(App.getContext());
            int Layout = R.layout.dialog_manual;
            View DialogView = li.inflate(Layout, null);

            dlgSetManual[0] = new Dialog(App.getContext());
            dlgSetManual[0].requestWindowFeature(Window.FEATURE_NO_TITLE);

            dlgSetManual[0].setContentView(DialogView);

            dlgSetManual[0].setCanceledOnTouchOutside(false);
            dlgSetManual[0].setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    CloseManualDialog();
                }
            });

            SetManualHeader(sHeader);
            // The received-data count is reset before the layout sends its opening command.
            BluetoothDataProcess.InitReceivedCount();

            InitLayout(DialogView);

            dlgSetManual[0].show();
        }

        // Incremented even when a dialog is already open, so a second call only raises the count.
        ManualDialogIdx++;

    }

    private static void InitLayout(View DialogView){

        control.txtViewInital(DialogView, R.id.txtDialogHeader, GetManualHeader());

        apCH[0] = (ArcProgress) DialogView.findViewById(R.id.apCH1);
        apCH[1] = (ArcProgress) DialogView.findViewById(R.id.apCH2);
        apCH[2] = (ArcProgress) DialogView.findViewById(R.id.apCH3);
        apCH[3] = (ArcProgress) DialogView.findViewById(R.id.apCH4);
        apCH[4] = (ArcProgress) DialogView.findViewById(R.id.apCH5);
        apCH[5] = (ArcProgress) DialogView.findViewById(R.id.apCH6);
        apCH[6] = (ArcProgress) DialogView.findViewById(R.id.apCH7);
        apCH[7] = (ArcProgress) DialogView.findViewById(R.id.apCH8);
        apCH[8] = (ArcProgress) DialogView.findViewById(R.id.apCH9);
        apCH[9] = (ArcProgress) DialogView.findViewById(R.id.apCH10);

        RelManualCH[0] = (RelativeLayout) DialogView.findViewById(R.id.RelManualCH1);
        RelManualCH[1] = (RelativeLayout) DialogView.findViewById(R.id.RelManualCH2);
        RelManualCH[2] = (RelativeLayout) DialogView.findViewById(R.id.RelManualCH3);
        RelManualCH[3] = (RelativeLayout) DialogView.findViewById(R.id.RelManualCH4);
        RelManualCH[4] = (RelativeLayout) DialogView.findViewById(R.id.RelManualCH5);
        RelManualCH[5] = (RelativeLayout) DialogView.findViewById(R.id.RelManualCH6);
        RelManualCH[6] = (RelativeLayout) DialogView.findViewById(R.id.RelManualCH7);
        RelManualCH[7] = (RelativeLayout) DialogView.findViewById(R.id.RelManualCH8);
        RelManualCH[8] = (RelativeLayout) DialogView.findViewById(R.id.RelManualCH9);
        RelManualCH[9] = (RelativeLayout) DialogView.findViewById(R.id.RelManualCH10);


        sbCH[0] = (SeekBar) DialogView.findViewById(R.id.sbCH1);
        sbCH[1] = (SeekBar) DialogView.findViewById(R.id.sbCH2);
        sbCH[2] = (SeekBar) DialogView.findViewById(R.id.sbCH3);
        sbCH[3] = (SeekBar) DialogView.findViewById(R.id.sbCH4);
        sbCH[4] = (SeekBar) DialogView.findViewById(R.id.sbCH5);
        sbCH[5] = (SeekBar) DialogView.findViewById(R.id.sbCH6);
        sbCH[6] = (SeekBar) DialogView.findViewById(R.id.sbCH7);
        sbCH[7] = (SeekBar) DialogView.findViewById(R.id.sbCH8);
        sbCH[8] = (SeekBar) DialogView.findViewById(R.id.sbCH9);
        sbCH[9] = (SeekBar) DialogView.findViewById(R.id.sbCH10);

        // All ten rows are hidden first, then only the controller's channels are shown again, e.g.
        // 6 channels leave rows 7 to 10 hidden.
        for(i = 0; i < MainActivity.MaxCH; i++){
            RelManualCH[i].setVisibility(View.GONE);
        }

        DataAn6 an6 = MainActivity.GetDataAn6();

        for(i = 0; i < an6.getControllerMaxCH(); i++){

            apCH[i].setFinishedStrokeColor(integer.getColorRes(an6.getCHColor(i)));
            apCH[i].setUnfinishedStrokeColor(integer.getColorRes(R.color.colorFontDisable));

            final int ArcProgessValue;
            // Manual mode starts every channel at 0; schedule editing starts from the value
            // DialogJadwal holds for that channel.
            if(GetManualHeader().equalsIgnoreCase(string.GetStringRes(R.string.Manual))) ArcProgessValue = 0;
            else ArcProgessValue = DialogJadwal.GetapCHMixJadwal(i);

            // The send handler is attached before the starting value is animated in.
            SetSeekBarHandler(i);
            SetManualSeekbarProgress(i, ArcProgessValue);
            control.SetSeekBarColor(sbCH[i], an6.getCHColor(i));

            RelManualCH[i].setVisibility(View.VISIBLE);
        }

        if(GetManualHeader().equalsIgnoreCase(string.GetStringRes(R.string.Manual))) {
            DataSend = "03010";
            BluetoothHandler.SendData(DataSend);
        }

        RelManual[0] = (RelativeLayout) DialogView.findViewById(R.id.RelManual);

        ImageView imgManualClose = (ImageView) DialogView.findViewById(R.id.imgManualClose);
        imgManualClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Manual mode asks for confirmation before closing; schedule editing closes
                // straight away.
                if(ManualHeader.equalsIgnoreCase(string.GetStringRes(R.string.Manual))) CloseManualMode();
                else {
                    dlgSetManual[0].dismiss();
                    ManualDialogIdx = 0;
                    CloseManualDialog();
                }
            }
        });

    }

    /**
     * Close resets the count and runs CloseManualDialog. "Stanby Manual and Exit App" dismisses
     * and exits without CloseManualDialog, so "01010" is not sent.
     */
    public static void CloseManualMode(){

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        dlgSetManual[0].dismiss();
                        ManualDialogIdx = 0;
                        CloseManualDialog();

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dlgSetManual[0].dismiss();
                        ManualDialogIdx = 0;
                        App.ExitApp();

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());
        builder.setMessage("Close " + ManualHeader).setPositiveButton("Close", dialogClickListener)
                .setNegativeButton("Stanby Manual and Exit App", dialogClickListener).show();

    }

    public static void EnableDialogManualOnAnim(boolean enable){

        // While the dialog is showing, disabling RelManual makes the seekbar handler skip sending,
        // so bar changes made during animation are not transmitted.
        if(dlgSetManual[0].isShowing())
            RelManual[0].setEnabled(enable);

    }

    private static void SetSeekBarHandler(final int idx){
        SeekbarHandler.SetSeekbarHandler(idx, apCH[idx], sbCH[idx], new SeekbarHandler() {
            @Override
            public void run() {

                if(RelManual[0].isEnabled()) {
                    // Scales the 0 to 100 bar value to 0 to 255; the command is "02", the channel
                    // as two digits, then the value as three digits, e.g. channel 3 at 100 gives
                    // "0203255".
                    int progress = integer.map(getProgress(), 0, 100, 0, 255);

                    DataSend = "02" + string.FormatDigit(idx, 2, "0") + string.FormatDigit(progress, 3, "0");
                    BluetoothHandler.SendData(DataSend);
                }

            }
        });
    }

    /**
     * Also reached from the cancel listener and from the close paths, so it resets the open count
     * itself.
     */
    public static void CloseManualDialog(){

        ManualDialogIdx = 0;
        DataAn6 an6 = MainActivity.GetDataAn6();

        if(GetManualHeader().equalsIgnoreCase(string.GetStringRes(R.string.Manual))) {
            DataSend = "01010";
            BluetoothHandler.SendData(DataSend);
            // In manual mode the main screen shows its realtime loading state after the close
            // command.
            MainActivity.ShowLoadingRT();
        }
        else {
            for (i = 0; i < an6.getControllerMaxCH(); i++) {
                // Seekbar values are stored back into DialogJadwal before the command that ends
                // editing is sent.
                DialogJadwal.SetapCHMixJadwal(i, sbCH[i].getProgress());
            }

            // The fixture index is padded to two digits and followed by "0", e.g. fixture 7 gives
            // "13070".
            DataSend = "13" + string.FormatDigit(DialogJadwal.GetSelectedFixture(), 2, "0") + "0";
            BluetoothHandler.SendData(DataSend);
        }
    }
}
