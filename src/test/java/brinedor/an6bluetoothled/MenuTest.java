/*
 * Robolectric tests that drive MainActivity's realtime page, its menu and the dialogs these open.
 * Each test checks the command strings recorded by ControllerStandIn, along with dialog texts and
 * view visibility. Every test starts from the connected state that Connect builds. The helpers
 * split into three groups: Top and Shown pick dialogs out of ShadowDialog's list; Until, Sent and
 * Released poll through ControllerHost.RunUntil with time limits; Idle, Back and Answer advance
 * the main looper so that posted callbacks and timers run. The tests read MainActivity's static
 * state (GetDataAn6, strReceivedFinal, isBtConnected) as well as view state.
 */
package brinedor.an6bluetoothled;

import brinedor.an6bluetoothled.Library.ExternalFilesData;
import brinedor.an6bluetoothled.controller.ControllerStandIn;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 11-17 from the realtime page: storm, demo, the menu and what it opens (channels and their
 * configuration, hardware / apps, transmission config) and the builder dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ControllerHost.HostAdapter.class, ControllerHost.HostDevice.class, ControllerHost.HostSocket.class})
public class MenuTest {
    // Set anew by Connect before each test, together with c.
    private MainActivity a;
    private ControllerStandIn c;

    // Runs before every test: launch, connect, then keep the ControllerStandIn from
    // ControllerHost.last(). The final wait allows up to 6000 ms for GetDataAn6 to report 5
    // outputs. Later asserts depend on that count, such as row 5 visible and row 6 gone.
    @Before
    public void Connect() throws Exception {
        a = ControllerHost.Launch();
        ControllerHost.Connect(a);
        c = ControllerHost.last();
        assertTrue(Until(() -> MainActivity.GetDataAn6().getMaxOUTPUT() == 5));
    }

    // Two ways a storm stops: a tap on the running area, or the running dialog's own timeout.
    @Test
    public void stormRunsUntilTappedOrThirtySeconds() throws Exception {
        a.findViewById(R.id.LayRTStormNow).performClick();
        Dialog storm = Top();
        assertTrue(Sent("31010"));
        assertEquals("Tap untuk berhenti", T(storm, R.id.txtStormRunning));
        // The tap closes the storm dialog and opens a Syncronizing loading dialog. Released(1)
        // requires the first "01010" within 2000 ms.
        V(storm, R.id.RelStromRunning).performClick();
        assertFalse(storm.isShowing());
        Dialog sync = Top();
        assertEquals("Syncronizing", T(sync, R.id.txtLoadingDialog));
        assertTrue(Released(1));
        assertTrue(Until(() -> !sync.isShowing()));

        a.findViewById(R.id.LayRTStormNow).performClick();
        Dialog again = Top();
        // The count is 2 because the first run already recorded one "31010".
        assertTrue(Until(() -> Count("31010") == 2));
        // Moves the main looper clock 31 s, past the running dialog's 30 s timer, so that timer
        // closes it and the second release is sent.
        Idle(31);
        assertFalse(again.isShowing());
        assertTrue(Released(2));
    }

