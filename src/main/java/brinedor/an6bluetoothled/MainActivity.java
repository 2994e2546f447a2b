/*
 * Runs the main screen of an app that controls a Bluetooth LED controller. onCreate calls init,
 * which binds the layout's views into static one-element arrays, then BluetoothInit, which loads
 * the SPP UUID and the default adapter. Other classes then push live values through the static
 * SetRT*, SetApRT* and image methods, and switch the controls with EnableRTControl. A loading
 * dialog runs a chain of timers held in TimerSync until a reply dismisses it, and falls back to a
 * disconnect prompt. The static holders, the DataAn6 model in an6[0] and the App context are
 * shared state that init must fill before any static method is called.
 */
package brinedor.an6bluetoothled;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Dialog.DialogBluetooth;
import brinedor.an6bluetoothled.Dialog.DialogBuilder;
import brinedor.an6bluetoothled.Dialog.DialogChannel;
import brinedor.an6bluetoothled.Dialog.DialogChannelConfig;
import brinedor.an6bluetoothled.Dialog.DialogDataConfig;
import brinedor.an6bluetoothled.Dialog.DialogDemo;
import brinedor.an6bluetoothled.Dialog.DialogFan;
import brinedor.an6bluetoothled.Dialog.DialogGeneralConfig;
import brinedor.an6bluetoothled.Dialog.DialogImageSelect;
import brinedor.an6bluetoothled.Dialog.DialogJadwal;
import brinedor.an6bluetoothled.Dialog.DialogManual;
import brinedor.an6bluetoothled.Dialog.DialogMenu;
import brinedor.an6bluetoothled.Dialog.DialogSetClock;
import brinedor.an6bluetoothled.Dialog.DialogStorm;
import brinedor.an6bluetoothled.Dialog.DialogTemperature;
import brinedor.an6bluetoothled.Library.AdsHandler;
import brinedor.an6bluetoothled.Library.Animation;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.ArcProgress;
import brinedor.an6bluetoothled.Library.ArcProgressStackView;
import brinedor.an6bluetoothled.Library.BluetoothDataProcess;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.Library.CameraHandler;
import brinedor.an6bluetoothled.Library.DataModel;
import brinedor.an6bluetoothled.Library.ExternalFilesData;
import brinedor.an6bluetoothled.PeripheralDialog.InfoDialog;
import brinedor.an6bluetoothled.PeripheralDialog.LoadingDialog;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.integer;
import brinedor.an6bluetoothled.Procedure.string;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Views are kept in static fields so the dialog and handler classes can reach this screen through
 * static calls. Each onCreate overwrites these fields, so every static setter acts on the views of
 * the activity that last ran init.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * The value is read once, when the class loads, to size CHName and apCHMix, so changing it
     * later doesn't resize those arrays.
     */
    public static int MaxCH = 10;
    public static int ControllerMaxOut = 5;
    /**
     * init fills all ten slots with "CH1" to "CH10", and they are passed to
     * control.InitialApStackRT as the stack's channel labels.
     */
    public static String[] CHName = new String[MaxCH];

    public static BluetoothDevice device;
    /**
     * Set in BluetoothInit from the UUID string resource; stays null until the first onCreate.
     */
    public static UUID myUUID;
    public static boolean isBtConnected = false;

    public static CountDownTimer SearchBTTimer;
    public static ArrayList<DataModel> SearchBTList = new ArrayList<DataModel>();
    public static BluetoothSocket connectedBTSocket = null;

    public static BluetoothHandler.ThreadConnected myThreadConnected;


    public static String strReceived = "";
    public static String strReceivedFinal = "";

    public static Typeface tfFont;
    public static int iColMXBackColor;

    /**
     * Holds the body photo view at index 0 so static methods can change it; it stays null until
     * init binds it.
     */
    private static ImageView[] imgBodyJPEG = new ImageView[1];
    public static String BGBodyPhotoPath = "";

    private static ArcProgressStackView[] apStackCHMix = new ArcProgressStackView[1];
    private static RelativeLayout[] RelRTColorMix = new RelativeLayout[1];
    /**
     * Index 0 is the controller data model built in init; the temperature animation, the arc
     * colours and the exit dialog all read it.
     */
    private static DataAn6[] an6 = new DataAn6[1];

    private RelativeLayout RelPageOpening;
    private RelativeLayout RelPageRealtimeMonitor;

    private static TextView[] txtRTClockJam = new TextView[1];
    private static TextView[] txtRTClockDetik = new TextView[1];

    private static TextView[] txtRTTemperature = new TextView[1];
    private static ImageView[] imgRTTemperature = new ImageView[1];
    private static ImageView[] imgRTInfo = new ImageView[1];

    private static TextView[] txtRTFan = new TextView[1];
    private static ImageView[] imgRTFAN = new ImageView[1];

    private static TextView[] txtRTJadwal = new TextView[1];
    private static ImageView[] imgRTJadwal = new ImageView[1];

    private static TextView[] txtRTJadwalBerikutnya = new TextView[1];
    private static TextView[] txtRTJamJadwalBerikutnya = new TextView[1];
    private static TextView[] txtRTDeviceModel = new TextView[1];

    private static LinearLayout[] LayRTJadwal = new LinearLayout[1];
    private static LinearLayout[] LayRTFan = new LinearLayout[1];
    private static LinearLayout[] LayRTManual = new LinearLayout[1];
    private static LinearLayout[] LayRTTemperature = new LinearLayout[1];
    private static LinearLayout[] LayRTStormNow = new LinearLayout[1];
    private static LinearLayout[] LayRTDemo = new LinearLayout[1];
    private static RelativeLayout[] RelRTClock = new RelativeLayout[1];

    /**
     * Index 0 is the loading dialog most recently created; each Show method and each retry step
     * replaces it, and it is null until the first one is shown.
     */
    private static LoadingDialog[] RTLoading = new LoadingDialog[1];

    private static TextView[] txtOpeningAppVer = new TextView[1];
    private static TextView[] txtRealTimeAppVer = new TextView[1];

    /**
     * All ten entries are bound in init, and index i is the arc for channel i+1.
     */
    private static ArcProgress[] apCHMix = new ArcProgress[MaxCH];
    public static String menu_connect;
    /**
     * Non-null only during the three seconds after a first back press on the monitor page;
     * onBackPressed reads it to spot the second press.
     */
    private CountDownTimer TimerExit;


    /**
     * The stored path starts with the "file:" prefix that CameraHandler writes, and that prefix is
     * dropped before the rest is used as a file path. An empty value or a missing file leaves the
     * current image unchanged.
     */
    public static void SetImageFoto(){
        // A missing key returns the empty default, so nothing is loaded.
        String Path = ExternalFilesData.GetStringDB(ExternalFilesData.GetDBImageCropKey(),"");
        if (Path.length()>0){
            // For example "file:/storage/x.jpg" becomes "/storage/x.jpg".
            Path = Path.substring(5,Path.length());
            File imgFile = new File(Path);
            if(imgFile.exists()){ imgBodyJPEG[0].setImageURI(Uri.fromFile(imgFile)); }
        }
    }

    /**
     * init calls this before ValidasiFotoSupported reloads the saved photo, so a missing or
     * invalid file leaves the view blank.
     */
    public static void ClearImageFoto(){ imgBodyJPEG[0].setImageDrawable(null); }

    /**
     * Info icons blink only while the blink-info setting is 0, its default. The temperature icon
     * needs its own setting to be true, and that defaults to false. Turning the info icons'
     * blinking off always passes, so switching the setting off stops them at once.
     */
    public static void EnableAllBlinkImageAnim(boolean enable){
        if (!enable || ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBDisplayBlinkInfoKey(),0)==0) {
            Animation.SetImageAnimation(DialogBluetooth.GetDialogBluetooth(), DialogBluetooth.GetImageViewBluetooth(), enable);
            Animation.SetImageAnimation(GetImageViewRTInfo(), enable);
            Animation.SetImageAnimation(DialogSetClock.GetDialogSetClock(), DialogSetClock.GetImageViewSetClock(), enable);
            Animation.SetImageAnimation(DialogJadwal.GetDialogSetJadwal(), DialogJadwal.GetImageViewJadwal(), enable);
            Animation.SetImageAnimation(DialogTemperature.GetDialogTempMonitor(), DialogTemperature.GetImageViewTemperature(), enable);
            Animation.SetImageAnimation(DialogStorm.GetDialogStormConfig(), DialogStorm.GetImageViewStorm(), enable);
            Animation.SetImageAnimation(DialogChannel.GetDialogChannel(), DialogChannel.GetImageViewChannel(), enable);
            Animation.SetImageAnimation(DialogChannelConfig.GetDialogChannelConfig(), DialogChannelConfig.GetImageViewChannelConfig(), enable);
            Animation.SetImageAnimation(DialogDataConfig.GetDialogDataConfig(), DialogDataConfig.GetImageViewDataConfig(), enable);
        }
        // When this setting is false the call is skipped even with enable false;
        // SetRTImageTemperature checks the same setting, so the icon isn't blinking in that case.
        if (ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayBlinkTemperatureKey(),false)) {
            Animation.SetImageAnimation(GetImageViewRTTemperature(), enable);
        }
    }

    public static ArcProgressStackView GetMainAPStack(){ return apStackCHMix[0]; }

    /**
     * GONE takes the stack out of the layout, so neighbouring views close up its space; VISIBLE
     * restores it.
     */
    public static void SetDisplayCHMixStack(boolean Val) {
        if (Val) { apStackCHMix[0].setVisibility(View.VISIBLE); }
        else { apStackCHMix[0].setVisibility(View.GONE); }
    }

    /**
     * Same GONE/VISIBLE switch as the stack, applied to the percent arc block.
     */
    public static void SetDisplayCHMixPercent(boolean Val) {
        if (Val) { RelRTColorMix[0].setVisibility(View.VISIBLE); }
        else { RelRTColorMix[0].setVisibility(View.GONE); }
    }

    public static DataAn6 GetDataAn6(){ return an6[0]; }

    public static void SetRTClock(int Jam, int Menit, int Detik){
        // The start values come from the clock text on screen, so the animation runs from what is
        // shown to the new time. For example "07:59" to 8:00 animates the hour 7 to 8 and the
        // minute 59 to 0.
        int sJam = integer.ClockToInt(String.valueOf(txtRTClockJam[0].getText()),"J");
        int sMenit = integer.ClockToInt(String.valueOf(txtRTClockJam[0].getText()),"M");
        Animation.startClockViewAnim(txtRTClockJam[0],sJam,Jam,sMenit,Menit);
        // Seconds change without animation and are written with a width of 2 and a "0" fill.
        txtRTClockDetik[0].setText(string.FormatDigit(Detik, 2, "0"));
    }

    public static void SetRTTemperature(int Temperature){
        // The start comes from the model's stored temperature, not from the text, so the model
        // must still hold the old reading when this runs, or the animation starts at the new
        // value.
        Animation.startTextViewAnim(txtRTTemperature[0], an6[0].getTemperature(), Temperature,"C");
    }

    public static void SetRTImageTemperature(int drawable){
        // A resource id of 0 means no icon, and the drawable is cleared.
        if (drawable!=0){
            // Context.getDrawable(int) exists from API 21 (Lollipop); older systems use
            // setImageResource.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imgRTTemperature[0].setImageDrawable(App.getContext().getDrawable(drawable));
            } else {
                imgRTTemperature[0].setImageResource(drawable);
            }

            // Only the hot icon blinks, and only while the blink-temperature setting is true; any
            // other icon stops a blink left from before.
            if (drawable== R.drawable.img_temp_mon_hot &&
                    ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayBlinkTemperatureKey(),false)) {
                Animation.SetImageAnimation(imgRTTemperature[0], true);
            } else {
                Animation.SetImageAnimation(imgRTTemperature[0], false);
            }
        } else {
            imgRTTemperature[0].setImageDrawable(null);
        }
    }

    public static ImageView GetImageViewRTTemperature(){ return imgRTTemperature[0]; }

    public static ImageView GetImageViewRTInfo(){ return imgRTInfo[0]; }

    public static void SetRTFan(int FanSpeed){
        // The start is parsed from the percent text on screen, such as init's "0%", so "40%" to 75
        // animates 40 to 75.
        int Start = integer.PercentToInt(String.valueOf(txtRTFan[0].getText()));
        Animation.startTextViewAnim(txtRTFan[0], Start, FanSpeed,"P");
    }

    public static void SetRTImageFan(int drawable){
        // There is no zero check here, unlike SetRTImageTemperature, so callers must pass a real
        // drawable id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imgRTFAN[0].setImageDrawable(App.getContext().getDrawable(drawable));
        } else {
            imgRTFAN[0].setImageResource(drawable);
        }
    }

    /**
     * The text and the icon come from the same string: integer.GetJadwalDrawable maps it to the
     * drawable shown next to it.
     */
    public static void SetRTJadwal(String Jadwal){
        txtRTJadwal[0].setText(Jadwal);
        SetImageJadwal(integer.GetJadwalDrawable(Jadwal));
    }

    public static void SetImageJadwal(int drawable){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imgRTJadwal[0].setImageDrawable(App.getContext().getDrawable(drawable));
        } else {
            imgRTJadwal[0].setImageResource(drawable);
        }
    }

    public static void SetRTNextJadwal(String Jadwal){ txtRTJadwalBerikutnya[0].setText(Jadwal); }

    public static void SetRTNextJadwalJam(String Jam){ txtRTJamJadwalBerikutnya[0].setText(Jam); }

    public static void SetRTDeviceModel(String DevModel){ txtRTDeviceModel[0].setText(DevModel); }

    /**
     * setContentView must come before init because init looks views up with findViewById.
     * BluetoothInit comes after init because it writes into an6[0], which init creates.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        init();
        BluetoothInit();
    }

    private void BluetoothInit(){
        // UUID.fromString throws IllegalArgumentException if the resource isn't a valid UUID
        // string.
        myUUID = UUID.fromString(string.GetStringRes(R.string.UUID_STRING_WELL_KNOWN_SPP));

        // getDefaultAdapter returns null on hardware without Bluetooth, and that null is stored in
        // the model as it is.
        an6[0].setBTAdapter(BluetoothAdapter.getDefaultAdapter());
        // bt_on runs both when no adapter exists and when the adapter is switched off.
        if (an6[0].getBTAdapter() == null || !an6[0].getBTAdapter().isEnabled()){
            BluetoothHandler.bt_on(an6[0].getBTAdapter());
        }
    }

    /**
     * FLAG_KEEP_SCREEN_ON keeps the display lit while this window is visible. The cast needs App's
     * context to be an Activity, which init sets to this activity.
     */
    public static void SetAutoScreenOff() {
        ((Activity)App.getContext())
                .getWindow()
                .addFlags(WindowManager.
                        LayoutParams.
                        FLAG_KEEP_SCREEN_ON);
    }

    private void init() {
        // This runs first because the later steps here read App.getContext and App.getView,
        // including inside string.GetStringRes and control.txtViewInital.
        App.setContext(MainActivity.this, getWindow().getDecorView().getRootView());
        AdView mAdView = (AdView) findViewById(R.id.adVOpening);


        AdsHandler.AdsMob(mAdView, false);


        // The model must exist before InitApRTColor, later in init, reads its channel count and
        // colours.
        an6[0] = new DataAn6(MainActivity.this);
        an6[0].setMaxCH(MaxCH);
        an6[0].setNewFWVer(string.GetStringRes(R.string.FWVersion));

        menu_connect = string.GetStringRes(R.string.BTConnect);

        // Off by default; the flag is added only when the stored setting is true.
        if (ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayAutoOFFKey(),false))
            SetAutoScreenOff();



        // The font's asset path is itself a string resource; createFromAsset throws if that asset
        // doesn't exist.
        tfFont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.tfFont));

        // One label for each of the MaxCH slots, written in pairs: index 0 with 5, 1 with 6, and
        // so on.
        CHName[0] = "CH1";  CHName[5] = "CH6";
        CHName[1] = "CH2";  CHName[6] = "CH7";
        CHName[2] = "CH3";  CHName[7] = "CH8";
        CHName[3] = "CH4";  CHName[8] = "CH9";
        CHName[4] = "CH5";  CHName[9] = "CH10";

        DialogJadwal.ClickSetJadwal();


        RelPageRealtimeMonitor = (RelativeLayout) findViewById(R.id.RelPageRealtimeMonitor);
        RelPageOpening = (RelativeLayout) findViewById(R.id.RelPageOpening);

        imgRTJadwal[0] = (ImageView) findViewById(R.id.imgRTJadwal);
        // The view must be bound on the line above before SetImageJadwal, which writes to
        // imgRTJadwal[0].
        SetImageJadwal(R.drawable.ic_led_off);
        txtRTJadwal[0] = control.txtViewInital(App.getView(), R.id.txtRTJadwal, "OFF");
        LayRTJadwal[0] = (LinearLayout) findViewById(R.id.LayRTJadwal);
        LayRTJadwal[0].setOnClickListener(this);

        imgRTFAN[0] = (ImageView) findViewById(R.id.imgRTFAN);
        // The fan icon is bound first for the same reason, since SetRTImageFan writes to
        // imgRTFAN[0].
        SetRTImageFan(R.drawable.ic_fan_off);
        txtRTFan[0] = control.txtViewInital(App.getView(),R.id.txtRTFan,"0%");
        LayRTFan[0] = (LinearLayout) findViewById(R.id.LayRTFan);
        LayRTFan[0].setOnClickListener(this);

        control.txtViewInital(App.getView(),R.id.txtRTDemo,"Demo");
        LayRTDemo[0] = (LinearLayout) findViewById(R.id.LayRTDemo);
        LayRTDemo[0].setOnClickListener(this);

        control.txtViewInital(App.getView(),R.id.txtRTStormNow,"Storm");
        LayRTStormNow[0] = (LinearLayout) findViewById(R.id.LayRTStormNow);
        LayRTStormNow[0].setOnClickListener(this);

        control.txtViewInital(App.getView(),R.id.txtRTManual,"Manual");
        LayRTManual[0] = (LinearLayout) findViewById(R.id.LayRTManual);
        LayRTManual[0].setOnClickListener(this);

        imgBodyJPEG[0] = (ImageView) findViewById(R.id.imgBodyJPEG);
        // Starts blank; ValidasiFotoSupported, later in init, loads the saved photo or the default
        // image.
        ClearImageFoto();

        ImageView imgBodyFoto = (ImageView) findViewById(R.id.imgBodyFoto); imgBodyFoto.setOnClickListener(this);
        ImageView imgMenu = (ImageView) findViewById(R.id.imgMenu); imgMenu.setOnClickListener(this);

        txtRTClockJam[0] = control.txtViewInital(App.getView(),R.id.txtRTClockJam,"00:00");
        txtRTClockDetik[0] = control.txtViewInital(App.getView(),R.id.txtRTClockDetik,"00");
        RelRTClock[0] = (RelativeLayout) findViewById(R.id.RelRTClock); RelRTClock[0].setOnClickListener(this);

        txtRTTemperature[0] = control.txtViewInital(App.getView(),R.id.txtRTTemperature,string.GetCelcius(0));
        // The temperature icon stays empty until the first SetRTImageTemperature call with a
        // non-zero id.
        imgRTTemperature[0] = (ImageView) findViewById(R.id.imgRTTemperature); imgRTTemperature[0].setImageDrawable(null);
        LayRTTemperature[0] = (LinearLayout) findViewById(R.id.LayRTTemperature);
        LayRTTemperature[0].setOnClickListener(this);

        RelRTColorMix[0] = (RelativeLayout) findViewById(R.id.RelRTColorMix);
        apStackCHMix[0] = (ArcProgressStackView) findViewById(R.id.apStackRTColorMix);

        // The ten layout ids map one to one onto indices 0 to 9.
        apCHMix[0] = (ArcProgress) findViewById(R.id.apRTColMixCH1);
        apCHMix[1] = (ArcProgress) findViewById(R.id.apRTColMixCH2);
        apCHMix[2] = (ArcProgress) findViewById(R.id.apRTColMixCH3);
        apCHMix[3] = (ArcProgress) findViewById(R.id.apRTColMixCH4);
        apCHMix[4] = (ArcProgress) findViewById(R.id.apRTColMixCH5);
        apCHMix[5] = (ArcProgress) findViewById(R.id.apRTColMixCH6);
        apCHMix[6] = (ArcProgress) findViewById(R.id.apRTColMixCH7);
        apCHMix[7] = (ArcProgress) findViewById(R.id.apRTColMixCH8);
        apCHMix[8] = (ArcProgress) findViewById(R.id.apRTColMixCH9);
        apCHMix[9] = (ArcProgress) findViewById(R.id.apRTColMixCH10);

        txtOpeningAppVer[0] = control.txtViewInital(App.getView(),R.id.txtOpeningAppVer
                , string.GetStringRes(R.string.app_version) + " v" + string.GetStringRes(R.string.FWVersion));
        txtRealTimeAppVer[0] = control.txtViewInital(App.getView(),R.id.txtRealTimeAppVer
                , string.GetStringRes(R.string.app_version) + " v" + string.GetStringRes(R.string.FWVersion));

        LinearLayout LayRTColMIXArc = (LinearLayout)findViewById(R.id.LayRTColMIXArc);
        LayRTColMIXArc.setOnLongClickListener(this);

        // The order matters: BluetoothDataProcess prepares the stack and channel colours, the
        // stack gets CHName labels for MaxCH slots, and then InitApRTColor shows and colours only
        // the controller's channels.
        BluetoothDataProcess.InitRTArcProgressStack();
        BluetoothDataProcess.InitRTCHColorChange();
        control.InitialApStackRT(apStackCHMix[0],MainActivity.CHName, MaxCH);
        InitApRTColor();
        VisibleAppVersion(true);
        control.txtViewInital(App.getView(),R.id.txtHeader ,getResources().getString(R.string.app_name));

        control.txtViewInital(App.getView(),R.id.txtRTPoweredBy,"Powered by");
        control.txtViewInital(App.getView(),R.id.txtRTAn6,"Northwind Labs");
        txtRTDeviceModel[0] = control.txtViewInital(App.getView(),R.id.txtRTDeviceModel,"Reading..");
        control.txtViewInital(App.getView(),R.id.txtRTKetDeviceModel,"Connected LED");
        control.txtViewInital(App.getView(),R.id.txtKetJAdwalBerikutnya,"Jadwal Berikutnya");
        txtRTJadwalBerikutnya[0] = control.txtViewInital(App.getView(),R.id.txtRTJadwalBerikutnya,"Reading..");
        txtRTJamJadwalBerikutnya[0] = control.txtViewInital(App.getView(),R.id.txtRTJamJadwalBerikutnya,"00:00");
        // Stores the colour resource id, not a resolved colour value.
        iColMXBackColor = R.color.ColMXBackColor;

        // INVISIBLE hides the photo button but keeps its space; ValidasiFotoSupported may then set
        // it to GONE.
        if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            imgBodyFoto.setVisibility(View.INVISIBLE);
        }

        // Needs imgBodyJPEG[0], bound above, because it loads or replaces the photo.
        ValidasiFotoSupported();

        // Hides both pages, then shows only the opening page; the realtime monitor stays hidden
        // here.
        CloseAllLayout(); RelPageOpening.setVisibility(View.VISIBLE);

        control.txtViewInital(App.getView(),R.id.txtFotoKeterangan,"No Image Selected");
        control.txtViewInital(App.getView(),R.id.txtOpeningPowered,"Powered by");
        control.txtViewInital(App.getView(),R.id.txtPageAn6,"Northwind Labs");

        // Bound late in init, so EnableAllBlinkImageAnim must not run before this line, or it
        // passes a null view.
        imgRTInfo[0] = (ImageView) findViewById(R.id.imgInfo);
        imgRTInfo[0].setOnClickListener(this);
        // The same rule as EnableAllBlinkImageAnim: the info icon blinks while the stored value is
        // its default of 0.
        if (ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBDisplayBlinkInfoKey(),0)==0) {
            Animation.SetImageAnimation(imgRTInfo[0], true);
        }

        RelPageOpening.setOnClickListener(this);
        apStackCHMix[0].setOnLongClickListener(this);
        imgMenu.setOnLongClickListener(this);

        // Reads RelPageOpening and RelPageRealtimeMonitor, so it must follow the lines that bind
        // them.
        SetImageBackground();

        // The opening info dialog appears on every launch while this setting stays at its default
        // of false.
        if (!ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayOpeningInfoKey(),false)) {
            InfoDialog InfoOpening = InfoDialog.newInstance(App.getContext(), R.drawable.img_info_opening, true, true);
            InfoOpening.show();
        }
    }

    /**
     * The app name is compared case-insensitively. Only one of the three names gives 2; the other
     * two and any unmatched name give 0.
     */
    public static int GetDefaultColorMixDisplay(){
        int valueDefault = 0;
        if (string.GetStringRes(R.string.app_name).equalsIgnoreCase("TITO LED")){
            valueDefault = 2;
        } else if (string.GetStringRes(R.string.app_name).equalsIgnoreCase("SKY LED")){
            valueDefault = 0;
        } else if (string.GetStringRes(R.string.app_name).equalsIgnoreCase("AN6 LED")){
            valueDefault = 0;
        }
        return valueDefault;
    }

    /**
     * Two app names get the silver background on both pages with the logo hidden; a third clears
     * both backgrounds and shows the logo. Any other name leaves the backgrounds and the logo as
     * the layout set them.
     */
    public void SetImageBackground(){
        ImageView imgRTLogo = (ImageView) findViewById(R.id.imgRTLogo);
        if (string.GetStringRes(R.string.app_name).equalsIgnoreCase("SKY LED") ||
                string.GetStringRes(R.string.app_name).equalsIgnoreCase("AN6 LED"))
        {
            // A single BitmapDrawable instance is set as the background of both pages.
            Drawable SilverBackground = new BitmapDrawable(App.getContext().getResources(),
                    control.DrawableToBitmap(App.getContext().getResources(),R.drawable.background_silver));
            RelPageRealtimeMonitor.setBackground(SilverBackground);
            RelPageOpening.setBackground(SilverBackground);
            imgRTLogo.setVisibility(View.GONE);
        }
        else if (string.GetStringRes(R.string.app_name).equalsIgnoreCase("TITO LED")){
            RelPageRealtimeMonitor.setBackground(null);
            RelPageOpening.setBackground(null);
            imgRTLogo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The saved photo is loaded first. On a system below the minimum it is replaced by the default
     * image, a warning panel opens, and the photo button is removed.
     */
    public static void ValidasiFotoSupported() {
        RelativeLayout RelWarning = (RelativeLayout) App.getView().findViewById(R.id.RelWarning);

        SetImageFoto();
        if (App.getMinimumOSRequirment()){
            RelWarning.setVisibility(View.GONE);
        }
        else {
            control.txtViewInital(App.getView(),R.id.txtWarningJudul,"Your System");
            control.txtViewInital(App.getView(),R.id.txtWarningSDKName,App.getOSCodeName());
            control.txtViewInital(App.getView(),R.id.txtWarningSDKVersion,App.getOSRelease());
            control.txtViewInital(App.getView(),R.id.txtWarningKet,"Migh not run properly for this App");

            control.txtViewInital(App.getView(),R.id.txtWarningMinimumSDKJudul,"Minimum Requirment");
            control.txtViewInital(App.getView(),R.id.txtWarningMinSDKName,"Lollipop");
            RelWarning.setVisibility(View.VISIBLE);

            control.txtViewInital(App.getView(),R.id.txtFotoKeterangan,"Unsupport Android Version");
            ImageView imgBodyFoto = (ImageView) App.getView().findViewById(R.id.imgBodyFoto);
            // GONE overrides the INVISIBLE that init may have set for devices without a camera,
            // and frees the button's space too.
            imgBodyFoto.setVisibility(View.GONE);

            Drawable DefaultFoto = new BitmapDrawable(App.getContext().getResources(),
                    control.DrawableToBitmap(App.getContext().getResources(),R.drawable.foto_default));
            imgBodyJPEG[0].setImageDrawable(DefaultFoto);
        }
    }

    /**
     * The click handlers call this with false before opening each control dialog, so a second tap
     * can't open another dialog until it runs with true. Either value also dismisses a showing
     * loading dialog and reapplies the stored main channel-mix mode, which defaults to
     * GetDefaultColorMixDisplay.
     */
    public static void EnableRTControl(boolean enable){
        //#:: Enable control::::::::::::::::::::::::::::::::://
            LayRTJadwal[0].setEnabled(enable);
            LayRTFan[0].setEnabled(enable);
            LayRTManual[0].setEnabled(enable);
            LayRTTemperature[0].setEnabled(enable);
            LayRTStormNow[0].setEnabled(enable);
            LayRTDemo[0].setEnabled(enable);
            RelRTClock[0].setEnabled(enable);

            // Here TimerSync is cancelled only when the dialog is still showing, while
            // DismissLoadingRT cancels it whenever a dialog object exists.
            if (RTLoading[0]!=null && RTLoading[0].isShowing()) {
                RTLoading[0].dismiss();
                if (TimerSync!=null) {
                    TimerSync.cancel();
                }
            }

            DialogGeneralConfig.UpdateMainCHMixMode(ExternalFilesData
                    .GetIntegerDB(ExternalFilesData.GetDBDisplayMainCHMixKey(),
                            GetDefaultColorMixDisplay()));

        //#::End Enable control:::::::::::::::::::::::::::::://
    }

    /**
     * Stops both the dialog and any pending retry step, so a reply that arrives in time ends the
     * RetrySyncronizing chain.
     */
    public static void DismissLoadingRT(){
        if (RTLoading[0]!=null) {
            if (RTLoading[0].isShowing()) {
                RTLoading[0].dismiss();
            }
            if (TimerSync!=null) {
                TimerSync.cancel();
            }
        }
    }

    /**
     * Uses a first wait of 8 seconds, against 5 in ShowLoadingRT.
     */
    public static void ShowLoadingPrepairingRT() {
        RTLoading[0] = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, false,
                new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {  } });
        RTLoading[0].setText("Prepairing App Menu");
        RTLoading[0].show(); RetrySyncronizing(8000);
    }

    /**
     * Shows the syncing dialog and starts the 5-second retry chain through RetrySyncronizing.
     */
    public static void ShowLoadingRT() {
        RTLoading[0] = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, false,
                new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {  } });
        RTLoading[0].setText("Syncronizing");
        RTLoading[0].show(); RetrySyncronizing(5000);
    }

    /**
     * TimerSync holds whichever step of the retry chain is pending, so DismissLoadingRT and
     * EnableRTControl can cancel it.
     */
    private static CountDownTimer TimerSync;
    /**
     * If nothing cancels it, after `timer` ms the dialog becomes "Retry Syncronizing" and "01010"
     * is sent; 5 seconds later the final no-response dialog appears. For example ShowLoadingRT
     * reaches it at 10 seconds and ShowLoadingPrepairingRT at 13.
     */
    private static void RetrySyncronizing(int timer) {
        TimerSync = new CountDownTimer(timer, 1000) {
            @Override public void onTick(long millisUntilFinished) {}
            @Override public void onFinish() {
                // Cleared at each finish so the null checks elsewhere skip a timer that has
                // already run.
                TimerSync = null;
                RTLoading[0].dismiss();
                RTLoading[0] = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, false,
                        new DialogInterface.OnCancelListener() {
                            @Override public void onCancel(DialogInterface dialog) {  } });
                RTLoading[0].setText("Retry Syncronizing"); RTLoading[0].show();
                BluetoothHandler.SendData("01010");
                TimerSync = new CountDownTimer(5000, 1000) {
                    @Override public void onTick(long millisUntilFinished) {}
                    @Override public void onFinish() {
                        TimerSync = null;
                        RTLoading[0].dismiss();
                        // Unlike the earlier dialogs in the chain, this one's cancel listener has
                        // a body: cancelling it, which its text tells the user to do with back,
                        // calls DialogMenu.DisconnectBT.
                        RTLoading[0] = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, true,
                                new DialogInterface.OnCancelListener() {
                                    @Override public void onCancel(DialogInterface dialog) { DialogMenu.DisconnectBT(); } }, false);
                        RTLoading[0].setText("No respond from Controller!!!","Tap back to Disconnect");
                        RTLoading[0].show();
                    }
                }.start();
            }
        }.start();
    }

    /**
     * Each realtime control first calls EnableRTControl(false) and then opens its dialog. The
     * opening-page tap reruns BluetoothInit, so the adapter is read again and bt_on is tried again
     * before the device dialog opens.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RelPageOpening:
                BluetoothInit();
                DialogBluetooth.ClickBluetooth();
                break;

            case R.id.imgMenu :
                DialogMenu.ClickMenu();
                break;

            case R.id.imgInfo :
                InfoDialog InfoRT = InfoDialog.newInstance(App.getContext(), R.drawable.img_info_realtime, false);
                InfoRT.show();
                break;

            case R.id.RelRTClock:
                EnableRTControl(false);
                DialogSetClock.ClickSetClock();
                break;

            case R.id.imgBodyFoto :
                DialogImageSelect.ClickImageSelect();
                break;

            case R.id.LayRTJadwal:
                EnableRTControl(false);
                DialogJadwal.ShowDialogJadwal();
                break;

            case R.id.LayRTFan:
                EnableRTControl(false);
                DialogFan.ClickSetFan();
                break;

            case R.id.LayRTManual:
                EnableRTControl(false);
                DialogManual.ManualSet(string.GetStringRes(R.string.Manual));
                break;

            case R.id.LayRTTemperature:
                EnableRTControl(false);
                DialogTemperature.ClickSetTemperaturMonitor();
                break;

            case R.id.LayRTStormNow:
                EnableRTControl(false);
                DialogStorm.ClickStormRunnig();
                break;

            case R.id.LayRTDemo:
                EnableRTControl(false);
                DialogDemo.ClickDemoRunning(false);
                break;

            default:
                break;
        }
    }

    /**
     * Returning true consumes the event, so no normal click on imgMenu follows the builder mode
     * call when the finger is lifted.
     */
    @Override public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.imgMenu:
                DialogBuilder.ClickBuilderMode();
                break;

            case R.id.LayRTColMIXArc:
                // Both the arc layout and the arc stack send this same message before the channel
                // configuration dialog opens.
                String DataSend = "08" + string.FormatDigit(0,2,"0") + "0";
                BluetoothHandler.SendData(DataSend);
                DialogChannelConfig.ClickChannelConfig();
                break;

            case R.id.apStackRTColorMix:
                DataSend = "08" + string.FormatDigit(0,2,"0") + "0";
                BluetoothHandler.SendData(DataSend);
                DialogChannelConfig.ClickChannelConfig();
                break;

            default:
                break;
        }
        return true;
    }

    private static void VisibleAppVersion(boolean visible){
        if (visible){
            txtOpeningAppVer[0].setVisibility(View.VISIBLE);
            txtRealTimeAppVer[0].setVisibility(View.VISIBLE);
        } else {
            txtOpeningAppVer[0].setVisibility(View.VISIBLE);
            txtRealTimeAppVer[0].setVisibility(View.VISIBLE);
        }
    }

    /**
     * idx must be in 0..MaxCH-1. The finished stroke takes the given colour resource, and the
     * unfinished stroke always takes colorFontDisable.
     */
    public static void SetApRTColor(int idx, int color){
        apCHMix[idx].setFinishedStrokeColor(integer.getColorRes(color));
        apCHMix[idx].setUnfinishedStrokeColor(integer.getColorRes(R.color.colorFontDisable));
    }

    /**
     * All ten arcs are hidden, then only the controller's channels are shown and coloured. For
     * example, with 5 channels arcs 0 to 4 are visible and 5 to 9 are gone. getControllerMaxCH
     * must not exceed MaxCH, or the array index goes out of range.
     */
    public static void InitApRTColor(){
        for (int i=0; i<MaxCH; i++) { apCHMix[i].setVisibility(View.GONE); }
        for (int i=0; i<an6[0].getControllerMaxCH(); i++) {
            SetApRTColor(i, an6[0].getCHColor(i));
            apCHMix[i].setVisibility(View.VISIBLE);
            control.SetApStackColor(apStackCHMix[0],i,an6[0].getCHColor(i),an6[0].getControllerMaxCH());
        }
    }

    /**
     * Animates from the arc's current progress, so a change from 30 to 75 runs through the values
     * between; idx follows the same range as SetApRTColor.
     */
    public static void SetApRTValue(int idx, int ValEnd){
        int start = apCHMix[idx].getProgress();
        Animation.startArcProgressAnim(apCHMix[idx],start, ValEnd);
    }

    /**
     * On the monitor page the first press shows a toast and starts TimerExit, and a press within
     * three seconds finds it non-null and opens BackPress. The second if then skips because
     * TimerExit is still set. On the opening page back stops the device search and closes the
     * activity; with neither page visible, back does nothing.
     */
    @Override public void onBackPressed() {
        if (RelPageRealtimeMonitor.getVisibility()==View.VISIBLE) {
            if (TimerExit!=null) { BackPress(); }
            if (TimerExit==null) {
                string.msg("Tap Back sekali lagi untuk melanjutkan");
                // The 3000 ms total sets the window for the second press; the 1500 ms tick has no
                // effect because onTick is empty.
                TimerExit = new CountDownTimer(3000,1500) {
                    @Override public void onTick(long millisUntilFinished) { }
                    @Override public void onFinish() { TimerExit = null; } }.start();
            }
        }
        else if (RelPageOpening.getVisibility()==View.VISIBLE) {
            BluetoothHandler.StopSearchDevice(DialogBluetooth.GetDialogBluetooth());
            finish();
        }
    }

    /**
     * Shows the connected device's name with three choices: Exit calls App.ExitApp, Minimize sends
     * the task to the background and keeps the activity alive, and Disconnect calls
     * DialogMenu.DisconnectBT.
     */
    private void BackPress() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        App.ExitApp();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        moveTaskToBack(true);
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        DialogMenu.DisconnectBT();
                        break;

                    default:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());
        builder.setMessage(an6[0].getBTName())
                .setPositiveButton("Exit", dialogClickListener)
                .setNegativeButton("Minimize", dialogClickListener)
                .setNeutralButton("Disconnect",dialogClickListener).show();
    }

    /**
     * Only RESULT_OK results go to CameraHandler, along with the request code, so a cancelled
     * capture or pick leaves the photo as it was.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            CameraHandler.CameraProcedure(imgBodyJPEG[0], requestCode, data);
        }
    }

    /**
     * Hides both pages; callers then show the one they need, as init does for the opening page.
     */
    public void CloseAllLayout() {
        RelPageRealtimeMonitor.setVisibility(View.GONE);
        RelPageOpening.setVisibility(View.GONE);
    }

    /**
     * Only the superclass call runs; the static fields set in init keep their values until the
     * next init assigns them.
     */
    @Override protected void onDestroy() { super.onDestroy(); }
}
