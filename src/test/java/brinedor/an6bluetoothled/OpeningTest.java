/*
 * Robolectric tests of MainActivity from launch up to a working connection. They cover the opening
 * page and its info dialog, the Bluetooth dialog's paired and found lists, pairing, builder mode,
 * the back-button exit, the loading stages when the controller goes silent, and a phone without
 * Bluetooth. Most tests get an activity from ControllerHost.Launch, or set up ControllerHost and
 * build one directly, and then open the Bluetooth dialog by clicking the opening page. Idle moves
 * the main looper clock for timers. ControllerHost.RunUntil and Run wait for work that finishes
 * outside that clock. Loading searches every dialog ever shown, so tests check isShowing on what
 * it returns.
 */
package brinedor.an6bluetoothled;

import brinedor.an6bluetoothled.DataAn6.BTHandler;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.PipedInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1-4 and 20: the opening page, connecting (paired and by pairing a found device), the device
 * row choices, the Bluetooth configuration, info images, the back button, the loading stages when
 * the controller stays silent, and a phone without Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ControllerHost.HostAdapter.class, ControllerHost.HostDevice.class, ControllerHost.HostSocket.class})
public class OpeningTest {

    @Test
    public void launchShowsOpeningPageInfoAndTurnsBluetoothOn() {
        // Bluetooth starts disabled, so launch must request ACTION_REQUEST_ENABLE.
        ControllerHost.setUp(true);
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle(0);

        assertTrue(Started(activity, BluetoothAdapter.ACTION_REQUEST_ENABLE));
        assertEquals(activity.getString(R.string.app_name), Text(activity.findViewById(R.id.txtHeader)));
        assertTrue(Text(activity.findViewById(R.id.txtOpeningAppVer)).endsWith(" v" + activity.getString(R.string.FWVersion)));
        assertEquals("Powered by", Text(activity.findViewById(R.id.txtOpeningPowered)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RelPageOpening).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.RelPageRealtimeMonitor).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RelWarning).getVisibility());
        assertEquals("Unsupported", Text(activity.findViewById(R.id.txtWarningSDKName)));

        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(R.drawable.img_info_opening, ImageRes(info));
        SwitchCompat never = (SwitchCompat) info.findViewById(R.id.swNeverShow);
        assertEquals(View.VISIBLE, never.getVisibility());
        assertEquals("Never Show this page again", never.getText().toString());
        assertFalse(never.isChecked());
        // Ticking Never Show before closing keeps the info dialog away on the next launch. The
        // latest dialog is then still this one.
        never.performClick();
        info.findViewById(R.id.imgDialogInfo).performClick();
        assertFalse(info.isShowing());

        // With the adapter enabled, the second launch must not request enabling again.
        adapter.setEnabled(true);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle(0);
        assertSame(info, ShadowDialog.getLatestDialog());
        assertFalse(Started(again, BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    @Test
    public void connectToPairedControllerShowsItsClock() throws Exception {
        BluetoothAdapter.getDefaultAdapter().setName("Test Phone");
        MainActivity activity = ControllerHost.Launch();
        Dialog bt = OpenBluetooth(activity);
        assertTrue(bt.isShowing());
        assertEquals("Test Phone", Text(bt.findViewById(R.id.txtBTName)));
        assertEquals("Unsupported", Text(bt.findViewById(R.id.txtBTOSVersion)));
        assertTrue(Text(bt.findViewById(R.id.txtBTOSRelease)).endsWith("API Level: 35"));
        assertEquals(View.GONE, bt.findViewById(R.id.RelBTPaired).getVisibility());

        // The paired list stays hidden until its switch is on, and it lists only the one
        // controller.
        bt.findViewById(R.id.swBTDisplayPaired).performClick();
        assertEquals(View.VISIBLE, bt.findViewById(R.id.RelBTPaired).getVisibility());
        ListView paired = (ListView) bt.findViewById(R.id.lsvBTPaired);
        assertEquals(1, paired.getAdapter().getCount());
        View row = paired.getAdapter().getView(0, null, paired);
        assertEquals(ControllerHost.NAME, Text(row.findViewById(R.id.name)));
        // The tap connects. The realtime page must appear within 4000 ms, and the first command
        // sent is "11000".
        paired.performItemClick(row, 0, 0);
        final View realtime = activity.findViewById(R.id.RelPageRealtimeMonitor);
        assertTrue(ControllerHost.RunUntil(() -> realtime.getVisibility() == View.VISIBLE, 4000));
        ControllerHost.Run(500);

        assertEquals("11000", ControllerHost.last().commands().get(0));
        Dialog preparing = Loading("Prepairing App Menu");
        assertNotNull(preparing);
        assertFalse(preparing.isShowing());
        assertFalse(bt.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.RelPageOpening).getVisibility());
        // The clock shows hours and minutes from clockSeconds. For example, 3725 s gives m = 62,
        // shown as "01:02".
        int m = ControllerHost.last().clockSeconds() / 60;
        assertEquals(String.format("%02d:%02d", m / 60, m % 60), Text(activity.findViewById(R.id.txtRTClockJam)));
    }

    @Test
    public void tapFoundUnbondedControllerPairsThenConnects() throws Exception {
        // Here the controller is only found by search. Tapping it must pair, ending in
        // BOND_BONDED, then connect.
        ControllerHost.setUp(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog bt = OpenBluetooth(activity);
        final ListView found = (ListView) bt.findViewById(R.id.lsvBTSearch);
        assertTrue(ControllerHost.RunUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1, 3000));
        View row = found.getAdapter().getView(0, null, found);
        assertEquals(ControllerHost.NAME, Text(row.findViewById(R.id.name)));
        assertEquals(ControllerHost.ADDRESS, Text(row.findViewById(R.id.address)));
        ProgressBar signal = (ProgressBar) row.findViewById(R.id.pgbSignal);
        assertEquals(View.VISIBLE, signal.getVisibility());
        assertEquals(58, signal.getProgress());

        // The Pairing your Device loading dialog is open during pairing and closed once realtime
        // shows.
        found.performItemClick(row, 0, 0);
        assertTrue(Loading("Pairing your Device").isShowing());
        final View realtime = activity.findViewById(R.id.RelPageRealtimeMonitor);
        assertTrue(ControllerHost.RunUntil(() -> realtime.getVisibility() == View.VISIBLE, 5000));
        assertEquals(BluetoothDevice.BOND_BONDED, ControllerHost.Device().getBondState());
        assertFalse(Loading("Pairing your Device").isShowing());
        assertTrue(ControllerHost.last().commands().contains("11000"));
    }

    @Test
    public void deviceRowInfoOffersConnectFirmwareAndUnpair() throws Exception {
        MainActivity activity = ControllerHost.Launch();
        Dialog bt = OpenBluetooth(activity);
        final ListView found = (ListView) bt.findViewById(R.id.lsvBTSearch);
        assertTrue(ControllerHost.RunUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1, 3000));
        // The info button on a found row offers Connect and Update Firmware, with no neutral
        // button.
        found.getAdapter().getView(0, null, found).findViewById(R.id.item_info).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ControllerHost.NAME, shadowOf(choice).getMessage().toString());
        assertEquals("Connect", choice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Update Firmware", choice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertNotEquals(View.VISIBLE, choice.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        choice.dismiss();

        bt.findViewById(R.id.swBTDisplayPaired).performClick();
        ListView paired = (ListView) bt.findViewById(R.id.lsvBTPaired);
        // On a paired row the neutral button is Unpair Device.
        paired.getAdapter().getView(0, null, paired).findViewById(R.id.item_info).performClick();
        Button unpair = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Unpair Device", unpair.getText().toString());
        ((ShadowBluetoothDevice) Shadow.extract(ControllerHost.Device())).setCreatedBond(true);
        unpair.performClick();
        Idle(0);
        assertTrue(Loading("Unpairing " + ControllerHost.NAME).isShowing());
        assertEquals(BluetoothDevice.BOND_NONE, ControllerHost.Device().getBondState());
        // Unpairing sets BOND_NONE at once. Its loading dialog is gone 1100 ms later.
        Idle(1100);
        assertFalse(Loading("Unpairing " + ControllerHost.NAME).isShowing());
    }

    @Test
    public void longPressFoundControllerOffersBuilderMode() throws Exception {
        MainActivity activity = ControllerHost.Launch();
        Dialog bt = OpenBluetooth(activity);
        final ListView found = (ListView) bt.findViewById(R.id.lsvBTSearch);
        assertTrue(ControllerHost.RunUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1, 3000));
        // Calls the long-click listener directly. The Builder MODE choice offers Connect Normal
        // and Debug Mode.
        found.getOnItemLongClickListener().onItemLongClick(found, found.getAdapter().getView(0, null, found), 0, 0);
        AlertDialog builder = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Builder MODE", shadowOf(builder).getMessage().toString());
        assertEquals("Connect Normal", builder.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Debug Mode", builder.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Debug Mode still sends "11000" but opens the builder monitor, whose first field is
        // maxCH. The opening page stays in view.
        builder.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Idle(0);
        assertNotNull(ControllerHost.WaitCommand("11000", 3000));
        ControllerHost.Run(1000);
        Dialog monitor = ShadowDialog.getLatestDialog();
        assertTrue(monitor.isShowing());
        assertTrue(Text(monitor.findViewById(R.id.txtBuilderMonitor)).startsWith(ControllerHost.last().maxCH + ";"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RelPageOpening).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.RelPageRealtimeMonitor).getVisibility());
    }

    @Test
    public void fastConnectSwitchIsKeptAndClearsCacheOnDisconnect() throws Exception {
        MainActivity activity = ControllerHost.Launch();
        Dialog bt = OpenBluetooth(activity);
        bt.findViewById(R.id.imgBTConfig).performClick();
        Dialog config = ShadowDialog.getLatestDialog();
        assertEquals("Bluetooth Configuration", Text(config.findViewById(R.id.txtBTConfigHeader)));
        SwitchCompat fast = (SwitchCompat) config.findViewById(R.id.swBTConfig);
        assertFalse(fast.isChecked());
        // The fast-connect switch must still be on when the configuration is reopened.
        fast.performClick();
        config.dismiss();
        bt.findViewById(R.id.imgBTConfig).performClick();
        assertTrue(((SwitchCompat) ShadowDialog.getLatestDialog().findViewById(R.id.swBTConfig)).isChecked());
        ShadowDialog.getLatestDialog().dismiss();
        bt.dismiss();

        ControllerHost.Connect(activity);
        // Two quick backs open the exit dialog. Its Disconnect, with fast connect on, must call
        // fetchUuidsWithSdp once.
        activity.onBackPressed();
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Idle(0);
        ShadowBluetoothDevice device = Shadow.extract(ControllerHost.Device());
        assertEquals(1, device.getFetchUuidsWithSdpCount());
    }

    @Test
    public void infoIconsBlinkAndRealtimeInfoImageOpens() throws Exception {
        MainActivity activity = ControllerHost.Launch();
        ImageView info = (ImageView) activity.findViewById(R.id.imgInfo);
        // The opening info icon and the Bluetooth dialog's info icon both animate.
        assertNotNull(info.getAnimation());
        Dialog bt = OpenBluetooth(activity);
        assertNotNull(bt.findViewById(R.id.imgBluetoothInfo).getAnimation());
        bt.dismiss();

        ControllerHost.Connect(activity);
        // When connected, the info icon opens the realtime image without the Never Show switch.
        info.performClick();
        Dialog image = ShadowDialog.getLatestDialog();
        assertTrue(image.isShowing());
        assertEquals(R.drawable.img_info_realtime, ImageRes(image));
        assertEquals(View.GONE, image.findViewById(R.id.swNeverShow).getVisibility());
    }

    @Test
    public void backTwiceOffersExitAndDisconnectReturnsToOpening() throws Exception {
        MainActivity activity = ControllerHost.Launch();
        ControllerHost.Connect(activity);
        // The first back only shows a toast. After 3100 ms the window has passed, so the next back
        // again gives only a toast. A third back right after opens the exit dialog.
        activity.onBackPressed();
        assertEquals("Tap Back sekali lagi untuk melanjutkan", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Idle(3100);
        activity.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ControllerHost.NAME, shadowOf(exit).getMessage().toString());
        assertEquals("Exit", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Minimize", exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Disconnect", exit.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        // With the controller stopped, Disconnect still returns to the opening page. Another back
        // there finishes the activity.
        ControllerHost.last().stop();
        ControllerHost.Run(300);
        Idle(600);
        exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Idle(0);
        assertFalse(MainActivity.isBtConnected);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RelPageOpening).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.RelPageRealtimeMonitor).getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void silentControllerEscalatesLoadingUntilBackDisconnects() throws Exception {
        MainActivity activity = ControllerHost.Launch();
        Dialog bt = OpenBluetooth(activity);
        bt.findViewById(R.id.swBTDisplayPaired).performClick();
        ListView paired = (ListView) bt.findViewById(R.id.lsvBTPaired);
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        // The connection is made off the main looper, so the test thread sleeps until
        // ControllerHost.last() exists, for up to 3000 ms.
        for (int t = 0; t < 3000 && ControllerHost.last() == null; t++) Thread.sleep(1);
        Thread.sleep(20);
        ControllerHost.last().stop();
        // The socket's output sink lets the test read the exact bytes the app wrote.
        PipedInputStream toController = ((ShadowBluetoothSocket) Shadow.extract(MainActivity.connectedBTSocket)).getOutputStreamSink();

        Idle(0);
        assertTrue(Loading("Prepairing App Menu").isShowing());
        // After 8000 ms of silence, Prepairing App Menu gives way to Retry Syncronizing. By then
        // exactly two frames were written.
        Idle(8000);
        assertFalse(Loading("Prepairing App Menu").isShowing());
        assertTrue(Loading("Retry Syncronizing").isShowing());
        byte[] sent = new byte[toController.available()];
        toController.read(sent);
        assertEquals("/5~11000;/5~01010;", new String(sent, "US-ASCII"));
        // 5000 ms more brings No respond from Controller. Cancelling it disconnects.
        Idle(5000);
        Dialog none = Loading("No respond from Controller!!!");
        assertTrue(none.isShowing());
        assertFalse(Loading("Retry Syncronizing").isShowing());

        none.cancel();
        Idle(0);
        assertFalse(MainActivity.isBtConnected);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RelPageOpening).getVisibility());
    }

    @Test
    public void withoutBluetoothHardwareTheAppSaysSoAndCloses() {
        // This setting is static, so finally restores it for the tests that follow.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        try {
            assertNull(BluetoothAdapter.getDefaultAdapter());
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals("Bluetooth is not supported on this hardware platform", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        } finally {
            ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        }
    }

    @Test
    public void searchRunsSixSecondsIgnoresTapsMeanwhileAndListsOnlyControllers() throws Exception {
        ControllerHost.setUp(true);
        // A bonded phone with a different class must be left out of both the paired list and
        // BTHandler's getPaired.
        BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
        ShadowBluetoothDevice shadowPhone = Shadow.extract(phone);
        shadowPhone.setName("Phone");
        shadowPhone.setBluetoothClass(Class(0x5a020c));
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        adapter.setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(ControllerHost.Device(), phone)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog bt = OpenBluetooth(activity);
        ListView paired = (ListView) bt.findViewById(R.id.lsvBTPaired);
        assertEquals(1, paired.getAdapter().getCount());
        assertEquals(1, new BTHandler(activity).newInstance(BluetoothAdapter.getDefaultAdapter()).getPaired().size());

        TextView label = (TextView) bt.findViewById(R.id.txtBTSearch);
        View progress = bt.findViewById(R.id.pgBTSearch);
        assertEquals("Searching..", label.getText().toString());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // 1500 ms into the search, a found broadcast for the phone adds nothing.
        Idle(1500);
        Intent other = new Intent(BluetoothDevice.ACTION_FOUND);
        other.putExtra(BluetoothDevice.EXTRA_DEVICE, phone);
        other.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -40);
        RuntimeEnvironment.getApplication().sendBroadcast(other);
        Idle(0);
        ListView found = (ListView) bt.findViewById(R.id.lsvBTSearch);
        assertEquals(1, found.getAdapter().getCount());
        assertEquals(ControllerHost.NAME, Text(found.getAdapter().getView(0, null, found).findViewById(R.id.name)));

        // Tapping search while one runs changes nothing. 4600 ms later (6100 ms in all) the search
        // has ended.
        bt.findViewById(R.id.RelBTSearchButton).performClick();
        assertEquals(1, found.getAdapter().getCount());
        Idle(4600);
        assertEquals("Search Device", label.getText().toString());
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        // A new search clears the found list's adapter.
        bt.findViewById(R.id.RelBTSearchButton).performClick();
        assertEquals("Searching..", label.getText().toString());
        assertNull(found.getAdapter());
        // Ten seconds after each search its receiver is gone, the overlapping second one's too.
        Idle(10100);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(other).isEmpty());
    }

    @Test
    public void droppedLinkReturnsToTheOpeningPage() throws Exception {
        MainActivity activity = ControllerHost.Launch();
        ControllerHost.Connect(activity);
        // Stopping the controller must bring back the opening page within 5000 ms and clear
        // isBtConnected.
        ControllerHost.last().stop();
        final View opening = activity.findViewById(R.id.RelPageOpening);
        assertTrue(ControllerHost.RunUntil(() -> opening.getVisibility() == View.VISIBLE, 5000));
        assertFalse(MainActivity.isBtConnected);
    }

    @Test
    public void pairingInConnectOutlastsItsTwelveSeconds() throws Exception {
        MainActivity activity = ControllerHost.Launch();
        Dialog bt = OpenBluetooth(activity);
        bt.findViewById(R.id.swBTDisplayPaired).performClick();
        ListView paired = (ListView) bt.findViewById(R.id.lsvBTPaired);
        ((ShadowBluetoothDevice) Shadow.extract(ControllerHost.Device())).setBondState(BluetoothDevice.BOND_NONE);
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        Idle(0);
        assertTrue(Loading("Pairing With Device").isShowing());
        CountDownLatch hold = new CountDownLatch(1);
        // Blocks AsyncTask.SERIAL_EXECUTOR on a latch so queued tasks wait past twelve seconds.
        // finally releases it, after which realtime must show within 5000 ms.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
        try {
            Idle(1000);
            assertTrue(ControllerHost.RunUntil(() -> Loading("Connecting") != null, 2000));
            Idle(12000);
        } finally {
            hold.countDown();
        }
        final View realtime = activity.findViewById(R.id.RelPageRealtimeMonitor);
        assertTrue(ControllerHost.RunUntil(() -> realtime.getVisibility() == View.VISIBLE, 5000));
    }

    private static Dialog OpenBluetooth(MainActivity activity) {
        activity.findViewById(R.id.RelPageOpening).performClick();
        return ShadowDialog.getLatestDialog();
    }

    // Idle(0) runs only the tasks already due.
    private static void Idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String Text(View text) {
        return ((TextView) text).getText().toString();
    }

    /** The newest shown loading dialog whose title is text, or null. */
    private static Dialog Loading(String text) {
        Dialog match = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View title = d.findViewById(R.id.txtLoadingDialog);
            if (title != null && ((TextView) title).getText().toString().equals(text)) match = d;
        }
        return match;
    }

    private static int ImageRes(Dialog info) {
        ImageView image = (ImageView) info.findViewById(R.id.imgDialogInfo);
        // Reads the resource id the bitmap was created from, through its shadow.
        return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    private static boolean Started(MainActivity activity, String action) {
        // Consumes started intents as it scans, so a later call sees only newer ones.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
            if (action.equals(i.getAction())) return true;
        return false;
    }

    private static BluetoothClass Class(int value) {
        // Builds the class from a raw int through the Parcelable CREATOR. setDataPosition(0)
        // rewinds so createFromParcel reads the int just written.
        Parcel p = Parcel.obtain();
        p.writeInt(value);
        p.setDataPosition(0);
        BluetoothClass c = BluetoothClass.CREATOR.createFromParcel(p);
        p.recycle();
        return c;
    }
}