    @Test
    public void stormConfigurationShowsAndSendsBaseLightsAndSwitches() throws Exception {
        // Preset before opening, so the dialog shows these values. The asserts below expect
        // swSLight02 off and sbBaseCH03 at progress 9.
        c.stormLight[1] = 0;
        c.stormBase[0] = 20;
        c.stormBase[2] = 25;
        a.findViewById(R.id.LayRTStormNow).performClick();
        V(Top(), R.id.imgStormConfig).performClick();
        assertEquals("Starting Storm Config", T(Top(), R.id.txtLoadingDialog));
        assertTrue(Sent("16000"));
        assertTrue(Sent("24010"));
        Dialog cfg = Top();
        assertTrue(((SwitchCompat) V(cfg, R.id.swSLight01)).isChecked());
        assertFalse(((SwitchCompat) V(cfg, R.id.swSLight02)).isChecked());
        assertEquals(9, ((SeekBar) V(cfg, R.id.sbBaseCH03)).getProgress());
        assertEquals(VISIBLE, V(cfg, R.id.RelBaseCH5).getVisibility());
        assertEquals(GONE, V(cfg, R.id.RelBaseCH6).getVisibility());
        // While the switches and seek bars are filled from the controller, nothing may be sent
        // back. So after 200 ms no "26" or "27" command exists, and stormBase[0] still holds 20.
        ControllerHost.Run(200);
        assertEquals(0, c.commands().stream().filter(x -> x.startsWith("26") || x.startsWith("27")).count());
        assertEquals(20, c.stormBase[0]);

        // User edits do send: the switch click must give "26011", and progress 4 on channel 4 must
        // give "2703010". The asserts check that c stored 1 and 10.
        V(cfg, R.id.swSLight02).performClick();
        ((SeekBar) V(cfg, R.id.sbBaseCH04)).setProgress(4);
        assertTrue(Sent("26011"));
        assertTrue(Sent("2703010"));
        assertEquals(1, c.stormLight[1]);
        assertEquals(10, c.stormBase[3]);

        // The running dialog's 30 s timer must not stop the storm once the configuration is open.
        Idle(31);
        assertEquals(0, Count("01010"));
        // Cancelling the configuration must release the storm at once and show Syncronizing.
        Back(cfg);
        assertTrue(Released(1));
        assertEquals("Syncronizing", T(Top(), R.id.txtLoadingDialog));
    }

    @Test
    public void demoRunsConfiguresAndCloses() throws Exception {
        a.findViewById(R.id.LayRTDemo).performClick();
        Dialog demo = Top();
        assertTrue(Sent("12000"));
        V(demo, R.id.imgDemoConfig).performClick();
        Dialog cfg = Top();
        assertTrue(Sent("20010"));
        // The transition field reads "30" only after the controller's reply arrives, so the test
        // waits for it.
        assertTrue(Until(() -> T(cfg, R.id.txtSetDemoTransisi).equals("30")));
        assertEquals("Default", T(cfg, R.id.txtDemoMode));
        assertEquals("5", T(cfg, R.id.txtSetDemoHoldTime));
        assertEquals("Menit", T(cfg, R.id.txtDemoHoldKet));
        assertEquals("Detik", T(cfg, R.id.txtDemoTransisiKet));
        assertEquals(GONE, V(cfg, R.id.RelDemoCustom).getVisibility());

        // Toggling the mode switch sends "20021". c.demoMode becomes 1, the label reads Custom and
        // the custom panel appears.
        V(cfg, R.id.swDemoModeSelect).performClick();
        assertTrue(Sent("20021"));
        assertTrue(Until(() -> c.demoMode == 1 && T(cfg, R.id.txtDemoMode).equals("Custom")));
        assertEquals(VISIBLE, V(cfg, R.id.RelDemoCustom).getVisibility());

        V(cfg, R.id.txtSetDemoTransisi).performClick();
        // Picking 45 with rdOpt2 sets both the value and the Menit unit, and they go out together
        // as "290245".
        Pick(45, R.id.rdOpt2);
        assertEquals(45, MainActivity.GetDataAn6().getDemoTransisiTime());
        assertEquals("Menit", T(cfg, R.id.txtDemoTransisiKet));
        assertTrue(Sent("290245"));
        V(cfg, R.id.txtSetDemoHoldTime).performClick();
        Pick(10, R.id.rdOpt1);
        assertEquals(10, MainActivity.GetDataAn6().getDemoHoldTime());
        assertTrue(Sent("280110"));
        assertEquals(1, c.holdUnit);
        // Restart resends the demo start command, which makes its count 2.
        V(cfg, R.id.txtRestartDemo).performClick();
        assertTrue(Until(() -> Count("12000") == 2));

        Back(cfg);
        // The positive answer closes the demo and releases the controller while the activity keeps
        // running.
        V(demo, R.id.imgDemoClose).performClick();
        Answer(BUTTON_POSITIVE);
        assertFalse(demo.isShowing());
        assertTrue(Released(1));
        assertFalse(a.isFinishing());
    }

