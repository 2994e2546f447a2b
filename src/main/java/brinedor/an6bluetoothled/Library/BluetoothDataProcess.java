/*
 * Decodes text frames received from the Bluetooth controller and pushes their values into the
 * shared DataAn6 model and the open screens and dialogs. DataProcess takes each frame, splits off
 * a two-character ID, splits the rest on semicolons and hands the fields to the handler chosen by
 * the full ID or by its first character and digit. Handlers limit how many repeated frames they
 * apply through two counter arrays: realtime slots are freed by a short timer started in StopCopy,
 * while configuration slots keep counting until InitReceivedCount clears them, and MaxLoopData
 * caps both. Handlers that loop per channel read getControllerMaxCH or getMaxOUTPUT from the
 * model, so they rely on the counts that earlier ~i and ~f frames stored.
 */
package brinedor.an6bluetoothled.Library;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Dialog.DialogBuilder;
import brinedor.an6bluetoothled.Dialog.DialogChannelConfig;
import brinedor.an6bluetoothled.Dialog.DialogDataConfig;
import brinedor.an6bluetoothled.Dialog.DialogDemo;
import brinedor.an6bluetoothled.Dialog.DialogDemoConfig;
import brinedor.an6bluetoothled.Dialog.DialogFan;
import brinedor.an6bluetoothled.Dialog.DialogFirmware;
import brinedor.an6bluetoothled.Dialog.DialogGeneralConfig;
import brinedor.an6bluetoothled.Dialog.DialogJadwal;
import brinedor.an6bluetoothled.Dialog.DialogJadwalPreview;
import brinedor.an6bluetoothled.Dialog.DialogManual;
import brinedor.an6bluetoothled.Dialog.DialogMenu;
import brinedor.an6bluetoothled.Dialog.DialogSetClock;
import brinedor.an6bluetoothled.Dialog.DialogTemperature;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.integer;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * All state is static, so every frame from any connection updates the same counters, flags and
 * buffer.
 */
public class BluetoothDataProcess {
    /**
     * Payload of the latest frame with its two-character ID removed; DPInfoRealtime and
     * DPInfoDEBUG pass it on unsplit to the builder monitor.
     */
    private static String RData = "";
    /**
     * Acceptance cap shared by both counter arrays: handlers testing count < MaxLoopData act on
     * the first MaxLoopData - 1 frames, so the default of 10 lets 9 through, and DPJadwal and
     * DPCHMixJadwal act once more when the count equals it.
     */
    private static int MaxLoopData = 10;
    /**
     * Counts configuration replies per slot; several handlers share a slot (slot 0 serves VF, M0,
     * G0, T0, S0, D0 and R0), and only InitReceivedCount sets the counts back to zero.
     */
    private static int[] ReceivedCount = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Counts realtime frames per slot 0 to 3; StopCopy clears a slot after its delay, which opens
     * the next window. Slot 0 is shared by ~i, dB, ~p and cD, slot 1 by DC and ~f.
     */
    private static int[] RealtimeReceivedCount = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * When true, the next ~f or ~c frame rebuilds the main arc stack for the current channel count
     * and then clears it.
     */
    private static boolean RTArcProgressStack = false;
    private static boolean RTCHColorChange = true;
    private static boolean UnSupportBT = true;
    /**
     * Set after the first realtime info frame switches from the opening page to the monitor page,
     * so that switch runs once until ResetRunFirstOnReceived.
     */
    private static boolean RunFirstOnReceived = false;
    /**
     * Holds one mix row between frames of the F family. getControllerMaxCH must not exceed MaxCH
     * here.
     */
    private static int [] CHMixJadwal = new int[MainActivity.MaxCH];

    /**
     * Clears every configuration slot; the loop bound of 10 matches the array length. Until this
     * runs, a slot that reached MaxLoopData ignores all later frames of its kind.
     */
    public static void InitReceivedCount() {
        for (int i=0; i<10; i++) {
            ReceivedCount[i] = 0;
        }
    }

    /**
     * Arms a one-time rebuild of the main arc stack on the next fan or colour frame.
     */
    public static void InitRTArcProgressStack() {
        RTArcProgressStack = true;
    }

    public static void InitRTCHColorChange() {
        RTCHColorChange = true;
    }

