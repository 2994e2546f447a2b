/* Comm: a byte link to the controller's bootloader, as CommUpdater uses it. */
package brinedor.an6bluetoothled.FirmwareUpdater;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class Comm {
	public abstract InputStream getInputStream() throws IOException;
	public abstract OutputStream getOutputStream() throws IOException;
	public abstract void close();

	/** True when the peer asked to pair and the device is still not bonded. */
	public boolean isPairingRequired() {
		return false;
	}
}
