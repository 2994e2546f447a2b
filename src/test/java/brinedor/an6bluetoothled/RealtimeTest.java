/*
 * Robolectric tests that drive MainActivity's realtime page and its dialogs against the
 * ControllerStandIn reached through ControllerHost. Most tests connect first, then change the
 * ControllerStandIn's fields under its lock and poll with RunUntil until the page shows them.
 * Others click a view and check both the command string that WaitCommand returns and the state the
 * ControllerStandIn keeps. The helpers at the end find views, resolve colours, read drawable
 * resource ids through Robolectric shadows and read private fields by reflection. The last two
 * tests exercise DialogNumberPicker and SeekbarHandler on their own, without a connection.
 */
package brinedor.an6bluetoothled;

import brinedor.an6bluetoothled.Library.Animation;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.ArcProgress;
import brinedor.an6bluetoothled.Library.ArcProgressStackView;
import brinedor.an6bluetoothled.PeripheralDialog.DialogNumberPicker;
import brinedor.an6bluetoothled.PeripheralDialog.DialogSeekBar;
import brinedor.an6bluetoothled.PeripheralDialog.SeekbarHandler;
import brinedor.an6bluetoothled.Procedure.integer;
import brinedor.an6bluetoothled.controller.ControllerStandIn;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.icu.util.Calendar;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static brinedor.an6bluetoothled.ControllerHost.RunUntil;
import static brinedor.an6bluetoothled.ControllerHost.WaitCommand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5-10: the realtime page and its clock, schedule, fan, manual and temperature dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ControllerHost.HostAdapter.class, ControllerHost.HostDevice.class, ControllerHost.HostSocket.class})
public class RealtimeTest {
    // Arc ids in channel order: Arc(a, i) indexes this array, so i = 0 is channel 1.
    private static final int[] ARCS = {R.id.apRTColMixCH1, R.id.apRTColMixCH2, R.id.apRTColMixCH3, R.id.apRTColMixCH4,
            R.id.apRTColMixCH5, R.id.apRTColMixCH6, R.id.apRTColMixCH7, R.id.apRTColMixCH8, R.id.apRTColMixCH9, R.id.apRTColMixCH10};

    /** Ends the last test's link thread, and resets the statics that wait for a looper timer to clear
     *  them (Robolectric drops pending timers between tests). */
    @Test
    public void realtimePageShowsControllerFrames() throws Exception {
        final MainActivity a = Connected();
        final ControllerStandIn s = ControllerHost.last();
        // The ControllerStandIn's fields are written only while holding its lock, as in every
        // other test here.
        synchronized (s) {
            // The Siang slot starts at 7*60 = 420 minutes, that is 07:00. Colour code 11 goes on
            // channel 1, and level 255 on channel 2 should show as 100 percent.
            s.temperature = 31; s.fanSpeed = 80; s.value[1] = 255; s.color[0] = 11; s.tabTime[1] = 7 * 60;
        }
        // The wait also requires that no text animation is running, so the labels read below are
        // final values and not frames of an animation.
        assertTrue(RunUntil(() -> Text(a, R.id.txtRTTemperature).equals("31°C") && Text(a, R.id.txtRTFan).equals("80%")
                    && Text(a, R.id.txtRTJadwal).equals("Siang") && Arc(a, 1).getProgress() == 100
                    && Get(Arc(a, 0), "finishedColor").equals(Color(11)) && !Animation.getTextViewAnim(), 3000));
        // The clock label is hours and minutes from the ControllerStandIn's second of the day:
        // 49500 s gives 49500/3600 = 13 and 49500/60 % 60 = 45, shown as "13:45".
        int sec = s.clockSeconds();
        assertEquals(String.format("%02d:%02d", sec / 3600, sec / 60 % 60), Text(a, R.id.txtRTClockJam));
        assertEquals(R.drawable.ic_siang, ResId(a.findViewById(R.id.imgRTJadwal)));
        assertEquals("Sore", Text(a, R.id.txtRTJadwalBerikutnya));
        assertEquals("15:00", Text(a, R.id.txtRTJamJadwalBerikutnya));
        assertEquals(R.drawable.ic_fan_on, ResId(a.findViewById(R.id.imgRTFAN)));
        // The temperature icon stays empty here, which matches temperatureMonitor, where the
        // monitor starts switched off.
        assertNull(((ImageView) a.findViewById(R.id.imgRTTemperature)).getDrawable());
        assertEquals("AN6-Controller @5CH Standard Ver 2.1", Text(a, R.id.txtRTDeviceModel));
        ArcProgressStackView stack = a.findViewById(R.id.apStackRTColorMix);
        // The controller model reports 5 channels, so the stack holds 5 models and arcs 6 to 10
        // are GONE.
        assertEquals(5, stack.getModels().size());
        for (int i = 0; i < 10; i++) {
            ArcProgress arc = Arc(a, i);
            assertEquals(i < 5 ? View.VISIBLE : View.GONE, arc.getVisibility());
            if (i >= 5) continue;
            // Each expected level is worked out with the same integer.map the app uses, so 255
            // gives 100 and 128 gives 50.
            int level = integer.map(s.value[i], 0, 255, 0, 100);
            assertEquals(level, arc.getProgress());
            assertEquals(Color(s.color[i]), Get(arc, "finishedColor"));
            assertEquals(level, Get(stack.getModels().get(i), "progress"));
            assertEquals(Color(s.color[i]), Get(stack.getModels().get(i), "color"));
        }
    }

