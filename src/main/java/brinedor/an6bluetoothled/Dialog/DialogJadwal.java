/*
 * Builds and drives the schedule dialog of a Bluetooth LED controller, with six schedule entries,
 * each with a start time, a transition length, per-channel levels and a storm intensity.
 * ClickSetJadwal must run first: it inflates the layout, creates the Dialog and calls InitLayout,
 * which fills the static one-element view arrays and wires every listener. ShowDialogJadwal then
 * sets up the channel arcs, shows the dialog and selects entry 0. Selecting an entry stores its
 * fixture code (index + 51) in the shared SelectedFixture, which later commands read to address
 * the controller. Each user edit sends a short digit-string command through
 * BluetoothHandler.SendData, and the public Set* methods let other code update the views with
 * animation. Listeners other than the info icon's ignore input while Animation.getTextViewAnim()
 * is true.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.Animation;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.ArcProgress;
import brinedor.an6bluetoothled.Library.BluetoothDataProcess;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.Library.ExternalFilesData;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.DialogNumberPicker;
import brinedor.an6bluetoothled.PeripheralDialog.DialogSeekBar;
import brinedor.an6bluetoothled.PeripheralDialog.InfoDialog;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.integer;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

public class DialogJadwal
{
    /**
     * Shared buffer for the last outgoing command string; each sender overwrites it just before
     * calling SendData.
     */
    private static String 	DataSend;
    /**
     * Holds the fixture code, not the entry index: index 0 is stored as 51 and index 5 as 56.
     * Callers subtract 51 to get the index back.
     */
    private static int 		SelectedFixture;

    /**
     * Number of schedule entries; it sizes the title, icon and drawable arrays, and index 5 is the
     * entry that hides the transition, channel and preview views.
     */
    private static int			JudulCount			= 6;
    /**
     * Drawable ids filled by InitLayout: the enabled icon is shown for the selected entry, the
     * disabled one for all others.
     */
    private static int[]		imgJudulEnable		= new int[JudulCount];
    private static int[]		imgJudulDisable		= new int[JudulCount];

    /**
     * Each view sits in element 0 of a one-element array, assigned by InitLayout, so any getter or
     * setter used before ClickSetJadwal dereferences null and throws.
     */
    private static TextView[]               txtSetJadwalJam                 = new TextView[1];
    private static TextView[]               txtSetJadwalTransisi            = new TextView[1];
    private static TextView[]               txtJadwalPreview                = new TextView[1];
    private static LinearLayout[]           LaySetJadwalTransisi            = new LinearLayout[1];
    private static RelativeLayout[]         LayJadwalCHMix                  = new RelativeLayout[1];
    private static Dialog[]                 dlgPreview                      = new Dialog[1];

    private static SeekBar[]		sbJadwalStormIntensity		= new SeekBar[1];
    private static TextView[]       txtJadwalStorm              = new TextView[1];
    private static Dialog[]         dlgSetJadwal                = new Dialog[1];
    /**
     * InitLayout assigns slots 0 to 9 and later dereferences every slot up to MaxCH, so this array
     * needs at least ten slots and no unfilled ones.
     */
    private static ArcProgress[]    apCH                        = new ArcProgress[MainActivity.MaxCH];
    private static TextView[]       txtJadwalJudul              = new TextView[JudulCount];
    private static ImageView[]      imgJudul                    = new ImageView[JudulCount];
    private static TextView[]       txtJadwalKetTransisi        = new TextView[1];
    private static ImageView[]      imgJadwalInfo               = new ImageView[1];

    // Fixture codes of the schedule entries start at 51
    private static void SetSelectedFixture(int val) { SelectedFixture = val + 51; }
    public static int GetSelectedFixture() { return SelectedFixture; }

    /**
     * SeekBar.setProgress fires onProgressChanged, so the label text follows. No command is sent,
     * because only onStopTrackingTouch sends.
     */
    public static void SetJadwalStorm(int val) { sbJadwalStormIntensity[0].setProgress(val); }
    public static int GetJadwalStorm () { return sbJadwalStormIntensity[0].getProgress(); }

    /**
     * Values outside 0 to 2 add no suffix; for example, 3 yields "Storm Intensity | ".
     */
    public static void SetTextJadwalStorm(int val)
    {
        String TextStormJadwal = "Storm Intensity | ";

        if (val == 0) TextStormJadwal 	+= "Disable";
        else if (val == 1) TextStormJadwal 	+= "Rare";
        else if (val == 2) TextStormJadwal 	+= "Often";

        txtJadwalStorm[0].setText(TextStormJadwal);
    }

    /**
     * Returns the seek bar progress, the same value as GetJadwalStorm, not the label text.
     */
    public static int GetTextJadwalStorm() { return sbJadwalStormIntensity[0].getProgress(); }

    public static Dialog GetDialogSetJadwal() { return dlgSetJadwal[0]; }

    /**
     * Creates the dialog and its views but does not show it; ShowDialogJadwal does that and
     * depends on this having run.
     */
    public static Dialog ClickSetJadwal()
    {
        LayoutInflater li = LayoutInflater.from(App.getContext());
        int Layout = R.layout.dialog_jadwal;
        View DialogView = li.inflate(Layout, null);

        dlgSetJadwal[0] = new Dialog(App.getContext());
        dlgSetJadwal[0].requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgSetJadwal[0].setContentView(DialogView);
        dlgSetJadwal[0].setCanceledOnTouchOutside(false);

        // Outside touches are disabled, so this runs on other cancels such as the back key. It
        // sends "01010" and shows the main screen's loading indicator.
        dlgSetJadwal[0].setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                DataSend = "01010";
                BluetoothHandler.SendData(DataSend);
                MainActivity.ShowLoadingRT();
            }
        });

        // Must come after dlgSetJadwal[0] is assigned, because InitLayout may pass
        // GetDialogSetJadwal() to the info-icon animation.
        InitLayout(DialogView);
        return dlgSetJadwal[0];
    }

    /**
     * Only the controller's channel count is reset and made visible; higher channels stay GONE
     * from InitLayout. Progress restarts at 0 until SetapCHMixJadwal brings in values.
     */
    public static void ShowDialogJadwal()
    {
        DataAn6 an6 = MainActivity.GetDataAn6();
        for (int i=0;i<an6.getControllerMaxCH();i++)
        {
            apCH[i].setFinishedStrokeColor(integer.getColorRes(an6.getCHColor(i)));
            apCH[i].setUnfinishedStrokeColor(integer.getColorRes(R.color.colorFontDisable));
            apCH[i].setProgress(0);
            apCH[i].setVisibility(View.VISIBLE);
        }

        dlgSetJadwal[0].show();
        // Selecting entry 0 after show sends the request for fixture 51 and sets the visibility of
        // the entry-specific views.
        SelectJadwalJudul(0);
    }

    /**
     * Binds every view of the inflated layout into the static arrays, fills the icon tables and
     * attaches all listeners; it runs once per ClickSetJadwal.
     */
    private static void InitLayout(View DialogView)
    {
        control.txtViewInital(DialogView, R.id.txtJadwalHeader, "Jadwal Setting");
        control.txtViewInital(DialogView, R.id.txtSetJadwalJamJudul, "Waktu");
        control.txtViewInital(DialogView, R.id.txtSetJadwalJudulTransisi, "Transisi");
        txtSetJadwalJam[0] 			= control.txtViewInital(DialogView, R.id.txtSetJadwalJam, "00:00");
        txtSetJadwalTransisi[0] 	= control.txtViewInital(DialogView, R.id.txtSetJadwalTransisi, "0");
        txtJadwalKetTransisi[0] 		= control.txtViewInital(DialogView, R.id.txtJadwalKetTransisi, "Menit");
        TextView txtSetJadwalColor  = control.txtViewInital(DialogView, R.id.txtSetJadwalColor, "Set Intensitas LED");

        // Entry titles come from string.JadwalToString, indexed 0 to 5 in the same order as the
        // icon arrays.
        txtJadwalJudul[0] 	= control.txtViewInital(DialogView, R.id.txtJadwalJudulPagi, string.JadwalToString(0));
        txtJadwalJudul[1] 	= control.txtViewInital(DialogView, R.id.txtJadwalJudulSiang, string.JadwalToString(1));
        txtJadwalJudul[2] 	= control.txtViewInital(DialogView, R.id.txtJadwalJudulSore, string.JadwalToString(2));
        txtJadwalJudul[3] 	= control.txtViewInital(DialogView, R.id.txtJadwalJudulMalam, string.JadwalToString(3));
        txtJadwalJudul[4] 	= control.txtViewInital(DialogView, R.id.txtJadwalJudulMoonL, string.JadwalToString(4));
        txtJadwalJudul[5] 	= control.txtViewInital(DialogView, R.id.txtJadwalJudulLEDOFF, string.JadwalToString(5));

        apCH[0] = (ArcProgress)DialogView.findViewById(R.id.apJadwalCH1);
        apCH[1] = (ArcProgress)DialogView.findViewById(R.id.apJadwalCH2);
        apCH[2] = (ArcProgress)DialogView.findViewById(R.id.apJadwalCH3);
        apCH[3] = (ArcProgress)DialogView.findViewById(R.id.apJadwalCH4);
        apCH[4] = (ArcProgress)DialogView.findViewById(R.id.apJadwalCH5);
        apCH[5] = (ArcProgress)DialogView.findViewById(R.id.apJadwalCH6);
        apCH[6] = (ArcProgress)DialogView.findViewById(R.id.apJadwalCH7);
        apCH[7] = (ArcProgress)DialogView.findViewById(R.id.apJadwalCH8);
        apCH[8] = (ArcProgress)DialogView.findViewById(R.id.apJadwalCH9);
        apCH[9] = (ArcProgress)DialogView.findViewById(R.id.apJadwalCH10);

        imgJudul[0] = (ImageView)DialogView.findViewById(R.id.imgJadwalPagi);
        imgJudul[1] = (ImageView)DialogView.findViewById(R.id.imgJadwalSiang);
        imgJudul[2] = (ImageView)DialogView.findViewById(R.id.imgJadwalSore);
        imgJudul[3] = (ImageView)DialogView.findViewById(R.id.imgJadwalMalam);
        imgJudul[4] = (ImageView)DialogView.findViewById(R.id.imgJadwalMoonL);
        imgJudul[5] = (ImageView)DialogView.findViewById(R.id.imgJadwalLEDOFF);

        imgJudulEnable[0] = R.drawable.ic_pagi;
        imgJudulEnable[1] = R.drawable.ic_siang;
        imgJudulEnable[2] = R.drawable.ic_sore;
        imgJudulEnable[3] = R.drawable.ic_malam;
        imgJudulEnable[4] = R.drawable.ic_moon;
        imgJudulEnable[5] = R.drawable.ic_led_off;

        imgJudulDisable[0] = R.drawable.ic_pagi_disable;
        imgJudulDisable[1] = R.drawable.ic_siang_disable;
        imgJudulDisable[2] = R.drawable.ic_sore_disable;
        imgJudulDisable[3] = R.drawable.ic_malam_disable;
        imgJudulDisable[4] = R.drawable.ic_moon_disable;
        imgJudulDisable[5] = R.drawable.ic_led_off_disable;

        LaySetJadwalTransisi[0]     = (LinearLayout)DialogView.findViewById(R.id.LaySetJadwalTransisi);
        LayJadwalCHMix[0]           = (RelativeLayout)DialogView.findViewById(R.id.LayJadwalCHMix);

        txtJadwalStorm[0]           = control.txtViewInital(DialogView, R.id.txtJadwalStorm, "Storm Intensity Zero");

        sbJadwalStormIntensity[0] = (SeekBar) DialogView.findViewById(R.id.sbJadwalStormIntensity);
        control.SetSeekBarColor(sbJadwalStormIntensity[0],R.color.ColMXWarm);

        sbJadwalStormIntensity[0].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (!Animation.getTextViewAnim())
                {
                    DialogJadwal.SetTextJadwalStorm(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            // Sends "30", then the entry index (not the fixture code) as two digits, then the
            // progress as one digit; for example, index 2 at progress 1 gives "30021".
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                if (!Animation.getTextViewAnim())
                {
                    int SelectedFixtures = GetSelectedFixture() - 51;
                    DataSend = "30" + string.FormatDigit(SelectedFixtures, 2, "0") +
                            string.FormatDigit(sbJadwalStormIntensity[0].getProgress(), 1, "0");

                    BluetoothHandler.SendData(DataSend);
                }
            }
        });

        txtJadwalPreview[0] = control.txtViewInital(DialogView, R.id.txtJadwalPreview, "Start Jadwal Preview..");
        txtJadwalPreview[0].setTypeface(MainActivity.tfFont, Typeface.ITALIC);
        // Opens the preview dialog; SelectJadwalJudul hides this text for entry 5.
        txtJadwalPreview[0].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!Animation.getTextViewAnim())
                    DialogJadwalPreview.ClickJadwalPreview();
            }
        });

        // The title text and the icon of each entry both select the same index.
        for (int i=0; i<JudulCount; i++)
        {
            TextJudulClick(txtJadwalJudul[i],i);
            ImageJudulClick(imgJudul[i],i);
        }

        // Opens the manual channel dialog titled with the current entry name, recovered from the
        // fixture code by subtracting 51.
        txtSetJadwalColor.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!Animation.getTextViewAnim())
                    DialogManual.ManualSet("Jadwal " + string.JadwalToString(DialogJadwal.GetSelectedFixture() - 51));
            }
        });

        SetJadwalJamClick();
        SetJadwalTransisiClick();

        // All arcs start hidden; ShowDialogJadwal reveals only as many as the controller has
        // channels.
        for (int i=0; i < MainActivity.MaxCH; i++)
        {
            apCH[i].setVisibility(View.GONE);
            SetClickAProgress(i, apCH[i]);
        }

        imgJadwalInfo[0]                = (ImageView)DialogView.findViewById(R.id.imgJadwalInfo);
        imgJadwalInfo[0].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shows a static info image; this is the only listener without the animation
                // check.
                InfoDialog SetJadwal = InfoDialog.newInstance(App.getContext(), R.drawable.img_info_jadwal, true);
                SetJadwal.show();
            }
        });

        // The stored flag defaults to 0 when absent, so the info icon blinks until that key holds
        // a non-zero value.
        if (ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBDisplayBlinkInfoKey(), 0) == 0)
            Animation.SetImageAnimation(GetDialogSetJadwal(), imgJadwalInfo[0], true);
    }

    /**
     * Tapping an arc opens a seek-bar dialog seeded with the arc's current progress and the
     * channel's color.
     */
    private static void SetClickAProgress(final int idx, final ArcProgress ApClick)
    {
        ApClick.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!Animation.getTextViewAnim()) {
                    DataAn6 an6 = MainActivity.GetDataAn6();
                    DialogSeekBar.ShowSeekBar(idx,
                            "Jadwal " + string.JadwalToString(DialogJadwal.GetSelectedFixture() - 51),
                            "", "02", "CH" + String.valueOf(idx + 1),
                            ApClick.getProgress(), an6.getCHColor(idx), new DialogSeekBar() {
                                @Override
                                public void run() {
                                    // After the picker closes, the arc takes the chosen value,
                                    // then "13" + fixture code + "0" is sent; for example, fixture
                                    // 53 gives "13530". The string carries neither the channel nor
                                    // the level.
                                    ApClick.setProgress(getProgress());
                                    // This local DataSend shadows the static field, so the shared
                                    // buffer is left unchanged here.
                                    String DataSend = "13" + string.FormatDigit(GetSelectedFixture(), 2, "0") + "0";
                                    BluetoothHandler.SendData(DataSend);
                                }
                            });
                }
            }
        });
    }

    public static ImageView GetImageViewJadwal() {
        return imgJadwalInfo[0];
    }

    /**
     * Switches the dialog to entry idx: it resets the received-data counter, greys every title and
     * icon, then highlights the chosen one and records its fixture code.
     */
    static void SelectJadwalJudul(int idx)
    {
        BluetoothDataProcess.InitReceivedCount();
        control.ClearTxtJudul(txtJadwalJudul, JudulCount);
        ClearImgJudul(imgJudul, JudulCount, imgJudulDisable);
        SetSelectedFixture(idx);
        control.SetTextSelector(txtJadwalJudul[idx], true);
        control.SetImageView(imgJudul[idx],imgJudulEnable[idx]);

        // idx + 51 is always two digits for indices 0 to 5; for example, idx 3 sends "06540".
        DataSend = "06" + String.valueOf(idx + 51) + "0";
        BluetoothHandler.SendData(DataSend);

        // Entry 5 shows only its time, so the transition row, channel mix and preview link are
        // hidden; every other entry restores them.
        if (idx == 5)
        {
            LaySetJadwalTransisi[0].setVisibility(View.GONE);
            LayJadwalCHMix[0].setVisibility(View.GONE);
            txtJadwalPreview[0].setVisibility(View.GONE);
        }
        else
        {
            LaySetJadwalTransisi[0].setVisibility(View.VISIBLE);
            LayJadwalCHMix[0].setVisibility(View.VISIBLE);
            txtJadwalPreview[0].setVisibility(View.VISIBLE);
        }
    }

    private static void TextJudulClick(TextView txtJud, final int idx)
    {
        txtJud.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (!Animation.getTextViewAnim())
                    DialogJadwal.SelectJadwalJudul(idx);
            }
        });
    }

    private static void ImageJudulClick(ImageView imgJud, final int idx)
    {
        imgJud.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!Animation.getTextViewAnim())
                    DialogJadwal.SelectJadwalJudul(idx);
            }
        });
    }

    /**
     * Sets each of the first imgCount icons to the matching drawable; both arrays must hold at
     * least imgCount items.
     */
    private static void ClearImgJudul(ImageView[] imgV, int imgCount, int[] iArrayDrawable)
    {
        for (int i=0; i<imgCount; i++)
            control.SetImageView(imgV[i], iArrayDrawable[i]);
    }

    /**
     * Ignored until the dialog exists; otherwise the arc animates from its current progress to
     * Val.
     */
    public static void SetapCHMixJadwal(int idx, int Val)
    {
        if (dlgSetJadwal[0] != null)    Animation.startArcProgressAnim(apCH[idx],apCH[idx].getProgress(), Val);
    }

    static int GetapCHMixJadwal(int idx)
    {
        return apCH[idx].getProgress();
    }

    /**
     * Reads the current hour and minute from the label text and animates the clock from there to
     * the new values.
     */
    public static void SetJadwalJam(int Jam, int Menit)
    {
        int sJam = integer.ClockToInt(String.valueOf(txtSetJadwalJam[0].getText()), "J");
        int sMenit = integer.ClockToInt(String.valueOf(txtSetJadwalJam[0].getText()), "M");
        Animation.startClockViewAnim(txtSetJadwalJam[0], sJam, Jam, sMenit, Menit);
    }

    private static void SetJadwalJamClick()
    {
        txtSetJadwalJam[0].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!Animation.getTextViewAnim())
                {
                    // The label is expected as "HH:MM": characters 0 to 1 are the hour and
                    // everything from index 3 on is the minute, so "07:45" gives 7 and 45. Any
                    // other shape makes parseInt throw.
                    String sJam = String.valueOf(txtSetJadwalJam[0].getText()).substring(0,2);
                    String sMenit = String.valueOf(txtSetJadwalJam[0].getText());
                    sMenit = sMenit.substring(3, sMenit.length());

                    int hour =  Integer.parseInt(sJam);
                    int minute =  Integer.parseInt(sMenit);

                    // The final true opens the picker in 24-hour mode, preset to the time shown.
                    TimePickerDialog mTimePicker = new TimePickerDialog(App.getContext(), R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener()
                    {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute)
                        {
                            SetJadwalJam(selectedHour, selectedMinute);
                            // This command has no prefix: fixture code, hour and minute, each two
                            // digits, so fixture 52 at 6:05 sends "520605".
                            BluetoothHandler.SendData(string.FormatDigit(GetSelectedFixture(), 2,"0") +
                                                      string.FormatDigit(selectedHour, 2,"0") +
                                                      string.FormatDigit(selectedMinute, 2,"0"));
                        }
                    }, hour, minute, true);

                    mTimePicker.setTitle("Select Time");
                    mTimePicker.show();
                }
            }
        });
    }

    /**
     * The label must hold a plain integer, which is the animation's starting value.
     */
    public static void SetJadwalTransisi(int Transisi) {
        Animation.startTextViewAnim(txtSetJadwalTransisi[0],
                Integer.parseInt(String.valueOf(txtSetJadwalTransisi[0].getText())), Transisi, "Transisi");
    }

    /**
     * The picker's minimum, maximum and step come from integer resources, and it opens at the
     * value shown.
     */
    private static void SetJadwalTransisiClick() {
        txtSetJadwalTransisi[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Animation.getTextViewAnim()) {
                    DialogNumberPicker.ShowDialogNumberPicker(integer.GetIntRes(R.integer.min_Transisi),
                            integer.GetIntRes(R.integer.max_Transisi),
                            integer.GetIntRes(R.integer.Transisi_range),
                            "Select Transisi",
                            txtSetJadwalTransisi[0].getText().toString(),
                            new DialogNumberPicker() {
                                @Override
                                public void run() {
                                    txtSetJadwalTransisi[0].setText(getFormatedValue());
                                    // "07" + fixture code (two digits) + minutes (three digits);
                                    // for example, fixture 51 with 15 sends "0751015".
                                    DataSend = "07" + string.FormatDigit(GetSelectedFixture(), 2, "0") +
                                            string.FormatDigit(getValue(), 3, "0");
                                    BluetoothHandler.SendData(DataSend);
                                }
                            });
                }
            }
        });

        // Tapping the unit label opens the same picker and sends the same command as tapping the
        // value.
        txtJadwalKetTransisi[0].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!Animation.getTextViewAnim())
                {
                    DialogNumberPicker.ShowDialogNumberPicker(integer.GetIntRes(R.integer.min_Transisi),
                            integer.GetIntRes(R.integer.max_Transisi),
                            integer.GetIntRes(R.integer.Transisi_range),
                            "Select Transisi",
                            txtSetJadwalTransisi[0].getText().toString(),
                            new DialogNumberPicker()
                            {
                                @Override
                                public void run()
                                {
                                    txtSetJadwalTransisi[0].setText(getFormatedValue());
                                    DataSend = "07" + string.FormatDigit(GetSelectedFixture(), 2, "0") +
                                            string.FormatDigit(getValue(), 3, "0");
                                    BluetoothHandler.SendData(DataSend);
                                }
                            });
                }
            }
        });
    }
}