    /**
     * Example: with Val 1 the first frame already makes a count equal 1, so every < check fails
     * and only DPJadwal and DPCHMixJadwal react, by showing their stored values at once.
     */
    public static void SetMaxLoopData(int Val) {
        MaxLoopData = Val;
    }

    public static int GetMaxLoopData() {
        return MaxLoopData;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////     ANALISA DATA BT     ///////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    static void DataProcess(String dataFull) {
        // Frames shorter than four characters are dropped. Example: "~v12;34" gives ID "~v" and
        // fields ["12","34"]. The exact-ID checks and the first-character dispatch both run for
        // the same frame, so "DC" also reaches DPTransmisiSpeed with Command "C", which matches no
        // digit and does nothing; String.matches is case-sensitive, so "sM" and "dB" skip the S
        // and D branches.
        if (dataFull.length() >= 4) {
            RData = dataFull;
            String ID = RData.substring(0,2);
            RData = RData.substring(2,RData.length());
            // Each handler reads fields by position, so a missing field throws
            // ArrayIndexOutOfBoundsException and a non-numeric one NumberFormatException; nothing
            // in this method catches them.
            String [] dataReceived = RData.split(";");

            if (ID.matches("~i")) {
                DPInfoRealtime(dataReceived);
            }

            if (ID.matches("dB")) {
                DPInfoDEBUG(RData);
            }

            if (ID.matches("~c")) {
                DPRealtimeCHColor(dataReceived);
            }

            if (ID.matches("~v")) {
                DataAn6 an6 = MainActivity.GetDataAn6();
                // The channel count comes from the model, so it reflects the last accepted ~i
                // frame.
                DPRealtimeCHVal(dataReceived, 0, an6.getControllerMaxCH());
            }

            if (ID.matches("DC")) {
                DPDemoConfig(dataReceived);
            }

            if (ID.matches("~f")) {
                DPRealtimeFan(dataReceived);
            }

            if (ID.matches("~p")) {
                DPInfoPreview(dataReceived);
            }

            if (ID.matches("sM")) {
                DialogManual.ManualSet(string.GetStringRes(R.string.Manual));
            }

            if (ID.matches("sD")) {
                DialogDemo.ClickDemoRunning(false);
            }

            if (ID.matches("VF")) {
                DPFanConfigValue(dataReceived);
            }

            if (ID.matches("B0")) {
                DialogGeneralConfig.setSpinnerFbutton(Integer.parseInt(dataReceived[0]));
            }

            if (ID.matches("cD")) {
                DPCloseAutoShow();
            }

            // The second character is the command digit; handlers compare it to their ComID, so a
            // frame reaches only the handler whose digit matches. Example: "T1" runs DPCHTrim with
            // RCIdx 1 and startIdx 5 only.
            final String IDFirst = ID.substring(0,1);
            final String Command = ID.substring(1,ID.length());

            // IDs starting with #, * or ^ lead to the prompt that offers a firmware update.
            if (IDFirst.equalsIgnoreCase("#") || IDFirst.equalsIgnoreCase("*") || IDFirst.equalsIgnoreCase("^")) {
                DisconnectOnOldFW();
            } else if (IDFirst.matches("M")) {
                DPManual(0, 0, Command, dataReceived);
            } else if (IDFirst.matches("G")) {
                DPJadwal(0, 0, Command, dataReceived);
            } else if (IDFirst.matches("F")) {
                // F0 fills mix rows at offset 0 using slot 1, F1 at offset 5 using slot 2.
                DPCHMixJadwal(1, 0, Command, dataReceived, 0);
                DPCHMixJadwal(2, 1, Command, dataReceived, 5);
            } else if (IDFirst.matches("T")) {
                DPCHTrim(0, 0, Command, dataReceived, 0);
                DPCHTrim(1, 1, Command, dataReceived, 5);
                DPCHTrim(2, 2, Command, dataReceived, 10);
            } else if (IDFirst.matches("X")) {
                // X0, X1 and X2 store assignments at offsets 0, 5 and 10 using slots 3, 4 and 5.
                DPCHAssign(3, 0, Command, dataReceived, 0);
                DPCHAssign(4, 1, Command, dataReceived, 5);
                DPCHAssign(5, 2, Command, dataReceived, 10);
            } else if (IDFirst.matches("S")) {
                DPStormLight(0, 0, Command, dataReceived, 0);
                DPStormLight(1, 1, Command, dataReceived, 5);
            } else if (IDFirst.matches("N")) {
                DPStormBase(2, 0, Command, dataReceived, 0);
                DPStormBase(3, 1, Command, dataReceived, 5);
            } else if (IDFirst.matches("D")) {
                DPTransmisiSpeed(0, 0, Command, dataReceived);
            } else if (IDFirst.matches("R")) {
                // R0 to R7 each count in the configuration slot equal to their digit.
                DPTestTransmisi(0, Command, dataReceived);
                DPTestTransmisi(1, Command, dataReceived);
                DPTestTransmisi(2, Command, dataReceived);
                DPTestTransmisi(3, Command, dataReceived);
                DPTestTransmisi(4, Command, dataReceived);
                DPTestTransmisi(5, Command, dataReceived);
                DPTestTransmisi(6, Command, dataReceived);
                DPTestTransmisi(7, Command, dataReceived);
            }
        }
    }