    @Test
    public void clockDialog() throws Exception {
        final MainActivity a = Connected();
        final ControllerStandIn s = ControllerHost.last();
        a.findViewById(R.id.RelRTClock).performClick();
        final Dialog d = ShadowDialog.getLatestDialog();
        final String first = Text(d, R.id.txtSetClockDetik);
        // Waits for the seconds label to change, which proves the dialog keeps updating from
        // incoming frames.
        assertTrue(RunUntil(() -> !Text(d, R.id.txtSetClockDetik).equals(first), 3000));
        // The lag is taken modulo 60 so that a minute wrap still gives a small number:
        // ControllerStandIn at 02 and dialog at 59 gives (2 - 59 + 60) % 60 = 3.
        int lag = (s.clockSeconds() - Integer.parseInt(Text(d, R.id.txtSetClockDetik)) + 60) % 60;
        assertTrue("lag " + lag, lag <= 5);
        TextView internal = d.findViewById(R.id.txtSetClockInternal), external = d.findViewById(R.id.txtSetClockExternal);
        assertEquals(Resolved(R.color.colorFont), internal.getCurrentTextColor());
        external.performClick();
        // Choosing the external clock sends "1500" followed by mode 2, and the colours of the two
        // labels swap. Choosing internal then returns the mode to 1.
        assertEquals("15002", WaitCommand("1500", 1000));
        assertEquals(2, s.clockMode);
        assertEquals(Resolved(R.color.colorFont), external.getCurrentTextColor());
        assertEquals(Resolved(R.color.colorFontDisable), internal.getCurrentTextColor());
        internal.performClick();
        assertTrue(RunUntil(() -> s.clockMode == 1, 1000));

        Calendar phone = Calendar.getInstance();
        // The phone's time in minutes since midnight. Syncing sends "04" followed by HHMM, so
        // 09:05 would be "040905".
        int minute = phone.get(Calendar.HOUR_OF_DAY) * 60 + phone.get(Calendar.MINUTE);
        d.findViewById(R.id.txtSetClockSync).performClick();
        assertEquals(String.format("04%02d%02d", minute / 60, minute % 60), WaitCommand("04", 1000));
        assertEquals(minute, s.clockSeconds() / 60);

        d.findViewById(R.id.txtSetClockJam).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(13, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time picked, 13:45, goes out in the same "04" HHMM form, and both the main page and
        // the dialog then show it.
        assertEquals("041345", WaitCommand("0413", 1000));
        assertEquals(13 * 60 + 45, s.clockSeconds() / 60);
        assertTrue(RunUntil(() -> Text(a, R.id.txtRTClockJam).equals("13:45") && Text(d, R.id.txtSetClockJam).equals("13:45"), 3000));
    }

    @Test
    public void scheduleDialog() throws Exception {
        MainActivity a = Connected();
        final ControllerStandIn s = ControllerHost.last();
        a.findViewById(R.id.LayRTJadwal).performClick();
        final Dialog d = ShadowDialog.getLatestDialog();
        // Opening the dialog requests the first tab's schedule, whose time, transition and channel
        // 1 level are awaited below.
        assertEquals("06510", WaitCommand("06", 1000));
        final ArcProgress ch1 = d.findViewById(R.id.apJadwalCH1), ch2 = d.findViewById(R.id.apJadwalCH2);
        assertTrue(RunUntil(() -> Text(d, R.id.txtSetJadwalJam).equals("06:00") && Text(d, R.id.txtSetJadwalTransisi).equals("30")
                && ch1.getProgress() == 35 && !Animation.getTextViewAnim(), 3000));
        assertEquals(View.GONE, d.findViewById(R.id.apJadwalCH6).getVisibility());
        // AfterF1 is called before switching tabs.
        AfterF1();
        d.findViewById(R.id.txtJadwalJudulSore).performClick();
        // Picking the Sore tab sends "06530"; the ControllerStandIn's Sore slot is index 2, as the
        // 16:30 edit below shows.
        assertEquals("06530", WaitCommand("0653", 1000));
        assertTrue(RunUntil(() -> Text(d, R.id.txtSetJadwalJam).equals("15:00") && ch1.getProgress() == 58
                && !Animation.getTextViewAnim(), 3000));
        // The tab selected shows its active icon, and the other tabs show their disabled icons.
        assertEquals(R.drawable.ic_sore, ResId(d.findViewById(R.id.imgJadwalSore)));
        assertEquals(R.drawable.ic_pagi_disable, ResId(d.findViewById(R.id.imgJadwalPagi)));

        d.findViewById(R.id.txtSetJadwalJam).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(16, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new start time is sent as "53" followed by HHMM and stored in minutes: 16*60 + 30 =
        // 990.
        assertEquals("531630", WaitCommand("53", 1000));
        assertEquals(16 * 60 + 30, s.tabTime[2]);
        d.findViewById(R.id.txtSetJadwalTransisi).performClick();
        // Picker index 9 gives a transition of 45, sent as "07" + "53" + "045".
        Pick(9);
        assertEquals("0753045", WaitCommand("07", 1000));
        assertEquals(45, s.transition[2]);
        assertEquals("45", Text(d, R.id.txtSetJadwalTransisi));
        SeekBar storm = d.findViewById(R.id.sbJadwalStormIntensity);
        // setProgress alone does not fire the touch callbacks, so the stop-tracking event is
        // raised by hand. It sends intensity 2 and the label reads "Often".
        storm.setProgress(2);
        shadowOf(storm).getOnSeekBarChangeListener().onStopTrackingTouch(storm);
        assertEquals("30022", WaitCommand("30", 1000));
        assertEquals(2, s.stormIntensity[2]);
        assertEquals("Storm Intensity | Often", Text(d, R.id.txtJadwalStorm));

        ch1.performClick();
        Dialog level = ShadowDialog.getLatestDialog();
        SeekBar bar = level.findViewById(R.id.sbSeekBar);
        // The level dialog opens at the arc's current 58, and moving it sends the change at once:
        // 80*255/100 = 204, hence "0200204".
        assertEquals(58, bar.getProgress());
        bar.setProgress(80);
        assertEquals("0200204", WaitCommand("0200", 1000));
        assertEquals(204, s.mix[2][0]);
        // Cancelling sends "13530" as the last command and leaves the arc at the new 80.
        level.cancel();
        assertEquals("13530", Last(s));
        assertEquals(80, ch1.getProgress());

        d.findViewById(R.id.txtSetJadwalColor).performClick();
        final Dialog m = ShadowDialog.getLatestDialog();
        assertEquals("Jadwal Sore", Text(m, R.id.txtDialogHeader));
        assertTrue(RunUntil(() -> ((SeekBar) m.findViewById(R.id.sbCH1)).getProgress() == 80
                && m.findViewById(R.id.RelManual).isEnabled(), 2000));
        ((SeekBar) m.findViewById(R.id.sbCH2)).setProgress(100);
        assertEquals("0201255", WaitCommand("0201", 1000));
        assertEquals(255, s.mix[2][1]);
        // Closing the mix dialog opened from the schedule ends on "13530" again and never sends
        // the manual-mode request "03010" that manualDialog expects.
        m.findViewById(R.id.imgManualClose).performClick();
        assertFalse(m.isShowing());
        assertEquals("13530", Last(s));
        assertFalse(s.commands().contains("03010"));
        assertTrue(RunUntil(() -> ch2.getProgress() == 100, 1000));

        // Moving Pagi to 00:30 makes the preview, which starts at "0600", show Pagi, with a clock
        // no earlier than 00:30.
        synchronized (s) { s.tabTime[0] = 30; }
        d.findViewById(R.id.txtJadwalPreview).performClick();
        final Dialog p = ShadowDialog.getLatestDialog();
        assertEquals("140600", WaitCommand("14", 1000));
        assertTrue(RunUntil(() -> Text(p, R.id.txtPrevJadwal).equals("Pagi"), 3000));
        assertTrue(Text(p, R.id.txtPrevClock).compareTo("00:30") >= 0);
        assertEquals(R.drawable.ic_pagi, ResId(p.findViewById(R.id.imgPrevJadwal)));
        assertEquals("Siang  |  10:00", Text(p, R.id.txtPrevJadwalBerikutnya));
        ArcProgressStackView mix = p.findViewById(R.id.apPrevColorMix);
        assertEquals(35, Get(mix.getModels().get(0), "progress"));
        // Speed changes are sent as "19" plus three digits, with steps of 5 seen here: 20 to 25,
        // then back to 20.
        p.findViewById(R.id.txtPrevSpeedInc).performClick();
        assertEquals("190025", WaitCommand("19", 1000));
        assertTrue(RunUntil(() -> s.previewDelay == 25, 1000));
        // Run(300) lets the increment settle, so the decrement is awaited as its own full command.
        ControllerHost.Run(300);
        p.findViewById(R.id.txtPrevSpeedDec).performClick();
        assertEquals("190020", WaitCommand("190020", 1000));
    }

    @Test
    public void fanDialog() throws Exception {
        MainActivity a = Connected();
        final ControllerStandIn s = ControllerHost.last();
        a.findViewById(R.id.LayRTFan).performClick();
        final Dialog d = ShadowDialog.getLatestDialog();
        // Opening the dialog sends "17000", and the PWM limits fill in once the reply arrives.
        assertEquals("17000", WaitCommand("17", 1000));
        assertTrue(RunUntil(() -> Text(d, R.id.txtFanPWMFMin).equals("30%") && Text(d, R.id.txtFanPWMFMax).equals("100%")
                && Text(d, R.id.txtFanPWMTMin).equals("28°C") && Text(d, R.id.txtFanPWMTMax).equals("35°C"), 3000));
        assertEquals("45%", Text(d, R.id.txtFanSpeed));
        assertEquals("Auto", Text(d, R.id.txtFanMode));
        d.findViewById(R.id.txtFanPWMTMin).performClick();
        // Index 30 in the minimum-temperature picker sends 30 °C as "100430". Index 16 in the
        // maximum-fan picker sends 80 % as "100380".
        Pick(30);
        assertEquals("100430", WaitCommand("1004", 1000));
        assertEquals(30, s.minTemp);
        assertEquals("30°C", Text(d, R.id.txtFanPWMTMin));
        d.findViewById(R.id.txtFanPWMFMax).performClick();
        Pick(16);
        assertEquals("100380", WaitCommand("1003", 1000));
        assertEquals(80, s.maxFan);
        assertEquals("80%", Text(d, R.id.txtSetFanSpeed));
        // Choosing PWM sends mode 2, shows the PWM settings and hides the Auto ones.
        d.findViewById(R.id.txtFanSelPWM).performClick();
        assertEquals("10012", WaitCommand("1001", 1000));
        assertEquals(2, s.fanMode);
        assertEquals(View.VISIBLE, d.findViewById(R.id.RelFanModePWM).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.RelFanModeAUTO).getVisibility());
        assertEquals("PWM", Text(d, R.id.txtFanMode));
        synchronized (s) { s.fanSpeed = 70; }
        assertTrue(RunUntil(() -> Text(d, R.id.txtFanSpeed).equals("70%"), 3000));
        // Cancelling the fan dialog leaves the connection up.
        d.cancel();
        assertTrue(ControllerHost.Live(a));
    }

    @Test
    public void manualDialog() throws Exception {
        final MainActivity a = Connected();
        final ControllerStandIn s = ControllerHost.last();
        a.findViewById(R.id.LayRTManual).performClick();
        final Dialog d = ShadowDialog.getLatestDialog();
        // Opening the manual dialog sends "03010". The sliders wait for a non-zero level and for
        // the panel to become enabled before they are used.
        assertEquals("03010", WaitCommand("03", 1000));
        assertEquals("Manual Mode", Text(d, R.id.txtDialogHeader));
        final SeekBar sb1 = d.findViewById(R.id.sbCH1);
        assertTrue(RunUntil(() -> sb1.getProgress() == integer.map(s.value[0], 0, 255, 0, 100)
                && sb1.getProgress() > 0 && d.findViewById(R.id.RelManual).isEnabled(), 2000));
        assertEquals(View.VISIBLE, d.findViewById(R.id.RelManualCH5).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.RelManualCH6).getVisibility());
        // Full slider travel reaches the controller as 255 and moves the dialog's arc to 100.
        sb1.setProgress(100);
        assertTrue(RunUntil(() -> s.value[0] == 255, 1000));
        assertEquals(100, ((ArcProgress) d.findViewById(R.id.apCH1)).getProgress());
        d.findViewById(R.id.imgManualClose).performClick();
        // Closing asks for confirmation. Accepting sends "01010", returns the ControllerStandIn to
        // mode "RT", and the main page then shows the new level.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("01010", WaitCommand("01010", 1000));
        assertTrue(RunUntil(() -> s.mode().equals("RT") && Arc(a, 0).getProgress() == 100, 3000));

        a.findViewById(R.id.LayRTManual).performClick();
        assertTrue(RunUntil(() -> s.mode().equals("M0"), 1000));
        ShadowDialog.getLatestDialog().findViewById(R.id.imgManualClose).performClick();
        // Declining sends nothing after "03010" and leaves the activity finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("03010", Last(s));
        assertTrue(a.isFinishing());
    }

