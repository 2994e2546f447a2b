/*
 * Each test launches MainActivity through ControllerHost, calls DataProcess with frame strings by
 * hand, and reads the views, dialogs and DataAn6 fields they change. It waits with Run or RunUntil
 * for updates that land after the call. The two link tests connect instead and let lines arrive
 * from the socket, checking what a line does after a disconnect and that one line counts once.
 */
package brinedor.an6bluetoothled.Library;

import brinedor.an6bluetoothled.ControllerHost;
import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Dialog.DialogJadwal;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.R;
import brinedor.an6bluetoothled.Procedure.string;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;

import java.io.OutputStream;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of BluetoothDataProcess.DataProcess, fed frames directly on the main thread with
 * MainActivity running: dispatch by frame ID and family digit, the realtime window, the
 * MaxLoopData count that fills the schedule dialog, short frames and old-firmware frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ControllerHost.HostAdapter.class, ControllerHost.HostDevice.class, ControllerHost.HostSocket.class})
public class DataProcessRulesTest {
    // Set afresh by setUp before each test, so no test sees another's activity.
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = ControllerHost.Launch();
    }

    // Two info frames arrive in one window. The seconds show "07" at once, and clock and
    // temperature follow later as 09:41 and 30°C, so the second frame, with 10:05:59, was dropped
    // entirely. After a pause of 520, a frame is accepted again.
    @Test
    public void realtimeFrameShowsItsFieldsOncePerWindow() throws Exception {
        // The fields are seconds 07, clock 09:41, temperature 30, schedules 1 and 2 (shown as
        // Jadwal1 and Jadwal2) and next time 15:30.
        Frame("~i5;09:41:07;30;1;2;15:30", "~i5;10:05:59;30;1;2;15:30");
        assertEquals("07", Text(R.id.txtRTClockDetik).getText().toString());
        final TextView clock = Text(R.id.txtRTClockJam);
        final TextView temperature = Text(R.id.txtRTTemperature);
        assertTrue(ControllerHost.RunUntil(() -> clock.getText().toString().equals("09:41")
                && temperature.getText().toString().equals("30°C"), 2000));
        assertEquals(activity.getString(R.string.Jadwal1), Text(R.id.txtRTJadwal).getText().toString());
        assertEquals(activity.getString(R.string.Jadwal2), Text(R.id.txtRTJadwalBerikutnya).getText().toString());
        assertEquals("15:30", Text(R.id.txtRTJamJadwalBerikutnya).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RelPageRealtimeMonitor).getVisibility());

        ControllerHost.Run(520);
        Frame("~i5;10:05:59;30;1;2;15:30");
        assertEquals("59", Text(R.id.txtRTClockDetik).getText().toString());
        assertTrue(ControllerHost.RunUntil(() -> clock.getText().toString().equals("10:05"), 2000));
    }

    // Nine frames of each kind leave the schedule dialog at its start values, and the tenth fills
    // it in.
    @Test
    public void scheduleDialogFillsOnTheTenthFrameOfEachKind() throws Exception {
        Realtime();
        activity.findViewById(R.id.LayRTJadwal).performClick();
        Dialog jadwal = ShadowDialog.getLatestDialog();
        TextView time = (TextView) jadwal.findViewById(R.id.txtSetJadwalJam);
        // "G07;45;30;1" becomes time 07:45, transition 30 and storm intensity 1, shown as "Rare".
        // In F0, each value is out of 255 as a truncated percent: 255 gives 100, 128 gives 50
        // (from 50.2) and 51 gives 20.
        String[] frames = {"G07;45;30;1", "F0255;128;51;0;255"};
        for (int n = 0; n < 9; n++) Frame(frames);
        ControllerHost.Run(400);
        assertEquals("00:00", time.getText().toString());
        assertEquals(0, Arc(jadwal, R.id.apJadwalCH1));

        Frame(frames);
        ControllerHost.Run(400);
        assertEquals("07:45", time.getText().toString());
        assertEquals("30", ((TextView) jadwal.findViewById(R.id.txtSetJadwalTransisi)).getText().toString());
        assertEquals(1, ((SeekBar) jadwal.findViewById(R.id.sbJadwalStormIntensity)).getProgress());
        assertEquals("Storm Intensity | Rare", ((TextView) jadwal.findViewById(R.id.txtJadwalStorm)).getText().toString());
        assertEquals(100, Arc(jadwal, R.id.apJadwalCH1));
        assertEquals(50, Arc(jadwal, R.id.apJadwalCH2));
        assertEquals(20, Arc(jadwal, R.id.apJadwalCH3));

        // Ten F1 frames with 200 fill CH6 with 78 (78.4 truncated) and leave CH1 at 100, so family
        // 1 starts five channels on.
        for (int n = 0; n < 10; n++) Frame("F1200;0;0;0;0");
        ControllerHost.Run(400);
        assertEquals(78, Arc(jadwal, R.id.apJadwalCH6));
        assertEquals(100, Arc(jadwal, R.id.apJadwalCH1));
    }

    // "sM;" is too short and opens nothing, while "sM;;" opens the Manual dialog. Of the later
    // frames, neither M1 nor lowercase m0 moves CH1. M0 with 255, 0, 128 sets CH1 to 100 and CH3
    // to 50.
    @Test
    public void manualFramesNeedTheirLengthAndExactId() throws Exception {
        Realtime();
        Dialog before = ShadowDialog.getLatestDialog();
        Frame("sM;");
        assertSame(before, ShadowDialog.getLatestDialog());
        Frame("sM;;");
        Dialog manual = ShadowDialog.getLatestDialog();
        assertNotSame(before, manual);
        assertTrue(manual.isShowing());
        assertEquals(string.GetStringRes(R.string.Manual), ((TextView) manual.findViewById(R.id.txtDialogHeader)).getText().toString());

        SeekBar ch1 = (SeekBar) manual.findViewById(R.id.sbCH1);
        SeekBar ch3 = (SeekBar) manual.findViewById(R.id.sbCH3);
        Frame("M1255;255;255;255;255", "m0255;255;255;255;255");
        ControllerHost.Run(400);
        assertEquals(0, ch1.getProgress());
        Frame("M0255;0;128;51;255");
        ControllerHost.Run(400);
        assertEquals(100, ch1.getProgress());
        assertEquals(50, ch3.getProgress());
        manual.cancel();
    }

    // The family digit n shifts the values to start at index 5n. T2 puts 255 at index 10 (100) and
    // 51 at index 14 (20). X1 puts 3 at index 5 and 2 at index 9. N1 and S1 fill index 5 and index
    // 6.
    @Test
    public void familyDigitPicksTheChannelOffset() throws Exception {
        Realtime();
        DataAn6 an6 = MainActivity.GetDataAn6();
        Frame("T2255;0;0;0;51", "X13;4;5;1;2", "N1255;0;0;0;0", "S11;0;1;0;1");
        assertEquals(100, an6.getCHTrim(10));
        assertEquals(20, an6.getCHTrim(14));
        assertEquals(3, an6.getCHAssign(5));
        assertEquals(2, an6.getCHAssign(9));
        assertEquals(100, an6.getCHStormBase(5));
        assertEquals(1, an6.getCHStormLight(5));
        assertEquals(0, an6.getCHStormLight(6));
    }

    // Frames starting with '#', '*' and '^' each raise the unsupported-firmware alert. While that
    // alert shows, more such frames add no new alert. After it is dismissed with the negative
    // button, the next frame raises a new one. After the third dismissal, the opening page is
    // visible.
    @Test
    public void oldFirmwareFramesAskOnceWhileTheQuestionShows() throws Exception {
        Frame("#OLD");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        assertTrue(String.valueOf(Shadow(first).getMessage()).startsWith("Hardware / Firmware tidak support"));
        Frame("*OLD", "^OLD");
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());

        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Frame("*OLD");
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Frame("^OLD");
        AlertDialog third = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(second, third);
        third.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RelPageOpening).getVisibility());
    }

    // Connects, waits until a realtime line has been read, and disconnects through the menu. It
    // then replays that line, and the opening page must stay in front.
    @Test
    public void lineReadBeforeDisconnectDoesNotBringTheRealtimePageBack() throws Exception {
        ControllerHost.Connect(activity);
        activity.findViewById(R.id.imgMenu).performClick();
        assertTrue(ControllerHost.RunUntil(() -> MainActivity.strReceivedFinal.startsWith("~i"), 2000));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtMenuBluetooth).performClick();
        ControllerHost.Run(600);
        // What a read posted just before the disconnect does when it runs after it.
        Frame(MainActivity.strReceivedFinal);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RelPageOpening).getVisibility());
    }

    @Test
    public void aLineFromTheLinkIsProcessedOnce() throws Exception {
        ControllerHost.Connect(activity);
        // The host device is stopped, so only the bytes written below reach the app.
        ControllerHost.last().stop();
        OutputStream link = ((ShadowBluetoothSocket) Shadow.extract(MainActivity.connectedBTSocket)).getInputStreamFeeder();
        // Resets the frame counts, so the tenth-frame rule starts from zero.
        BluetoothDataProcess.InitReceivedCount();
        // One complete G line is followed by bytes with no newline. Since one frame is below ten,
        // the schedule time must stay 00:00.
        link.write("G07;30;45;1\ndB and the bytes of a line after it".getBytes("US-ASCII"));
        link.flush();
        assertTrue(ControllerHost.RunUntil(() -> MainActivity.strReceivedFinal.startsWith("G0"), 2000));
        ControllerHost.Run(500);
        assertEquals("00:00", ((TextView) DialogJadwal.GetDialogSetJadwal().findViewById(R.id.txtSetJadwalJam)).getText().toString());
    }

    // Feeds one frame each of ~i, ~c and ~f, so the realtime page is up before the test's own
    // frames.
    private void Realtime() {
        Frame("~i5;08:00:00;27;0;1;10:00", "~c2;5;1;3;6;4;7;8;9;10", "~f45;1;1;2.1;5");
    }

    private static void Frame(String... frames) {
        // Each frame is handled on the calling thread. Work it posts for later needs Run or
        // RunUntil to land.
        for (String f : frames) BluetoothDataProcess.DataProcess(f);
    }

    private TextView Text(int id) {
        return (TextView) activity.findViewById(id);
    }

    private static int Arc(Dialog dialog, int id) {
        return ((ArcProgress) dialog.findViewById(id)).getProgress();
    }

    // Gives access to the message that Robolectric recorded for the alert.
    private static ShadowAlertDialog Shadow(AlertDialog dialog) {
        return org.robolectric.shadow.api.Shadow.extract(dialog);
    }
}