    /**
     * Fields are mode, hold format, hold time, transition format and transition time in that
     * order. The mode text returned by getDemoMode picks the dialog state: Custom or Default set
     * the switch, anything else disables the mode section and shows an error note.
     */
    private static void DPDemoConfig(String [] dataReceived) {

        RealtimeReceivedCount[1]++;
        if (RealtimeReceivedCount[1] < MaxLoopData) {

            DataAn6 an6 = MainActivity.GetDataAn6();

            an6.setDemoMode(Integer.parseInt(dataReceived[0]));
            an6.setDemoHoldFormat(Integer.parseInt(dataReceived[1]));
            an6.setDemoHoldTime(Integer.parseInt(dataReceived[2]));
            an6.setDemoTransisiFormat(Integer.parseInt(dataReceived[3]));
            an6.setDemoTransisiTime(Integer.parseInt(dataReceived[4]));

            if (an6.getDemoMode().equalsIgnoreCase("Custom")) {
                DialogDemoConfig.SwitchModeChange(true);
                DialogDemoConfig.SetDemoModeKetText(string.GetStringRes(R.string.Demo_Ket_Custom));
            } else if (an6.getDemoMode().equalsIgnoreCase("Default")) {
                DialogDemoConfig.SwitchModeChange(false);
                DialogDemoConfig.SetDemoModeKetText(string.GetStringRes(R.string.Demo_Ket_Default));
            } else {
                DialogDemoConfig.SetRelDemoMode(false);
                DialogDemoConfig.SetDemoModeKetText(string.GetStringRes(R.string.Demo_Ket_Error));
            }
            DialogDemoConfig.SetDemoHoldFormatText(an6.getDemoHoldFormat());
            DialogDemoConfig.SetDemoHoldText(String.valueOf(an6.getDemoHoldTime()));
            DialogDemoConfig.SetDemoTransisiFormatText(an6.getDemoTransisiFormat());
            DialogDemoConfig.SetDemoTransisiText(String.valueOf(an6.getDemoTransisiTime()));
            DialogDemoConfig.SetDemoModeText(an6.getDemoMode());

            // Each accepted frame starts its own 500 ms timer; the earliest to finish clears slot
            // 1, so within one window at most MaxLoopData - 1 frames are applied.
            StopCopy(1, 500);
        }
    }