    @Test
    public void demoErrorModeUnitOnlyChangeAndStandbyExit() throws Exception {
        // Mode 2 makes the configuration show the Error label and description, with the custom
        // panel hidden.
        c.demoMode = 2;
        a.findViewById(R.id.LayRTDemo).performClick();
        Dialog demo = Top();
        V(demo, R.id.imgDemoConfig).performClick();
        Dialog cfg = Top();
        String error = a.getString(R.string.Demo_Ket_Error);
        assertTrue(Until(() -> T(cfg, R.id.txtDemoKet).equals(error)));
        assertEquals("Error", T(cfg, R.id.txtDemoMode));
        assertEquals(GONE, V(cfg, R.id.RelDemoCustom).getVisibility());

        // Tapping the unit label also opens the picker. rdOpt3 switches the unit to Detik, and the
        // command carries the value 5.
        V(cfg, R.id.txtDemoHoldKet).performClick();
        Pick(5, R.id.rdOpt3);
        assertTrue(Sent("280305"));
        assertEquals("Detik", T(cfg, R.id.txtDemoHoldKet));

        Back(cfg);
        V(demo, R.id.imgDemoClose).performClick();
        // The negative answer finishes the activity without sending "01010".
        Answer(BUTTON_NEGATIVE);
        assertFalse(demo.isShowing());
        assertTrue(a.isFinishing());
        assertEquals(0, Count("01010"));
    }