    @Test
    public void temperatureMonitor() throws Exception {
        final MainActivity a = Connected();
        final ControllerStandIn s = ControllerHost.last();
        final ImageView icon = a.findViewById(R.id.imgRTTemperature);
        a.findViewById(R.id.LayRTTemperature).performClick();
        final Dialog d = ShadowDialog.getLatestDialog();
        // The monitor starts switched off with its settings hidden, and enabling it shows the
        // settings with the normal icon for 27 °C.
        assertEquals("27°C", Text(d, R.id.txtMonTemperature));
        SwitchCompat enable = d.findViewById(R.id.swEnableTempMonitor);
        assertFalse(enable.isChecked());
        assertEquals(View.GONE, d.findViewById(R.id.RelTempMonitorSetting).getVisibility());
        enable.performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.RelTempMonitorSetting).getVisibility());
        assertEquals(R.drawable.img_temp_mon_normal, ResId(d.findViewById(R.id.imgDialogTempMonitor)));
        assertTrue(RunUntil(() -> icon.getDrawable() != null && ResId(icon) == R.drawable.img_temp_mon_normal, 3000));
        // The dialog's reading follows the ControllerStandIn's temperature.
        synchronized (s) { s.temperature = 32; }
        assertTrue(RunUntil(() -> Text(d, R.id.txtMonTemperature).equals("32°C"), 3000));
        // The maximum shown (the default 35) is the one used when only the minimum changes.
        Scroll(d.findViewById(R.id.npMinTempMonitor), 26);
        assertEquals(R.drawable.img_temp_mon_normal, ResId(d.findViewById(R.id.imgDialogTempMonitor)));
        assertEquals(R.drawable.img_temp_mon_normal, ResId(icon));
        // Lowering the maximum to 30 makes 32 °C hot.
        Scroll(d.findViewById(R.id.npMaxTempMonitor), 30);
        assertEquals(R.drawable.img_temp_mon_hot, ResId(d.findViewById(R.id.imgDialogTempMonitor)));
        // With blinking on, the page icon turns hot and gets an animation. Dropping the reading to
        // 20 shows cold and clears the animation.
        d.findViewById(R.id.swBlinkTemperature).performClick();
        synchronized (s) { s.temperature = 33; }
        assertTrue(RunUntil(() -> icon.getDrawable() != null && ResId(icon) == R.drawable.img_temp_mon_hot
                && icon.getAnimation() != null && Text(d, R.id.txtMonTemperature).equals("33°C"), 3000));
        synchronized (s) { s.temperature = 20; }
        assertTrue(RunUntil(() -> ResId(icon) == R.drawable.img_temp_mon_cold && icon.getAnimation() == null, 3000));
    }

    @Test
    public void numberPickerReportsChangeOnlyWhenThePickDiffers() throws Exception {
        ControllerHost.Launch();
        final String[] got = new String[1];
        DialogNumberPicker postrun = new DialogNumberPicker() {
            public void run() { got[0] = isChange() + " " + getValue() + " " + getFormatedValue(); }
        };
        // In a 0 to 100 picker with step 5, confirming without moving reports no change and the
        // starting 45. Index 10 reports 50.
        DialogNumberPicker.ShowDialogNumberPicker(0, 100, 5, "", "%", "Speed", "45%", postrun);
        Pick(null);
        assertEquals("false 45 45%", got[0]);
        DialogNumberPicker.ShowDialogNumberPicker(0, 100, 5, "", "%", "Speed", "45%", postrun);
        Pick(10);
        assertEquals("true 50 50%", got[0]);
        String[] units = {"Second", "Minute", "Hour"};
        // The unit index 2 selects "Minute", the second unit. Choosing the third option counts as
        // a change even when the number stays at 5.
        DialogNumberPicker.ShowDialogNumberPicker(1, 60, 1, "Hold", "5", postrun, units, 2);
        Pick(null);
        assertEquals("false 5 Minute", got[0]);
        DialogNumberPicker.ShowDialogNumberPicker(1, 60, 1, "Hold", "5", postrun, units, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.rdOpt3).performClick();
        Pick(null);
        assertEquals("true 5 Hour", got[0]);
        DialogNumberPicker.ShowDialogNumberPicker(1, 60, 1, "Hold", "5", postrun, units, 2);
        Pick(7);
        assertEquals("true 7 Minute", got[0]);
    }

    @Test
    public void arcTapTogglesBetweenOffAndFull() throws Exception {
        MainActivity a = ControllerHost.Launch();
        final int[] sent = {-1};
        ArcProgress arc = new ArcProgress(a);
        SeekBar bar = new SeekBar(a);
        // A tap on the arc jumps to 0 or 100 and also sets the bar and calls the handler: 0 and 51
        // to 99 go to 100, while 1 to 50 and 100 go to 0.
        SeekbarHandler.SetSeekbarHandler(0, arc, bar, new SeekbarHandler() {
            public void run() { sent[0] = getProgress(); }
        });
        int[][] cases = {{0, 100}, {1, 0}, {50, 0}, {51, 100}, {99, 100}, {100, 0}};
        for (int[] c : cases) {
            bar.setProgress(c[0]);
            // Lets the looper run 100 ms before and after each tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            arc.performClick();
            assertEquals("from " + c[0], c[1], bar.getProgress());
            assertEquals("from " + c[0], c[1], arc.getProgress());
            assertEquals("from " + c[0], c[1], sent[0]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A plain handler, picker or seek bar result runs without calling itself for ever.
        SeekbarHandler.SetSeekbarHandler(0, arc, bar, new SeekbarHandler());
        arc.performClick();
        DialogNumberPicker.ShowDialogNumberPicker(0, 100, 5, "", "%", "Speed", "45%", new DialogNumberPicker());
        Pick(null);
        DialogSeekBar.ShowSeekBar(0, "Level", "", "02", "%", new DialogSeekBar());
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the controller has just sent its F1 frames: the old tab's next G0 burst is then a
     *  tick away, so a tab switch now is not filled in from frames of the old tab. */
    private static void AfterF1() throws Exception {
        assertTrue(RunUntil(() -> MainActivity.strReceivedFinal.startsWith("F0"), 1000));
        assertTrue(RunUntil(() -> MainActivity.strReceivedFinal.startsWith("F1"), 1000));
    }

    // A null index confirms the value the picker already shows.
    private static void Pick(Integer index) {
        Dialog picker = ShadowDialog.getLatestDialog();
        if (index != null) ((NumberPicker) picker.findViewById(R.id.npDialogNumber)).setValue(index);
        picker.findViewById(R.id.txtDialogSelect).performClick();
    }

    // setValue does not fire the listener, so the change is passed to it by hand with the old and
    // new values.
    private static void Scroll(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    // Waits 200 ms first, so that any command caused by the last action is already in the list.
    private static String Last(ControllerStandIn s) throws Exception {
        ControllerHost.Run(200);
        List<String> sent = s.commands();
        return sent.get(sent.size() - 1);
    }

    // Launches and connects the activity, then waits until the model label is no longer "Reading"
    // and channel 1's arc shows a level, so the page holds real frames.
    private static MainActivity Connected() throws Exception {
        final MainActivity a = ControllerHost.Launch();
        ControllerHost.Connect(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.RelPageRealtimeMonitor).getVisibility());
        assertTrue(RunUntil(() -> !Text(a, R.id.txtRTDeviceModel).startsWith("Reading")
                && Arc(a, 0).getVisibility() == View.VISIBLE && Arc(a, 0).getProgress() > 0, 2000));
        return a;
    }

    // Accepts either a Dialog or the MainActivity as the place to look up the TextView.
    private static String Text(Object parent, int id) {
        View v = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static ArcProgress Arc(MainActivity a, int i) { return a.findViewById(ARCS[i]); }

    // Turns a colour code into the resolved colour int that views report, so the two can be
    // compared directly.
    private static int Color(int colorIdx) { return Resolved(integer.GetColor(colorIdx)); }

    private static int Resolved(int colorRes) { return ContextCompat.getColor(App.getContext(), colorRes); }

    // Returns the resource id the ImageView's drawable was loaded from, read through its
    // Robolectric shadow.
    private static int ResId(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    // Reads a private field declared on the object's own class, not on a superclass, such as
    // finishedColor on ArcProgress.
    private static Object Get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