    /**
     * Shows a Yes/No prompt that disconnects in both cases; Yes also starts the firmware updater.
     */
    private static void DisconnectOnOldFW() {
        // This flag stops a second prompt from opening while one is showing. Either button, or
        // dismissing the prompt, sets it back to true.
        if (UnSupportBT) {
            MainActivity.DismissLoadingRT();

            UnSupportBT = false;
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:  // YES
                            // Address and name are read before DisconnectBT and written back after
                            // it, so the updater works with the device that was connected whatever
                            // disconnecting does to those model fields.
                            DataAn6 an6 = MainActivity.GetDataAn6();
                            String BTAddress = an6.getBTAddress();
                            String BTName = an6.getBTName();

                            DialogMenu.DisconnectBT();
                            UnSupportBT = true;

                            an6.setBTAddress(BTAddress);
                            an6.setBTName(BTName);
                            DialogFirmware.ClickFWUpdater();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:  // NO
                            DialogMenu.DisconnectBT();
                            UnSupportBT = true;
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());
            builder.setMessage("Hardware / Firmware tidak support untuk applikasi ini\nCoba Update Firmware sekarang??").
                    setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() { public void onCancel(DialogInterface dialog) { UnSupportBT = true; } }).show();
        }
    }


    /**
     * Only touches the shared slot 0: if it is free, taking it with a 3 ms release makes ~i, dB or
     * ~p frames arriving in that moment be skipped; if it is already taken, the frame has no
     * effect.
     */
    private static void DPCloseAutoShow() {
        RealtimeReceivedCount[0]++;
        if (RealtimeReceivedCount[0] == 1) {
            StopCopy(0, 3);
        }
    }


    public static void ResetRunFirstOnReceived() {
        RunFirstOnReceived = false;
    }


    /**
     * Example frame "~i6;12:30:05;28;2;3;14:00" stores 6 channels, clock 12:30:05, temperature 28,
     * schedule 2, next schedule 3 and its time text "14:00". Only the first frame per 500 ms
     * window of slot 0 is applied.
     */
    private static void DPInfoRealtime(String [] dataReceived) {
        RealtimeReceivedCount[0]++;
        if (RealtimeReceivedCount[0] == 1) {

            DataAn6 an6 = MainActivity.GetDataAn6();

            // This channel count bounds the per-channel loops of most other handlers.
            an6.setControllerMaxCH(Integer.parseInt(dataReceived[0]));

            // The clock field must hold three colon-separated parts.
            String[] SplitClock = dataReceived[1].split(":");
            an6.setJam(Integer.parseInt(SplitClock[0]));
            an6.setMenit(Integer.parseInt(SplitClock[1]));
            an6.setDetik(Integer.parseInt(SplitClock[2]));

            an6.setTemperature(Integer.parseInt(dataReceived[2]));

            an6.setJadwal(Integer.parseInt(dataReceived[3]));
            an6.setNextJadwal(Integer.parseInt(dataReceived[4]));
            an6.setNextJadwalJam(dataReceived[5]);

            RealtimeClockDisplay();
            RealtimeTemperatureDisplay();
            RealtimeJadwalDisplay();
            RealtimeJadwalNextDisplay();
            RealtimeJadwalNextJamDisplay();
            DialogGeneralConfig.CloseResetDataProgress();
            DialogMenu.CloseRestartControllerProgress();
            DialogBuilder.SetBuilderMonitor(RData);

            // The page switch happens once per connection and is skipped in debug mode;
            // ResetRunFirstOnReceived arms it again.
            if (!RunFirstOnReceived && !an6.getDebugMode()) {

                MainActivity.ValidasiFotoSupported();
                RunFirstOnReceived = true;
                MainActivity.menu_connect =  string.GetStringRes(R.string.BTDisconnect);

                RelativeLayout RelPageOpening = (RelativeLayout) App.getView().findViewById(R.id.RelPageOpening);
                RelativeLayout RelPageRealtimeMonitor = (RelativeLayout) App.getView().findViewById(R.id.RelPageRealtimeMonitor);

                RelPageOpening.setVisibility(View.GONE);
                RelPageRealtimeMonitor.setVisibility(View.VISIBLE);
                MainActivity.EnableAllBlinkImageAnim(true);
                MainActivity.DismissLoadingRT();
            }

            DialogBuilder.DisableBTInfo(false);
            MainActivity.EnableRTControl(true);
            StopCopy(0, 500);
        }
    }


    /**
     * Receives the whole unsplit payload, disables the Bluetooth info and shares slot 0 and its
     * 500 ms window with ~i.
     */
    private static void DPInfoDEBUG(String dataReceived) {
        RealtimeReceivedCount[0]++;
        if (RealtimeReceivedCount[0] == 1) {
            DialogBuilder.SetBuilderMonitor(dataReceived);
            DialogBuilder.DisableBTInfo(true);
            StopCopy(0, 500);
        }
    }


    /**
     * Fields: delay, "hh:mm", schedule, next schedule, next time, then one value per channel
     * starting at index 5; with 6 channels the frame needs 11 fields. The 3 ms release lets
     * preview frames through almost back to back.
     */
    private static void DPInfoPreview(String [] dataReceived) {
        RealtimeReceivedCount[0]++;
        if (RealtimeReceivedCount[0] == 1) {

            DataAn6 an6 = MainActivity.GetDataAn6();

            DialogJadwalPreview.SetDelayPreview(Integer.parseInt(dataReceived[0]));

            String[] SplitClock = dataReceived[1].split(":");
            an6.setJam(Integer.parseInt(SplitClock[0]));
            an6.setMenit(Integer.parseInt(SplitClock[1]));

            an6.setJadwal(Integer.parseInt(dataReceived[2]));

            an6.setNextJadwal(Integer.parseInt(dataReceived[3]));
            an6.setNextJadwalJam(dataReceived[4]);

            for (int i=0; i<an6.getControllerMaxCH(); i++) {
                an6.setCHValue(i, Integer.parseInt(dataReceived[i+5]));
                control.SetApStackValue(DialogJadwalPreview.GetPreviewAPStack(), i, an6.getCHValue(i));
            }
            PreviewDisplay();

            StopCopy(0, 3);
        }
    }


    private static void PreviewDisplay() {
        DataAn6 an6 = MainActivity.GetDataAn6();

        DialogJadwalPreview.SetPrevClock(an6.getJam(), an6.getMenit());
        DialogJadwalPreview.SetPrevJadwal(an6.getJadwal());
        // Example: next schedule 3 and time "14:00" give "3  |  14:00".
        String JadwalBerikutnya = an6.getNextJadwal() + "  |  " + an6.getNextJadwalJam();
        DialogJadwalPreview.SetPrevJadwalBerikutnya(JadwalBerikutnya);
    }


    /**
     * Fields: fan speed, fan mode, clock mode, hardware build text and output count. Example: 6
     * outputs and build "2" give the model text "6CH Standard Ver 2".
     */
    private static void DPRealtimeFan(String [] dataReceived) {

        RealtimeReceivedCount[1]++;
        if (RealtimeReceivedCount[1] < MaxLoopData) {

            DataAn6 an6 = MainActivity.GetDataAn6();

            an6.setRealtimeFanSpeed(Integer.parseInt(dataReceived[0]));
            an6.setFanMode(Integer.parseInt(dataReceived[1]));
            an6.setClockMode(Integer.parseInt(dataReceived[2]));

            an6.setHWBuildVer(dataReceived[3]);
            an6.setMaxOUTPUT(Integer.parseInt(dataReceived[4]));
            an6.setModel(String.valueOf(an6.getMaxOUTPUT()) + "CH Standard Ver " + an6.getHWBuildVer());
            MainActivity.SetRTDeviceModel(an6.getBTName() + " @" + an6.getModel());
            MainActivity.SetRTFan(an6.getRealtimeFanSpeed());
            MainActivity.SetRTImageFan(integer.GetFanDrawable(an6.getRealtimeFanSpeed(), an6.getStringFanMode()));
            DialogFan.SetFanConfigMonitor(an6.getRealtimeFanSpeed());

            // The rebuild uses the channel count from ~i; whichever of ~f or ~c arrives first
            // after InitRTArcProgressStack performs it.
            if (RTArcProgressStack) {
                control.InitialApStackRT(MainActivity.GetMainAPStack(), MainActivity.CHName, an6.getControllerMaxCH());
                RTArcProgressStack = false;
            }

            StopCopy(1, 500);
        }
    }


    private static void DPRealtimeCHColor(String [] dataReceived) {

        RealtimeReceivedCount[2]++;
        if (RealtimeReceivedCount[2] < MaxLoopData) {
            DataAn6 an6 = MainActivity.GetDataAn6();

            // All colour fields pass to the model as one array.
            an6.setCHColor(dataReceived);

            if (RTArcProgressStack) {
                control.InitialApStackRT(MainActivity.GetMainAPStack(), MainActivity.CHName, an6.getControllerMaxCH());
                RTArcProgressStack = false;
            }

            MainActivity.InitApRTColor();
            RTCHColorChange = false;
            StopCopy(2, 500);
        }
    }


    /**
     * StartIdx and maxCH bound the channels pushed; DataProcess passes 0 and the controller
     * channel count.
     */
    private static void DPRealtimeCHVal(String [] dataReceived, int StartIdx, int maxCH) {

        RealtimeReceivedCount[3]++;
        if (RealtimeReceivedCount[3] == 1) {
            DataAn6 an6 = MainActivity.GetDataAn6();
            an6.setCHValue(dataReceived);

            // The stack is rebuilt when it holds fewer entries than channels to update, so
            // SetApStackValue below has an entry for each index.
            if ( (MainActivity.GetMainAPStack().getModels().size() == 0) || (MainActivity.GetMainAPStack().getModels().size() < maxCH) ) {
                control.InitialApStackRT(MainActivity.GetMainAPStack(), MainActivity.CHName, an6.getControllerMaxCH());
            }

            for (int i = StartIdx; i<maxCH; i++) {
                control.SetApStackValue(MainActivity.GetMainAPStack(), i, an6.getCHValue(i));
                MainActivity.SetApRTValue(i, an6.getCHValue(i));
            }

            StopCopy(3, 500);
        }
    }


    /**
     * Frees realtime slot idx after Time milliseconds; the tick interval equals the total length,
     * so onTick is left empty and only onFinish matters.
     */
    private static void StopCopy(final int idx, final int Time) {
        new CountDownTimer(Time, Time) {
            public void onTick(long millisUntilFinished) { }
            public void onFinish() {
                RealtimeReceivedCount[idx] = 0;
            }
        }.start();
    }


    private static void RealtimeClockDisplay() {
        DataAn6 an6 = MainActivity.GetDataAn6();
        MainActivity.SetRTClock(an6.getJam(), an6.getMenit(), an6.getDetik());
        DialogSetClock.SetClockDialogMonitor(an6.getJam(), an6.getMenit(), an6.getDetik());
    }


    /**
     * The stored mode defaults to 0 and the thresholds to 20 and 35 when never saved; only mode 1
     * selects an icon from the temperature and thresholds, every other mode passes 0.
     */
    private static void RealtimeTemperatureDisplay() {
        DataAn6 an6 = MainActivity.GetDataAn6();
        MainActivity.SetRTTemperature(an6.getTemperature());
        DialogTemperature.SetDialogMonitorTemperature(an6.getTemperature());

        int Drawable;
        int TempMonitorMode = ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBTemperatureModeKey(), 0);
        int MinTempVal = ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBMinTemperatureKey(), 20);
        int MaxTempVal = ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBMaxTemperatureKey(), 35);
        if (TempMonitorMode == 1) {
            Drawable = integer.GetTemperatureDrawable(TempMonitorMode, an6.getTemperature(), MinTempVal, MaxTempVal);
        } else {
            Drawable = 0;
        }
        MainActivity.SetRTImageTemperature(Drawable);
    }


    private static void RealtimeJadwalDisplay() {
        DataAn6 an6 = MainActivity.GetDataAn6();
        MainActivity.SetRTJadwal(an6.getJadwal());
    }


    private static void RealtimeJadwalNextDisplay() {
        DataAn6 an6 = MainActivity.GetDataAn6();
        MainActivity.SetRTNextJadwal(an6.getNextJadwal());
    }


    private static void RealtimeJadwalNextJamDisplay() {
        DataAn6 an6 = MainActivity.GetDataAn6();
        MainActivity.SetRTNextJadwalJam(an6.getNextJadwalJam());
    }


    /**
     * Fields: minimum and maximum fan value, then minimum and maximum fan temperature. Shares
     * configuration slot 0 with M0, G0 and others, so their frames together count toward
     * MaxLoopData.
     */
    private static void DPFanConfigValue(String [] dataReceived) {

        ReceivedCount[0]++;
        if (ReceivedCount[0] < MaxLoopData) {
            DataAn6 an6 = MainActivity.GetDataAn6();

            an6.setMinFanValue(Integer.parseInt(dataReceived[0]));
            an6.setMaxFanValue(Integer.parseInt(dataReceived[1]));

            an6.setMinFanTempValue(Integer.parseInt(dataReceived[2]));
            an6.setMaxFanTempValue(Integer.parseInt(dataReceived[3]));

            DialogFan.SetFanPWMFanMin(an6.getMinFanValue());
            DialogFan.SetFanPWMFanMax(an6.getMaxFanValue());
            DialogFan.SetFanPWMTempMin(an6.getMinFanTempValue());
            DialogFan.SetFanPWMTempMax(an6.getMaxFanTempValue());
        }
    }


    /**
     * Acts for command digit ComID; each channel's raw 0 to 255 value is rescaled to the 0 to 100
     * range of the manual seekbars.
     */
    private static void DPManual(int RCIdx, int ComID, String Command, String [] dataReceived) {
        if (Command.equalsIgnoreCase(String.valueOf(ComID))) {
            ReceivedCount[RCIdx]++;
            if (ReceivedCount[RCIdx] < MaxLoopData) {
                DataAn6 an6 = MainActivity.GetDataAn6();
                for (int i=0; i<an6.getControllerMaxCH(); i++) {
                    int CHVal = integer.map(Integer.parseInt(dataReceived[i]), 0, 255, 0, 100);
                    DialogManual.SetManualSeekbarProgress(i, CHVal);
                }
            }
        }
    }


    /**
     * Frames 1 to MaxLoopData - 1 only store hour, minute, transition and storm in the model; the
     * frame whose count equals MaxLoopData shows those stored values in the dialog without reading
     * its own fields. Example with 10: frames 1 to 9 store, the 10th displays, later ones do
     * nothing until InitReceivedCount.
     */
    private static void DPJadwal(int RCIdx, int ComID, String Command, String [] dataReceived) {

        if (Command.equalsIgnoreCase(String.valueOf(ComID))) {
            ReceivedCount[RCIdx]++;
            DataAn6 an6 = MainActivity.GetDataAn6();

            if (ReceivedCount[RCIdx] < MaxLoopData) {
                an6.setJamJadwal(Integer.parseInt(dataReceived[0]));
                an6.setMenitJadwal(Integer.parseInt(dataReceived[1]));
                an6.setTransisiJadwal(Integer.parseInt(dataReceived[2]));
                an6.setJadwalStorm(Integer.parseInt(dataReceived[3]));
            } else if (ReceivedCount[RCIdx] == MaxLoopData) {
                DialogJadwal.SetJadwalJam(an6.getJamJadwal(), an6.getMenitJadwal());
                DialogJadwal.SetJadwalTransisi(an6.getTransisiJadwal());
                DialogJadwal.SetJadwalStorm(an6.getJadwalStorm());
                DialogJadwal.SetTextJadwalStorm(an6.getJadwalStorm());
            }
        }
    }


    /**
     * Works like DPJadwal: early frames overwrite the CHMixJadwal row, and the frame reaching
     * MaxLoopData writes that row, rescaled from 0 to 255 onto 0 to 100, to the dialog at
     * positions startIdx onward. F0 and F1 share the buffer, so the row shown is the one stored
     * last by either.
     */
    private static void DPCHMixJadwal(int RCIdx, int ComID, String Command, String [] dataReceived, final int startIdx) {

        if (Command.equalsIgnoreCase(String.valueOf(ComID))) {
            DataAn6 an6 = MainActivity.GetDataAn6();
            ReceivedCount[RCIdx]++;

            // Only the last accepted frame's row stays in the buffer.
            if (ReceivedCount[RCIdx] < MaxLoopData) {
                int i;
                for (i=0; i<an6.getControllerMaxCH(); i++) {
                    CHMixJadwal[i] = Integer.parseInt(dataReceived[i]);
                }

            } else if (ReceivedCount[RCIdx] == MaxLoopData) {
                for (int i=0; i<an6.getControllerMaxCH(); i++) {
                    DialogJadwal.SetapCHMixJadwal(i+startIdx, integer.map(CHMixJadwal[i], 0, 255, 0, 100));
                }
            }
        }
    }


    /**
     * Stores trim values rescaled from 0 to 255 onto 0 to 100 at startIdx plus the channel index.
     */
    private static void DPCHTrim(int RCIdx, int ComID, String Command, final String [] dataReceived, final int startIdx) {
        if (Command.equalsIgnoreCase(String.valueOf(ComID))) {
            ReceivedCount[RCIdx]++;
            if (ReceivedCount[RCIdx] < MaxLoopData) {
                final DataAn6 an6 = MainActivity.GetDataAn6();
                for (int i=0; i<an6.getControllerMaxCH(); i++) {
                    an6.setCHTrim(i+startIdx, integer.map( Integer.parseInt(dataReceived[i]), 0, 255, 0, 100) );
                }

                // Writes the same values again every 100 ms for 700 ms and once at finish, so a
                // change to these trims made elsewhere in that time is overwritten; each accepted
                // frame starts another such timer.
                new CountDownTimer(700, 100) {
                    public void onTick(long millisUntilFinished) {
                        for (int i=0; i<an6.getControllerMaxCH(); i++) {
                            an6.setCHTrim(startIdx + i, integer.map( Integer.parseInt(dataReceived[i]), 0, 255, 0, 100) );
                        }
                    }
                    public void onFinish() {
                        for (int i=0; i<an6.getControllerMaxCH(); i++) {
                            an6.setCHTrim(startIdx + i, integer.map( Integer.parseInt(dataReceived[i]), 0, 255, 0, 100) );
                        }
                    }
                }.start();
            }
        }
    }


    /**
     * Loops over the output count from the last ~f frame rather than the controller channel count;
     * values are stored at startIdx plus i while the dialog is refreshed at index i.
     */
    private static void DPCHAssign(int RCIdx, int ComID, String Command, final String [] dataReceived, final int startIdx) {
        if (Command.equalsIgnoreCase(String.valueOf(ComID))) {
            ReceivedCount[RCIdx]++;
            if (ReceivedCount[RCIdx] < MaxLoopData) {
                final DataAn6 an6 = MainActivity.GetDataAn6();
                for (int i=0; i<an6.getMaxOUTPUT(); i++) {
                    an6.setCHAssign(i+startIdx, Integer.parseInt(dataReceived[i]));
                    DialogChannelConfig.SetCHConfigAssign(i);
                }

                // Same 700 ms re-application as in DPCHTrim, refreshing the dialog on every pass.
                new CountDownTimer(700, 100) {
                    public void onTick(long millisUntilFinished) {
                        for (int i=0; i<an6.getMaxOUTPUT(); i++) {
                            an6.setCHAssign(i+startIdx, Integer.parseInt(dataReceived[i]));
                            DialogChannelConfig.SetCHConfigAssign(i);
                        }
                    }
                    public void onFinish() {
                        for (int i=0; i<an6.getMaxOUTPUT(); i++) {
                            an6.setCHAssign(i+startIdx, Integer.parseInt(dataReceived[i]));
                            DialogChannelConfig.SetCHConfigAssign(i);
                        }
                    }
                }.start();

            }
        }
    }


    /**
     * Stores values unscaled, unlike DPStormBase; S0 and S1 write at offsets 0 and 5 through slots
     * 0 and 1.
     */
    private static void DPStormLight(int RCIdx, int ComID, String Command, String [] dataReceived, final int startIdx) {
        if (Command.equalsIgnoreCase(String.valueOf(ComID))) {
            ReceivedCount[RCIdx]++;
            if (ReceivedCount[RCIdx] < MaxLoopData) {
                DataAn6 an6 = MainActivity.GetDataAn6();
                for (int i=0; i<an6.getControllerMaxCH(); i++) {
                    an6.setCHStormLight(i+startIdx, Integer.parseInt(dataReceived[i]));
                }
            }
        }
    }


    /**
     * N0 and N1 write rescaled values at offsets 0 and 5 through slots 2 and 3.
     */
    private static void DPStormBase(int RCIdx, int ComID, String Command, String [] dataReceived, final int startIdx) {
        if (Command.equalsIgnoreCase(String.valueOf(ComID))) {
            ReceivedCount[RCIdx]++;

            if (ReceivedCount[RCIdx] < MaxLoopData) {
                DataAn6 an6 = MainActivity.GetDataAn6();

                for (int i=0; i<an6.getControllerMaxCH(); i++) {
                    an6.setCHStormBase(i+startIdx, integer.map( Integer.parseInt(dataReceived[i]), 0, 255, 0, 100) );
                }
            }
        }
    }


    /**
     * Handles D0 with one field, the transmission speed, which is stored in the model and shown in
     * the data dialog.
     */
    private static void DPTransmisiSpeed(int RCIdx, int ComID, String Command, String [] dataReceived) {
        if (Command.equalsIgnoreCase(String.valueOf(ComID))) {
            ReceivedCount[RCIdx]++;
            if (ReceivedCount[RCIdx] < MaxLoopData) {
                DataAn6 an6 = MainActivity.GetDataAn6();
                an6.setTransmissionSpeed(Integer.parseInt(dataReceived[0]));
                DialogDataConfig.SetDCTransmissionSpeed(Integer.parseInt(dataReceived[0]));
            }
        }
    }


    /**
     * The command digit doubles as the slot index and the value passed to the dialog; the fields
     * are not read. Example: "R3" counts in slot 3 and reports 3.
     */
    private static void DPTestTransmisi(int ReceivedCountidx, String Command, String [] dataReceived) {
        if (Command.equalsIgnoreCase(String.valueOf(ReceivedCountidx))) {
            ReceivedCount[ReceivedCountidx]++;
            if (ReceivedCount[ReceivedCountidx] < MaxLoopData) {
                DialogDataConfig.SetDCTestTransmission(ReceivedCountidx);
            }
        }
    }

}