    @Test
    public void menuNoticesRestartDisconnectExitAndBuilderOnLongPress() throws Exception {
        Dialog m = Menu();
        assertEquals("Disconnect", T(m, R.id.txtMenuBluetooth));
        // Tutorial and Register only show notice dialogs. Cancelling them leaves the menu open.
        V(m, R.id.txtMenuTutorial).performClick();
        assertEquals("Under Construction", T(Top(), R.id.txtLoadingDialog));
        Back(Top());
        V(m, R.id.txtMenuRegister).performClick();
        assertEquals("Registrasi Kontroller LED anda telah Aktif", T(Top(), R.id.txtLoadingDialog));
        Back(Top());
        assertTrue(m.isShowing());

        // Restart Hardware closes the menu, sends "35000", and its loading dialog later closes by
        // itself.
        V(m, R.id.txtMenuRestartHardware).performClick();
        Dialog restart = Top();
        assertFalse(m.isShowing());
        assertEquals("Restarting Hardware", T(restart, R.id.txtLoadingDialog));
        assertTrue(Sent("35000"));
        assertTrue(Until(() -> !restart.isShowing()));

        // Held as a finger would: lifting it after the long press opens no menu over the builder.
        View icon = a.findViewById(R.id.imgMenu);
        // Idling past the long-press timeout plus 100 ms lets the long-press callback fire before
        // ACTION_UP. Top must then be the builder, not the menu.
        long down = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        icon.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog builder = Top();
        assertNotNull(V(builder, R.id.txtBuilderMonitor));
        builder.dismiss();

        // Disconnect is tapped only once strReceivedFinal starts with "~i". Run(1000) then lets
        // the disconnect finish before the page checks.
        m = Menu();
        assertTrue(Until(() -> MainActivity.strReceivedFinal.startsWith("~i")));
        V(m, R.id.txtMenuBluetooth).performClick();
        ControllerHost.Run(1000);
        assertEquals(VISIBLE, a.findViewById(R.id.RelPageOpening).getVisibility());
        assertEquals(GONE, a.findViewById(R.id.RelPageRealtimeMonitor).getVisibility());
        assertFalse(MainActivity.isBtConnected);
        // Reconnects so that Exit is tested from a connected menu.
        ControllerHost.Connect(a);
        m = Menu();
        V(m, R.id.txtMenuExit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void channelsRecolourAndConfigure() throws Exception {
        V(Menu(), R.id.txtMenuChannel).performClick();
        Dialog ch = Top();
        // With 5 outputs, the recolour list shows rows 1 to 5 and hides row 6.
        assertTrue(Sent("08001"));
        assertEquals(VISIBLE, V(ch, R.id.RelCHRecolorCH05).getVisibility());
        assertEquals(GONE, V(ch, R.id.RelCHRecolorCH06).getVisibility());
        V(ch, R.id.txtCHRecolorCH02).performClick();
        assertTrue(Sent("09010"));

        // Choosing green closes the picker and stores ColMXGreen at index 1 of the channel
        // colours. The asserts then check "370103" and c.color[1] == 3.
        V(ch, R.id.piColCH02).performClick();
        Dialog colours = Top();
        V(colours, R.id.LayColSelectGreen).performClick();
        assertFalse(colours.isShowing());
        assertEquals(R.color.ColMXGreen, MainActivity.GetDataAn6().getCHColor(1));
        assertTrue(Sent("370103"));
        assertEquals(3, c.color[1]);

        V(ch, R.id.imgChannelSetting).performClick();
        Dialog loading = Top();
        // The configuration dialog is shown first and the loading dialog on top of it, so Shown(2)
        // picks the configuration.
        Dialog cfg = Shown(2);
        assertEquals("Getting Configuration", T(loading, R.id.txtLoadingDialog));
        assertTrue(Sent("08010"));
        assertTrue(Sent("22000"));
        assertTrue(Until(() -> !loading.isShowing()));
        assertEquals("CH1", T(cfg, R.id.txtCHConfigAssign01));
        assertEquals("5 Channel", T(cfg, R.id.txtCHConfigMaxCH));

        // Assigning 3 to channel 2 must send "36013" and set c.assign[1].
        V(cfg, R.id.txtCHConfigAssign02).performClick();
        Pick(3, 0);
        assertTrue(Sent("36013"));
        assertEquals(3, c.assign[1]);
        // A long click on OUT01 opens an edit dialog. One decrement must send "2100002", leaving
        // c.trim[0] at 2.
        V(cfg, R.id.txtCHConfigOUT01).performLongClick();
        V(Top(), R.id.txtBtnEditDec).performClick();
        assertTrue(Sent("2100002"));
        assertEquals(2, c.trim[0]);
        Back(Top());

        // Lowering the maximum to 4 also hides row 5 in the channel dialog still open underneath.
        V(cfg, R.id.txtCHConfigMaxCH).performClick();
        Pick(4, 0);
        assertTrue(Sent("38040"));
        assertEquals("4 Channel", T(cfg, R.id.txtCHConfigMaxCH));
        assertEquals(GONE, V(ch, R.id.RelCHRecolorCH05).getVisibility());
        // Closing the configuration after a change asks for a reset. The positive answer leads to
        // a second question.
        Back(cfg);
        assertEquals("Untuk menjaga akurasi data kontroller, dibutuhkan reset data\nReset data sekarang??",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Answer(BUTTON_POSITIVE);
        assertEquals("Set Default Channel Setting?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void channelConfigFromArcsAndSilentControllerTimeouts() throws Exception {
        // A long press on the arc opens the channel configuration directly, sending "08000".
        a.findViewById(R.id.LayRTColMIXArc).performLongClick();
        Dialog loading = Top();
        Dialog cfg = Shown(2);
        assertTrue(Sent("08000"));
        assertTrue(Until(() -> !loading.isShowing()));
        Back(cfg);
        assertTrue(Released(1));
        Dialog sync = Top();
        assertEquals("Syncronizing", T(sync, R.id.txtLoadingDialog));
        assertTrue(Until(() -> !sync.isShowing()));
        // The last X0 frames go on refreshing the assign row for 700 ms; a refresh would count
        // as the answer of the next request.
        ControllerHost.Run(1000);

        // From here on the controller gives no answers, so requests must time out.
        c.stop();
        a.findViewById(R.id.apStackRTColorMix).performLongClick();
        Dialog early = Shown(2);
        Dialog getting = Top();
        // Cancelling Getting Configuration also closes the configuration beneath it. Over the next
        // 6 s, no Failed dialog may appear late.
        Back(getting);
        assertFalse(early.isShowing());
        Idle(6);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(R.id.txtLoadingDialog) != null
                && T(d, R.id.txtLoadingDialog).equals("Failed Getting Configuration !!")));

        a.findViewById(R.id.apStackRTColorMix).performLongClick();
        Dialog silent = Shown(2);
        assertEquals("Getting Configuration", T(Top(), R.id.txtLoadingDialog));
        // Left alone for 6 s, the loading dialog turns into Failed Getting Configuration.
        // Cancelling it closes the configuration too.
        Idle(6);
        assertEquals("Failed Getting Configuration !!", T(Top(), R.id.txtLoadingDialog));
        Back(Top());
        assertFalse(silent.isShowing());

        V(Menu(), R.id.txtMenuTransmissionConfig).performClick();
        Idle(1);
        Dialog dc = Top();
        V(dc, R.id.txtDCTransmissionTest).performClick();
        Idle(2);
        assertEquals("One or more Transmission have failed !!", T(dc, R.id.txtDCTestTransmissionResultOK));
        assertEquals("Transmission Tes 1 : Failed", T(dc, R.id.txtDCTestTransmission01));
    }

    @Test
    public void hardwareAppsSettingsAndResetData() throws Exception {
        // The preset 2 must show up as spinner position 2. Selecting 3 then sends "34003".
        c.frontButton = 2;
        V(Menu(), R.id.txtMenuHW).performClick();
        Dialog hw = Top();
        assertTrue(Sent("18000"));
        Spinner button = (Spinner) V(hw, R.id.spnFButton);
        assertTrue(Until(() -> button.getSelectedItemPosition() == 2));
        button.setSelection(3);
        assertTrue(Sent("34003"));
        assertEquals(3, c.frontButton);
        Back(hw);
        assertTrue(ControllerHost.Live(a));
        // After the dialog closes, no further "34" commands may be sent within 1000 ms.
        long frontButtonSends = c.commands().stream().filter(x -> x.startsWith("34")).count();
        ControllerHost.Run(1000);
        assertEquals(frontButtonSends, c.commands().stream().filter(x -> x.startsWith("34")).count());
        V(Menu(), R.id.txtMenuHW).performClick();
        hw = Top();

        ((Spinner) V(hw, R.id.spnDisplayColMix)).setSelection(1);
        assertTrue(Until(() -> a.findViewById(R.id.RelRTColorMix).getVisibility() == GONE));
        assertEquals(VISIBLE, a.findViewById(R.id.apStackRTColorMix).getVisibility());

        V(hw, R.id.swDisplayAutoOff).performClick();
        // The auto-off switch sets FLAG_KEEP_SCREEN_ON on the activity window.
        assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SwitchCompat paired = (SwitchCompat) V(hw, R.id.swDisplayBTPaired);
        assertTrue(paired.isChecked());
        paired.performClick();
        V(hw, R.id.swBTClearCache).performClick();
        V(hw, R.id.swDisplayOpeningInfo).performClick();
        // Each read passes the default opposite to the expected value. Passing therefore proves a
        // stored value was written.
        assertFalse(ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayBTPairedKey(), true));
        assertTrue(ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayBTClearCacheKey(), false));
        assertTrue(ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayOpeningInfoKey(), false));

