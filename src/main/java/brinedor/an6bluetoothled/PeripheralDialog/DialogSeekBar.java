/*
 * Shows a seek-bar dialog with an arc readout that sends each new level over Bluetooth and reports
 * the level through a DialogSeekBar passed as postrun. ShowSeekBar builds a fresh dialog through
 * getDialogSeekBar, then wires the bar, arc and step buttons in InitLayout. It then replaces the
 * cancel listener and shows the dialog. The dialog, the bar and the progress value are static, so
 * only the latest dialog is reachable and every instance reads the same progress.
 */
package brinedor.an6bluetoothled.PeripheralDialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.ArcProgress;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.integer;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

public class DialogSeekBar implements Runnable
{
    /**
     * Written by setProgress, the step buttons, InitLayout and the send handler; read by
     * getProgress.
     */
    private static int SeekBarProgress=0;
    private static boolean SeekbarChange=false;
    private static SeekBar[] sbControl= new SeekBar[1];
    private static Dialog dlgSeekBar;
    public void setProgress(int progress){
        SeekBarProgress = progress;
    }
    public int getProgress(){
        return SeekBarProgress;
    }
    public boolean isChange(){
        return SeekbarChange;
    }
    @Override
    public void run()
    {
    }
    /**
     * Inflates with App.getContext() and stores a new dialog in dlgSeekBar, replacing any earlier
     * one. Both ShowSeekBar overloads replace the cancel listener set here before showing the
     * dialog.
     */
    private static View getDialogSeekBar(final DialogSeekBar postrun){
        LayoutInflater li = LayoutInflater.from(App.getContext());
        final int Layout=R.layout.dialog_seek_bar;
        final View DialogView = li.inflate(Layout, null);
        dlgSeekBar=new Dialog(App.getContext());
        dlgSeekBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgSeekBar.setContentView(DialogView);
        dlgSeekBar.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog) {
                postrun.setProgress(sbControl[0].getProgress());
                postrun.run();
            }
        });
        return DialogView;
    }
    public static void ShowSeekBar(int ID, String Judul, String Keterangan, String DataCommand,
                                   String BottomText, final DialogSeekBar postrun)
    {
        View DialogView=getDialogSeekBar(postrun);
        InitLayout(DialogView, ID, Judul,Keterangan, DataCommand, BottomText, 0, R.color.ColMXWarm, postrun);
        // Replaces the listener from getDialogSeekBar, so on cancel postrun sees whatever
        // SeekBarProgress holds last.
        dlgSeekBar.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog) {
                postrun.run();
            }
        });
        dlgSeekBar.show();
    }
    /**
     * Like the other overload, except that the caller supplies the start progress and the bar
     * colour resource.
     */
    public static void ShowSeekBar(int ID, String Judul, String Keterangan, String DataCommand,
                                   String BottomText,int progress, int color, final DialogSeekBar postrun)
    {
        View DialogView=getDialogSeekBar(postrun);
        InitLayout(DialogView, ID, Judul,Keterangan, DataCommand, BottomText, progress, color, postrun);
        dlgSeekBar.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog) {
                postrun.run();
            }
        });
        dlgSeekBar.show();
    }
    private static void InitLayout(View DialogView, final int ID, String Judul, String Keterangan,
                                   final String DataCommand, String BottomText, int progress, int color, final DialogSeekBar postrun)
    {
        DataAn6 an6 = MainActivity.GetDataAn6();
        control.txtViewInital(DialogView, R.id.txtDialogSBHeader, Judul);
        TextView txtSeekBarKet = control.txtViewInital(DialogView, R.id.txtSeekBarKet, Keterangan + "..");
        txtSeekBarKet.setTypeface(MainActivity.tfFont, Typeface.ITALIC);
        if (Keterangan.equalsIgnoreCase(""))
            txtSeekBarKet.setVisibility(View.GONE);

        sbControl[0] = (SeekBar) DialogView.findViewById(R.id.sbSeekBar);
        control.SetSeekBarColor(sbControl[0], color);
        ArcProgress apControl= (ArcProgress)DialogView.findViewById(R.id.apSeekBar);

        // For "Volt" the bar shows the inverse of the channel trim, ignoring progress: a trim of
        // 30 starts the bar at 70.
        if (BottomText.equalsIgnoreCase("Volt"))
            sbControl[0].setProgress(100 - an6.getCHTrim(ID));
        else
            sbControl[0].setProgress(progress);

        // Taken from the bar so that getProgress reports the start level before any change.
        SeekBarProgress = sbControl[0].getProgress();
        apControl.setFinishedStrokeColor(integer.getColorRes(color));
        apControl.setUnfinishedStrokeColor(integer.getColorRes(R.color.colorFontDisable));
        apControl.setBottomText(BottomText);
        apControl.setProgress(sbControl[0].getProgress());
        SeekbarHandler.SetSeekbarHandler(ID, apControl, sbControl[0],new SeekbarHandler()
        {
            @Override
            public void run()
            {
                DataAn6 an6 = MainActivity.GetDataAn6();
                // Command "21" stores 100 minus the bar position as the channel trim and reports
                // the trim, so a bar at 70 stores and reports 30.
                if (DataCommand.equalsIgnoreCase("21")){
                    an6.setCHTrim(ID, 100 - getProgress());
                    SeekBarProgress=an6.getCHTrim(ID);
                }
                else{
                    SeekBarProgress=getProgress();
                }
                // The message is the command, then the ID padded to two digits with "0", then the
                // progress scaled from 0..100 to 0..255 and padded to three digits.
                String DataSend = DataCommand + string.FormatDigit(ID, 2, "0") +
                        string.FormatDigit(integer.map(SeekBarProgress, 0, 100, 0, 255), 3, "0");
                BluetoothHandler.SendData(DataSend);
            }
        });

        TextView txtBtnEditDec = control.txtViewInital(DialogView, R.id.txtBtnEditDec, "");
        txtBtnEditDec.setText("<");
        txtBtnEditDec.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // SeekBar clamps to its range, so a step below 0 leaves the value at 0, and
                // postrun gets 0.
                sbControl[0].setProgress(sbControl[0].getProgress() - 1);
                postrun.setProgress(sbControl[0].getProgress());
            }
        });

        TextView txtBtnEditInc = control.txtViewInital(DialogView, R.id.txtBtnEditInc, "");
        txtBtnEditInc.setText(">");
        txtBtnEditInc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sbControl[0].setProgress(sbControl[0].getProgress() + 1);
                postrun.setProgress(sbControl[0].getProgress());
            }
        });
    }
}
