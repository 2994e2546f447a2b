package brinedor.an6bluetoothled;

import brinedor.an6bluetoothled.Dialog.DialogChannel;
import brinedor.an6bluetoothled.Dialog.DialogDemo;
import brinedor.an6bluetoothled.Dialog.DialogGeneralConfig;
import brinedor.an6bluetoothled.Dialog.DialogManual;
import brinedor.an6bluetoothled.Dialog.DialogMenu;
import brinedor.an6bluetoothled.Library.Animation;
import brinedor.an6bluetoothled.Library.BluetoothDataProcess;
import brinedor.an6bluetoothled.PeripheralDialog.LoadingDialog;
import brinedor.an6bluetoothled.PeripheralDialog.SeekbarHandler;
import brinedor.an6bluetoothled.controller.ControllerStandIn;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host's part for the LED controller under Robolectric: an enabled adapter, one
 * controller device (class 1f00) that discovery reports and that bonds when asked, and every
 * RFCOMM socket connected to it wired to a new ControllerStandIn. Tests apply the shadows with
 * {@code @Config(shadows = {ControllerHost.HostAdapter.class, ControllerHost.HostDevice.class,
 * ControllerHost.HostSocket.class})} and call {@link #setUp(boolean)} before building the activity.
 */
public class ControllerHost {
    public static final String NAME = "AN6-Controller";
    public static final String ADDRESS = "00:12:6F:A1:B2:C3";
    /** Delay before discovery reports the device and before a requested bond completes. */
    public static final long DELAY_MS = 1000;

    private static volatile ControllerStandIn last;
    private static final List<ControllerStandIn> running = new ArrayList<ControllerStandIn>();

    /**
     * Adds the controller to the enabled adapter, bonded or not (for the pairing flow). The app
     * keeps its link in statics, which outlive a test: an earlier test's link is dropped here.
     */
    public static BluetoothDevice setUp(boolean bonded) {
        synchronized (running) {
            for (ControllerStandIn s : running) s.stop();
            running.clear();
        }
        last = null;
        ResetApp();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        BluetoothDevice device = Device();
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(NAME);
        Parcel p = Parcel.obtain();
        p.writeInt(0x1f00);
        p.setDataPosition(0);
        shadowDevice.setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(p));
        p.recycle();
        shadowDevice.setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
        Set<BluetoothDevice> bondedSet = new HashSet<BluetoothDevice>();
        if (bonded) bondedSet.add(device);
        shadowAdapter.setBondedDevices(bondedSet);
        return device;
    }

    /** Ends an earlier test's link reader and sets back the frame counters and one-shot flags
     *  that the app keeps in statics (timers that would clear them die with their test). */
    private static void ResetApp() {
        Thread reader = MainActivity.myThreadConnected;
        MainActivity.isBtConnected = false;
        if (reader != null) {
            reader.interrupt();
            try { reader.join(3000); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        MainActivity.connectedBTSocket = null;
        MainActivity.myThreadConnected = null;
        MainActivity.strReceivedFinal = "";
        BluetoothDataProcess.ResetRunFirstOnReceived();
        BluetoothDataProcess.InitReceivedCount();
        SetStatic(BluetoothDataProcess.class, "RealtimeReceivedCount", new int[10]);
        SetStatic(BluetoothDataProcess.class, "UnSupportBT", true);
        SetStatic(SeekbarHandler.class, "SeekBarSend", true);
        SetStatic(DialogManual.class, "ManualDialogIdx", 0);
        SetStatic(Animation.class, "TextViewAnim", false);
        SetStatic(DialogDemo.class, "dlgDemoRunning", new Dialog[1]);
        SetStatic(DialogChannel.class, "dlgChannel", new Dialog[1]);
        SetStatic(DialogMenu.class, "RestartControllerProgress", new LoadingDialog[1]);
        SetStatic(DialogGeneralConfig.class, "ResetDataProgress", new LoadingDialog[1]);
    }

    private static void SetStatic(Class<?> owner, String name, Object value) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The controller device; the adapter caches it per address, so it is the app's object too. */
    public static BluetoothDevice Device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
    }

    /** The stand-in behind the socket connected last (the app's link or the firmware updater's). */
    public static ControllerStandIn last() {
        return last;
    }

    /** Launches MainActivity with the controller paired and lets the main looper run. */
    public static MainActivity Launch() {
        setUp(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** As a person would: taps the opening page, then the controller in the paired list, and
     *  runs until the realtime page shows. */
    public static void Connect(MainActivity activity) throws Exception {
        activity.findViewById(R.id.RelPageOpening).performClick();
        Dialog bluetooth = ShadowDialog.getLatestDialog();
        bluetooth.findViewById(R.id.swBTDisplayPaired).performClick();
        ListView paired = (ListView) bluetooth.findViewById(R.id.lsvBTPaired);
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        final View realtime = activity.findViewById(R.id.RelPageRealtimeMonitor);
        RunUntil(() -> realtime.getVisibility() == View.VISIBLE, 3000);
    }

    /** Lets the stand-in talk for ms of real time and the main looper run as long, in steps. */
    public static void Run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs until done holds or maxMs have passed; returns whether it holds. */
    public static boolean RunUntil(Callable<Boolean> done, long maxMs) throws Exception {
        for (long t = 0; t < maxMs && !done.call(); t += 20) Run(20);
        return done.call();
    }

    /** The realtime page runs on: within 2 s its clock moves and its tiles are enabled. */
    public static boolean Live(final MainActivity activity) throws Exception {
        final TextView second = activity.findViewById(R.id.txtRTClockDetik);
        final String before = second.getText().toString();
        return RunUntil(() -> !second.getText().toString().equals(before) && activity.findViewById(R.id.LayRTFan).isEnabled(), 2000);
    }

    /** Runs until the app has sent a command starting with prefix to the last stand-in, and
     *  returns the newest such command (null if none came within maxMs). */
    public static String WaitCommand(final String prefix, long maxMs) throws Exception {
        final String[] found = new String[1];
        RunUntil(() -> {
            ControllerStandIn s = last;
            if (s == null) return false;
            List<String> sent = new ArrayList<String>(s.commands());
            for (int i = sent.size() - 1; i >= 0 && found[0] == null; i--)
                if (sent.get(i).startsWith(prefix)) found[0] = sent.get(i);
            return found[0] != null;
        }, maxMs);
        return found[0];
    }

    private static void Later(Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, DELAY_MS);
    }

    /** Discovery reports the controller once, DELAY_MS after it starts. */
    @Implements(BluetoothAdapter.class)
    public static class HostAdapter extends ShadowBluetoothAdapter {
        @Implementation
        protected boolean startDiscovery() {
            super.startDiscovery();
            Later(new Runnable() {
                public void run() {
                    if (!BluetoothAdapter.getDefaultAdapter().isDiscovering()) return;
                    BluetoothDevice device = Device();
                    Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
                    found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                    found.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -55);
                    found.putExtra(BluetoothDevice.EXTRA_CLASS, device.getBluetoothClass());
                    RuntimeEnvironment.getApplication().sendBroadcast(found);
                }
            });
            return true;
        }
    }

    /** A requested bond completes DELAY_MS later: BONDED, in the bonded set, and broadcast. */
    @Implements(BluetoothDevice.class)
    public static class HostDevice extends ShadowBluetoothDevice {
        @Implementation
        protected boolean createBond() {
            setBondState(BluetoothDevice.BOND_BONDING);
            Later(new Runnable() {
                public void run() {
                    BluetoothDevice device = Device();
                    setBondState(BluetoothDevice.BOND_BONDED);
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    Set<BluetoothDevice> bondedSet = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
                    bondedSet.add(device);
                    ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setBondedDevices(bondedSet);
                    Intent changed = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                    changed.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                    changed.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
                    changed.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING);
                    RuntimeEnvironment.getApplication().sendBroadcast(changed);
                }
            });
            return true;
        }
    }

    /** Each connected socket talks to its own stand-in, stopped when the socket closes. */
    @Implements(BluetoothSocket.class)
    public static class HostSocket extends ShadowBluetoothSocket {
        private ControllerStandIn standIn;

        @Implementation
        protected void connect() throws IOException {
            super.connect();
            standIn = new ControllerStandIn(getOutputStreamSink(), getInputStreamFeeder());
            last = standIn;
            synchronized (running) { running.add(standIn); }
            standIn.start();
        }

        @Implementation
        protected void close() throws IOException {
            super.close();
            if (standIn != null) standIn.stop();
        }
    }
}