        // Two positive answers ("Lanjutkan??" comes second) close the hardware dialog. A Reset
        // Data progress dialog follows, "23001" is sent, and "35000" comes after it.
        V(hw, R.id.txtResetData).performClick();
        Answer(BUTTON_POSITIVE);
        assertEquals("Lanjutkan?? (no Undo)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Answer(BUTTON_POSITIVE);
        Dialog progress = Top();
        assertFalse(hw.isShowing());
        assertEquals("Reset Data In Progress", T(progress, R.id.txtLoadingDialog));
        assertTrue(Sent("23001"));
        assertTrue(Until(() -> !progress.isShowing()));
        assertTrue(Sent("35000"));
    }

    @Test
    public void blinkInfoSwitchKeepsRunningAndRulesNewDialogs() throws Exception {
        // The info icon animates from launch. Turning the blink switch off clears that animation
        // at once, and channel dialogs opened later start without it. Turning it back on restores
        // both.
        View info = a.findViewById(R.id.imgInfo);
        assertNotNull(info.getAnimation());
        V(Menu(), R.id.txtMenuHW).performClick();
        V(Top(), R.id.swDisplayBlinkInfo).performClick();
        assertNull(info.getAnimation());
        Back(Top());
        V(Menu(), R.id.txtMenuChannel).performClick();
        Dialog ch = Top();
        assertNull(V(ch, R.id.imgChannelInfo).getAnimation());
        ch.dismiss();

        V(Menu(), R.id.txtMenuHW).performClick();
        SwitchCompat blink = (SwitchCompat) V(Top(), R.id.swDisplayBlinkInfo);
        assertFalse(blink.isChecked());
        blink.performClick();
        assertNotNull(info.getAnimation());
        Back(Top());
        V(Menu(), R.id.txtMenuChannel).performClick();
        assertNotNull(V(Top(), R.id.imgChannelInfo).getAnimation());
        assertFalse(a.isFinishing());
    }

