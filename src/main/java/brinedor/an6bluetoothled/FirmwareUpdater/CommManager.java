/* CommManager: opens a link to a device and reports its progress to ManagerEvent listeners on the UI thread. */
package brinedor.an6bluetoothled.FirmwareUpdater;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

public abstract class CommManager {
	public enum BluetoothStatus { Searching, Error }

	public interface ManagerEvent {
		void onStatusChange(BluetoothStatus status);
		void onCreate(Comm comm);
	}

	protected final Activity activity;
	/**
	 * Listeners are called in the order they were added, and one added twice is called twice.
	 */
	private final List<ManagerEvent> events = new ArrayList<ManagerEvent>();

	protected CommManager(Activity activity) {
		this.activity = activity;
	}

	public void addOnManagerEvent(ManagerEvent event) {
		events.add(event);
	}

	public abstract void createComm(BluetoothDevice device);

	/**
	 * Callable from any thread, such as a connect worker, because the listener loop runs on the UI
	 * thread and so listeners may touch views.
	 */
	protected void postStatus(final BluetoothStatus status) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				for (ManagerEvent e : events) e.onStatusChange(status);
			}
		});
	}

	/**
	 * Every listener gets the same Comm instance.
	 */
	protected void postCreate(final Comm comm) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				for (ManagerEvent e : events) e.onCreate(comm);
			}
		});
	}
}
