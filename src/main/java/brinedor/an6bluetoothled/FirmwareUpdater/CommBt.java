/* CommBt: Comm over a classic Bluetooth RFCOMM socket; answers Android's pairing request with the PIN. */
package brinedor.an6bluetoothled.FirmwareUpdater;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommBt extends Comm {
	private final Activity activity;
	private final BluetoothDevice device;
	private final BluetoothSocket socket;
	/**
	 * Written by setPinCode and read by the receiver on the main thread; while it is null, a
	 * pairing request is recorded but not answered.
	 */
	private volatile String pinCode;
	private volatile boolean pairingRequested = false;

	private final BroadcastReceiver pairingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Pairing requests for every device reach this receiver, so it acts only on the device
			// of this link, compared by address.
			if (d == null || !d.getAddress().equals(device.getAddress())) return;
			// Set before the PIN check, so isPairingRequired can report a request that went
			// unanswered.
			pairingRequested = true;
			if (pinCode != null) d.setPin(pinCode.getBytes());
		}
	};

	public CommBt(Activity activity, BluetoothDevice device, BluetoothSocket socket) {
		this.activity = activity;
		this.device = device;
		this.socket = socket;
		// The receiver stays registered until close(), so each CommBt needs close() once the link
		// is done.
		activity.registerReceiver(pairingReceiver, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
	}

	public void setPinCode(String pin) {
		pinCode = pin;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	@Override
	public boolean isPairingRequired() {
		// A request that ended in a bond reports false.
		return pairingRequested && device.getBondState() != BluetoothDevice.BOND_BONDED;
	}

	@Override
	public void close() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is no longer
		// registered, which lets close() run twice; the socket is closed either way.
		try {
			activity.unregisterReceiver(pairingReceiver);
		} catch (IllegalArgumentException e) {
			// already unregistered
		}
		try {
			socket.close();
		} catch (IOException e) {
			// nothing left to do
		}
	}
}
