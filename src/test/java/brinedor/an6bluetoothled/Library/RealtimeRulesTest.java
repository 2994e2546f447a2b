/*
 * Launches MainActivity through ControllerHost, hands DataProcess one frame at a time, and moves
 * the main looper's clock with idleFor so that posted updates and timers fire. It checks the
 * schedule dialog's tenth-frame rule, the temperature icon against the stored range and mode, and
 * the fan icon against speed and mode.
 */
package brinedor.an6bluetoothled.Library;

import brinedor.an6bluetoothled.ControllerHost;
import brinedor.an6bluetoothled.Dialog.DialogJadwal;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The frame rules behind the realtime page and the schedule dialog, fed to DataProcess directly. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ControllerHost.HostAdapter.class, ControllerHost.HostDevice.class, ControllerHost.HostSocket.class})
public class RealtimeRulesTest {

    /** The realtime counters wait for looper timers to clear them; Robolectric drops those between tests. */
    @Test
    public void scheduleDialogFillsInOnTheTenthFrameOnly() {
        ControllerHost.Launch();
        MainActivity.GetDataAn6().setControllerMaxCH(5);
        Dialog d = DialogJadwal.GetDialogSetJadwal();
        // Resets the counts, so the nine frames below start from zero.
        BluetoothDataProcess.InitReceivedCount();
        Feed("G07;30;45;1", 9);
        Feed("F0200;100;50;25;0", 9);
        assertEquals("00:00", Text(d, R.id.txtSetJadwalJam));
        assertEquals("0", Text(d, R.id.txtSetJadwalTransisi));
        assertEquals(0, ((ArcProgress) d.findViewById(R.id.apJadwalCH1)).getProgress());
        // The tenth G frame sets 07:30, transition 45 and intensity 1 ("Rare"). In F0, 200 gives
        // 78 and 25 gives 9 (9.8 truncated).
        Feed("G07;30;45;1", 1);
        Feed("F0200;100;50;25;0", 1);
        assertEquals("07:30", Text(d, R.id.txtSetJadwalJam));
        assertEquals("45", Text(d, R.id.txtSetJadwalTransisi));
        assertEquals(1, ((SeekBar) d.findViewById(R.id.sbJadwalStormIntensity)).getProgress());
        assertEquals("Storm Intensity | Rare", Text(d, R.id.txtJadwalStorm));
        assertEquals(78, ((ArcProgress) d.findViewById(R.id.apJadwalCH1)).getProgress());
        assertEquals(9, ((ArcProgress) d.findViewById(R.id.apJadwalCH4)).getProgress());
        // Five more of each kind change nothing: the counts are already past ten. Only after the
        // reset do ten G09 frames set 09:15.
        Feed("G09;15;60;2", 5);
        Feed("F010;10;10;10;10", 5);
        assertEquals("07:30", Text(d, R.id.txtSetJadwalJam));
        assertEquals(78, ((ArcProgress) d.findViewById(R.id.apJadwalCH1)).getProgress());
        BluetoothDataProcess.InitReceivedCount();
        Feed("G09;15;60;2", 10);
        assertEquals("09:15", Text(d, R.id.txtSetJadwalJam));
    }

    @Test
    public void temperatureIconFollowsTheMonitorRange() {
        MainActivity a = ControllerHost.Launch();
        ImageView icon = a.findViewById(R.id.imgRTTemperature);
        a.findViewById(R.id.LayRTTemperature).performClick();
        Dialog monitor = ShadowDialog.getLatestDialog();
        // Range 25 to 30 is stored before the info frames, with mode still 0, so 24 shows no icon.
        ExternalFilesData.SetIntegerDB(ExternalFilesData.GetDBMinTemperatureKey(), 25);
        ExternalFilesData.SetIntegerDB(ExternalFilesData.GetDBMaxTemperatureKey(), 30);
        Info(24);
        assertNull(icon.getDrawable());
        ExternalFilesData.SetIntegerDB(ExternalFilesData.GetDBTemperatureModeKey(), 1);
        // With mode 1: below 25 is cold, 25 to 29 is normal, and 30 or more is hot.
        int[][] cases = {{24, R.drawable.img_temp_mon_cold}, {25, R.drawable.img_temp_mon_normal},
                {29, R.drawable.img_temp_mon_normal}, {30, R.drawable.img_temp_mon_hot}};
        for (int[] c : cases) {
            Info(c[0]);
            assertEquals(c[0] + "°C", Text(a.findViewById(R.id.RelPageRealtimeMonitor), R.id.txtRTTemperature));
            assertEquals("at " + c[0], c[1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // A temperature of 0 shows "N/A" in the monitor dialog and disables its switch, and 27
        // enables it again.
        Info(0);
        assertEquals("N/A", Text(monitor, R.id.txtMonTemperature));
        assertFalse(monitor.findViewById(R.id.swEnableTempMonitor).isEnabled());
        Info(27);
        assertTrue(monitor.findViewById(R.id.swEnableTempMonitor).isEnabled());
    }

    @Test
    public void fanIconFollowsSpeedAndMode() {
        MainActivity a = ControllerHost.Launch();
        ImageView icon = a.findViewById(R.id.imgRTFAN);
        // Cases are speed, mode and icon. Speed 0 in mode 1 is off. Speed 60 in mode 1 or 4 is on.
        // Speed 60 in mode 2 is temp, and speed 0 in mode 3 is temp off.
        int[][] cases = {{0, 1, R.drawable.ic_fan_off}, {60, 1, R.drawable.ic_fan_on}, {60, 4, R.drawable.ic_fan_on},
                {60, 2, R.drawable.ic_fan_temp}, {0, 3, R.drawable.ic_fan_temp_off}};
        for (int[] c : cases) {
            BluetoothDataProcess.DataProcess("~f" + c[0] + ";" + c[1] + ";1;2.1;5");
            Idle(600);
            assertEquals(c[0] + "%", Text(a.findViewById(R.id.RelPageRealtimeMonitor), R.id.txtRTFan));
            assertEquals("speed " + c[0] + " mode " + c[1], c[2], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    private static void Feed(String frame, int times) {
        for (int i = 0; i < times; i++) BluetoothDataProcess.DataProcess(frame);
        // Idles 500 afterwards, so the dialog updates posted by the frames have landed before the
        // checks.
        Idle(500);
    }

    private static void Info(int temperature) {
        // Idles 600 before and after, so each frame starts a new realtime window and its update
        // has landed.
        Idle(600);
        BluetoothDataProcess.DataProcess("~i5;08:00:00;" + temperature + ";0;1;10:00");
        Idle(600);
    }

    private static void Idle(long ms) {
        // Moves the looper's clock forward and runs every message and timer that comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String Text(Object parent, int id) {
        // Takes either a Dialog or a View, since both have findViewById but no common type.
        TextView v = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((android.view.View) parent).findViewById(id);
        return v.getText().toString();
    }
}