    @Test
    public void frontButtonBeyondSpinnerMixModesAndResetKeepingChannels() throws Exception {
        // A front-button value past the spinner's range makes opening send "34001".
        c.frontButton = 4;
        V(Menu(), R.id.txtMenuHW).performClick();
        Dialog hw = Top();
        assertTrue(Sent("34001"));
        Spinner mix = (Spinner) V(hw, R.id.spnDisplayColMix);
        // Mix 2 hides the stack and shows RelRTColorMix. Mix 3 hides both.
        mix.setSelection(2);
        assertTrue(Until(() -> a.findViewById(R.id.apStackRTColorMix).getVisibility() == GONE));
        assertEquals(VISIBLE, a.findViewById(R.id.RelRTColorMix).getVisibility());
        mix.setSelection(3);
        assertTrue(Until(() -> a.findViewById(R.id.RelRTColorMix).getVisibility() == GONE));

        V(hw, R.id.txtResetData).performClick();
        // The negative first answer, then positive, chooses the reset that sends "23000". After
        // it, both mix views remain hidden.
        Answer(BUTTON_NEGATIVE);
        Answer(BUTTON_POSITIVE);
        assertTrue(Sent("23000"));
        Dialog progress = Top();
        assertTrue(Until(() -> !progress.isShowing()));
        assertEquals(GONE, a.findViewById(R.id.apStackRTColorMix).getVisibility());
        assertEquals(GONE, a.findViewById(R.id.RelRTColorMix).getVisibility());
    }

    @Test
    public void transmissionSpeedAndLineTest() throws Exception {
        V(Menu(), R.id.txtMenuTransmissionConfig).performClick();
        assertEquals("Starting Data Config", T(Top(), R.id.txtLoadingDialog));
        assertTrue(Sent("41000"));
        assertTrue(Until(() -> V(Top(), R.id.txtDCTransmissionTest) != null));
        Dialog dc = Top();
        assertEquals("20", T(dc, R.id.txtDCTransmissionSpeed));
        // Picking 10 makes the field read 50 and sends "400050".
        V(dc, R.id.txtDCTransmissionSpeed).performClick();
        Pick(10, 0);
        assertTrue(Sent("400050"));
        assertEquals("50", T(dc, R.id.txtDCTransmissionSpeed));

        // The app handles only the line received last when its looper runs, so a host that
        // stalls past a line's frames fails that line: a person would tap the test again.
        String result = "";
        // Up to three attempts, stopping at the first "Test OK". Each attempt first shows Checking
        // and the result panel.
        for (int i = 0; i < 3 && !result.equals("Test OK"); i++) {
            V(dc, R.id.txtDCTransmissionTest).performClick();
            assertEquals("Checking", T(dc, R.id.txtDCTestTransmissionResultOK));
            assertEquals(VISIBLE, V(dc, R.id.layDCTestTransmission).getVisibility());
            assertTrue(Until(() -> !T(dc, R.id.txtDCTestTransmissionResultOK).equals("Checking")));
            result = T(dc, R.id.txtDCTestTransmissionResultOK);
        }
        assertEquals("Test OK", result);
        assertTrue(Sent("39080"));
        assertEquals("Transmission Line 8 : OK", T(dc, R.id.txtDCTestTransmission08));
    }

