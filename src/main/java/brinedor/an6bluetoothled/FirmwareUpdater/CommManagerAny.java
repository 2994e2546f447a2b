/* CommManagerAny: CommManager for a Bluetooth version; "2.0" (classic) opens an RFCOMM serial-port link as a CommBt. */
package brinedor.an6bluetoothled.FirmwareUpdater;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

public class CommManagerAny extends CommManager {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private final String version;

	public CommManagerAny(Activity activity, String version) {
		super(activity);
		this.version = version;
	}

	@Override
	public void createComm(final BluetoothDevice device) {
		postStatus(BluetoothStatus.Searching);
		if (!"2.0".equals(version)) {
			postStatus(BluetoothStatus.Error);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				CommBt comm = null;
				try {
					BluetoothSocket socket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
					comm = new CommBt(activity, device, socket);
					socket.connect();
					postCreate(comm);
				} catch (IOException e) {
					if (comm != null) comm.close();
					postStatus(BluetoothStatus.Error);
				}
			}
		}).start();
	}
}
