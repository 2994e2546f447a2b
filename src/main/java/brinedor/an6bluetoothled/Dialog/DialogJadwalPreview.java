/*
 * Builds and drives a schedule preview dialog whose widgets sit in single-slot static arrays, so
 * other code can push the clock, the current and next schedule, and the channel arc stack into it
 * while it is open. ClickJadwalPreview inflates the layout, wires the widgets through
 * InitLayoutJadwalPreview, shows the dialog and then sends a Bluetooth command. The Set* methods
 * write only while the dialog is showing, but they read dlgPreview[0] first, so ClickJadwalPreview
 * must have run at least once before them. The speed arrows move a shared delay in steps of 5 and
 * resend it. Cancelling reselects the schedule in DialogJadwal before dismissing.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.ArcProgressStackView;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.integer;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogJadwalPreview {

    /**
     * Single-element arrays hold the current dialog and its views; each ClickJadwalPreview call
     * replaces every slot.
     */
    private static Dialog[] dlgPreview = new Dialog[1];
    private static View[] DialogView = new View[1];
    private static TextView[] txtPrevClock = new TextView[1];

    private static ArcProgressStackView[] apPrevColorMix = new ArcProgressStackView[1];
    private static TextView[] txtPrevJadwal = new TextView[1];
    private static ImageView[] imgPrevJadwal = new ImageView[1];
    private static TextView[] txtPrevJadwalBerikutnya = new TextView[1];

    /**
     * Preview delay, starting at 20; SetDelayPreview only accepts values from 5 to 99.
     */
    private static int DelayPreview = 20;


    public static void SetPrevClock(int Jam, int Menit){
        // Both values are zero-padded to two digits, so 7 and 5 show as "07:05".
        if(dlgPreview[0].isShowing()) txtPrevClock[0].setText(string.FormatDigit(Jam,2,"0") + ":" + string.FormatDigit(Menit,2,"0"));
    }

    /**
     * Returns the arc stack from the latest InitLayoutJadwalPreview, or null if no preview has
     * been opened yet.
     */
    public static ArcProgressStackView GetPreviewAPStack(){
        return apPrevColorMix[0];
    }

    public static void SetPrevJadwal(String Jadwal){
        if(dlgPreview[0].isShowing()) {
            txtPrevJadwal[0].setText(Jadwal);
            // The icon is picked from the schedule text itself through integer.GetJadwalDrawable.
            SetImagePrevJadwal(integer.GetJadwalDrawable(Jadwal));
        }
    }

    private static void SetImagePrevJadwal(int drawable){

        // Context.getDrawable(int) exists only from API 21, so older devices use setImageResource
        // instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            imgPrevJadwal[0].setImageDrawable(App.getContext().getDrawable(drawable));
        else
            imgPrevJadwal[0].setImageResource(drawable);
    }

    public static void SetPrevJadwalBerikutnya(String Jadwal){
        if(dlgPreview[0].isShowing()) txtPrevJadwalBerikutnya[0].setText(Jadwal);
    }

    /**
     * Returns the dialog after it is shown and after the start command has been sent.
     */
    static Dialog ClickJadwalPreview() {

        LayoutInflater li = LayoutInflater.from(App.getContext());
        int Layout = R.layout.dialog_preview;
        DialogView[0] = li.inflate(Layout, null);

        dlgPreview[0] = new Dialog(App.getContext());
        // Android requires requestWindowFeature before setContentView, so this order must stay.
        dlgPreview[0].requestWindowFeature(Window.FEATURE_NO_TITLE);

        dlgPreview[0].setContentView(DialogView[0]);

        // With outside touches ignored, back is the only way to cancel, and it goes through
        // ClosePreviewDialog.
        dlgPreview[0].setCanceledOnTouchOutside(false);
        dlgPreview[0].setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ClosePreviewDialog();
            }
        });

        // Widgets are wired before show so that updates arriving right after opening find them.
        InitLayoutJadwalPreview(DialogView[0]);

        dlgPreview[0].show();

        BluetoothHandler.SendData("140600");
        return dlgPreview[0];
    }

    /**
     * Out-of-range values are ignored, not clamped: at 5, "<" asks for 0 and the delay stays 5; at
     * 95, ">" asks for 100 and it stays 95.
     */
    public static void SetDelayPreview(int Value){ // 5 s/d 99
        if(Value >= 5 && Value < 100) DelayPreview = Value;
    }

    private static int GetDelayPreview(){
        return DelayPreview;
    }

    private static void InitLayoutJadwalPreview(View DialogView) {

        DataAn6 an6 = MainActivity.GetDataAn6();

        apPrevColorMix[0] = (ArcProgressStackView) DialogView.findViewById(R.id.apPrevColorMix);
        // The arc stack is sized to the controller's channel count, and each channel then gets its
        // stored colour.
        control.InitialApStackRT(apPrevColorMix[0], MainActivity.CHName, an6.getControllerMaxCH());

        for(int i = 0; i < an6.getControllerMaxCH(); i++)
            control.SetApStackColor(apPrevColorMix[0], i, an6.getCHColor(i), an6.getControllerMaxCH());

        txtPrevClock[0] = control.txtViewInital(DialogView, R.id.txtPrevClock, "00:00");

        txtPrevJadwal[0] = control.txtViewInital(DialogView,R.id.txtPrevJadwal,"00:00");

        imgPrevJadwal[0] = (ImageView) DialogView.findViewById(R.id.imgPrevJadwal);

        // Heading labels are initialised but not kept, since they never change.
        control.txtViewInital(DialogView,R.id.txtPrevJudulJadwalBerikutnya,"Jadwal Berikutnya");
        txtPrevJadwalBerikutnya[0] = control.txtViewInital(DialogView, R.id.txtPrevJadwalBerikutnya, "");

        control.txtViewInital(DialogView, R.id.txtPrevJudulSpeed,"Preview Speed");

        TextView txtPrevProgress = control.txtViewInital(DialogView,R.id.txtPrevProgress,"Preview In Progress..");
        txtPrevProgress.setTypeface(MainActivity.tfFont, Typeface.ITALIC);


        TextView txtPrevSpeedDecrease = control.txtViewInital(DialogView,R.id.txtPrevSpeedDec,"");
        txtPrevSpeedDecrease.setText("<");
        txtPrevSpeedDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDelayPreview(GetDelayPreview()-5);
                // The delay is appended without padding, so 20 sends "190020" and 5 sends "19005".
                // The command goes out even when the value did not change.
                BluetoothHandler.SendData("1900" + String.valueOf(GetDelayPreview()));
            }
        });

        TextView txtPrevSpeedInc = control.txtViewInital(DialogView, R.id.txtPrevSpeedInc, "");
        txtPrevSpeedInc.setText(">");
        txtPrevSpeedInc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDelayPreview(GetDelayPreview()+5);
                BluetoothHandler.SendData("1900" + String.valueOf(GetDelayPreview()));
            }
        });
    }

    private static void ClosePreviewDialog(){

        // Reselects the schedule title in DialogJadwal at the selected fixture minus 51 before the
        // dialog goes away.
        DialogJadwal.SelectJadwalJudul(DialogJadwal.GetSelectedFixture()-51);
        dlgPreview[0].dismiss();

    }
}