    @Test
    public void builderMonitorsFramesUploadsNameAndPasswordAndDisconnects() throws Exception {
        a.findViewById(R.id.imgMenu).performLongClick();
        Dialog b = Top();
        // The long click opens the builder. Its monitor fills with frames containing ";27;".
        assertTrue(Until(() -> T(b, R.id.txtBuilderMonitor).contains(";27;")));
        assertEquals(GONE, V(b, R.id.LayBTInfo).getVisibility());
        // Tapping the name sends "01000". The monitor then shows name and password, and the info
        // panel appears.
        V(b, R.id.txtBTInfoName).performClick();
        assertTrue(Sent("01000"));
        assertTrue(Until(() -> T(b, R.id.txtBuilderMonitor).startsWith("AN6-Controller;1234")));
        assertEquals(VISIBLE, V(b, R.id.LayBTInfo).getVisibility());

        ((EditText) V(b, R.id.etBTName)).setText("Reef");
        ((EditText) V(b, R.id.etBTPSWD)).setText("9876");
        // Save shows a toast with both values and sends "02Reef" and "039876". The monitor then
        // reflects them.
        V(b, R.id.txtBuilderSave).performClick();
        assertEquals("New BT Name : Reef\nNew Password : 9876", ShadowToast.getTextOfLatestToast());
        assertTrue(Sent("02Reef"));
        assertTrue(Sent("039876"));
        assertTrue(Until(() -> T(b, R.id.txtBuilderMonitor).startsWith("Reef;9876")));

        // A positive close drops the connection back to the opening page.
        V(b, R.id.imgBuilderClose).performClick();
        Answer(BUTTON_POSITIVE);
        assertFalse(b.isShowing());
        assertEquals(VISIBLE, a.findViewById(R.id.RelPageOpening).getVisibility());
    }

    // Polls done through ControllerHost.RunUntil for up to 6000 ms and returns whether it became
    // true.
    private static boolean Until(Callable<Boolean> done) throws Exception {
        return ControllerHost.RunUntil(done, 6000);
    }

    // Advances the main looper clock, running every task that falls due, such as 30 s timers.
    private static void Idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // Uses cancel rather than dismiss so cancel listeners run as on the back key, then idles so
    // their posted work finishes.
    private static void Back(Dialog d) {
        d.cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog Top() {
        return ShadowDialog.getLatestDialog();
    }

    // Counts back from the newest shown dialog: 1 is the newest, 2 the one before it, such as a
    // configuration under its loading dialog.
    private static Dialog Shown(int back) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.get(shown.size() - back);
    }

    private static View V(Dialog d, int id) {
        return d.findViewById(id);
    }

    private static String T(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private Dialog Menu() {
        a.findViewById(R.id.imgMenu).performClick();
        return Top();
    }

    // True once the command appears anywhere in the history, even from an earlier step. Repeated
    // sends need Count.
    private boolean Sent(String command) throws Exception {
        return Until(() -> c.commands().contains(command));
    }

    /** The controller got its n-th "01010" (back to realtime) at once, not from the loading
     *  dialog's resend 5 s later. */
    private boolean Released(int n) throws Exception {
        // n counts the whole history, so a second release needs n == 2. The 2000 ms limit falls
        // short of the 5 s resend.
        return ControllerHost.RunUntil(() -> Count("01010") == n, 2000);
    }

    private int Count(String command) {
        // Exact matches over the full history recorded by c.
        return Collections.frequency(c.commands(), command);
    }

    // Clicks a button of the newest alert dialog, then idles so the dialog it leads to is shown.
    private static void Answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the number picker on top, ticks an option (0: none) and taps OK. */
    private static void Pick(int value, int option) {
        Dialog p = Top();
        ((NumberPicker) V(p, R.id.npDialogNumber)).setValue(value);
        // option is a view id, for example R.id.rdOpt2. Zero skips the tick.
        if (option != 0) V(p, option).performClick();
        V(p, R.id.txtDialogSelect).performClick();
    }
}
