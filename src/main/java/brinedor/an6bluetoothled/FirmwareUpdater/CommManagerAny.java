/* CommManagerAny: CommManager for a Bluetooth version; "2.0" (classic) opens an RFCOMM serial-port link as a CommBt. */
package brinedor.an6bluetoothled.FirmwareUpdater;

import brinedor.an6bluetoothled.R;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

public class CommManagerAny extends CommManager {
	private final String version;

	public CommManagerAny(Activity activity, String version) {
		super(activity);
		this.version = version;
	}

	@Override
	public void createComm(final BluetoothDevice device) {
		// Searching is posted first in every case; any version other than "2.0", null included,
		// then gets Error at once.
		postStatus(BluetoothStatus.Searching);
		if (!"2.0".equals(version)) {
			postStatus(BluetoothStatus.Error);
			return;
		}
		// connect() blocks, so it runs off the UI thread.
		new Thread(new Runnable() {
			public void run() {
				CommBt comm = null;
				try {
					BluetoothSocket socket = device.createInsecureRfcommSocketToServiceRecord(
							UUID.fromString(activity.getString(R.string.UUID_STRING_WELL_KNOWN_SPP)));
					// Built before connect() so its pairing receiver is already registered when
					// connecting raises a pairing request.
					comm = new CommBt(activity, device, socket);
					socket.connect();
					postCreate(comm);
				} catch (IOException e) {
					// comm is still null when the socket could not be created; otherwise close()
					// unregisters the receiver and closes the socket.
					if (comm != null) comm.close();
					postStatus(BluetoothStatus.Error);
				}
			}
		}).start();
	}
}
