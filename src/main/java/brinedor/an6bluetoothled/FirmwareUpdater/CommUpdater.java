/* CommUpdater: uploads an Intel HEX image to an AVR board's STK500v1 serial bootloader over a Comm. */
package brinedor.an6bluetoothled.FirmwareUpdater;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CommUpdater {
	public enum ErrorCode { BadHex, NoSync, BadResponse, WriteFailed, RemovePairing }

	public interface OnStatus {
		void onError(ErrorCode code);
		void onStatus(String status);
	}

	/**
	 * Must be a power of two, as parseHex masks addresses with PAGE_SIZE - 1.
	 */
	private static final int PAGE_SIZE = 128;
	private static final int SYNC_TIMEOUT_MS = 5000;
	private static final int SYNC_WAIT_MS = 300;
	private static final int ANSWER_TIMEOUT_MS = 2000;
	/**
	 * Queued by the reader thread at the link's end; it cannot clash with a byte (0..255) or with
	 * read's timeout value -1.
	 */
	private static final int LINK_DOWN = -2;

	private static final int STK_OK = 0x10;
	private static final int STK_INSYNC = 0x14;
	private static final int CRC_EOP = 0x20;
	private static final int STK_GET_SYNC = 0x30;
	private static final int STK_ENTER_PROGMODE = 0x50;
	private static final int STK_LEAVE_PROGMODE = 0x51;
	private static final int STK_LOAD_ADDRESS = 0x55;
	private static final int STK_PROG_PAGE = 0x64;

	private final Activity activity;
	private final Comm comm;
	private OnStatus onStatus;
	/**
	 * Filled by the reader thread and emptied by the upload thread through read() and drain().
	 */
	private final LinkedBlockingQueue<Integer> received = new LinkedBlockingQueue<Integer>();
	private OutputStream out;

	private static class Failure extends Exception {
		final ErrorCode code;
		Failure(ErrorCode code) {
			this.code = code;
		}
	}

	public CommUpdater(Activity activity, Comm comm) {
		this.activity = activity;
		this.comm = comm;
	}

	public void setOnStatus(OnStatus onStatus) {
		this.onStatus = onStatus;
	}

	public void upload(final InputStream hex) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The whole file is parsed before the link is used, so a bad file fails with
					// BadHex without sending anything.
					TreeMap<Integer, byte[]> pages = parseHex(hex);
					// The reader starts before the first write so that no answer is missed.
					startReader(comm.getInputStream());
					out = comm.getOutputStream();
					program(pages);
					// Each path closes the link first and then posts one final status or error.
					comm.close();
					postStatus("Complete");
				} catch (Failure f) {
					comm.close();
					postError(f.code);
				} catch (IOException e) {
					comm.close();
					postStatus("Disconnected");
				}
			}
		}).start();
	}

	/** Pages of PAGE_SIZE bytes keyed by their byte address; bytes the file doesn't set are 0xFF. */
	static TreeMap<Integer, byte[]> parseHex(InputStream hex) throws Failure {
		TreeMap<Integer, byte[]> pages = new TreeMap<Integer, byte[]>();
		// Extended address from the last type 02 or 04 record, added to each data record's 16-bit
		// address.
		int base = 0;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(hex, "US-ASCII"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty()) continue;
				byte[] rec = parseRecord(line);
				int len = rec[0] & 0xFF;
				int addr = ((rec[1] & 0xFF) << 8) | (rec[2] & 0xFF);
				int type = rec[3] & 0xFF;
				switch (type) {
				case 0x00:
					for (int i = 0; i < len; i++) {
						// Example: base 0x10000, addr 0x0100 and i 3 give a = 0x10103, stored in
						// page 0x10100 at offset 3.
						int a = base + addr + i;
						// Keeping addresses below 128 KiB makes each page's word address (key / 2,
						// at most 0xFFC0) fit the 16 bits of LOAD_ADDRESS.
						if (a >= 0x20000) throw new Failure(ErrorCode.BadHex);
						byte[] page = pages.get(a & ~(PAGE_SIZE - 1));
						if (page == null) {
							page = new byte[PAGE_SIZE];
							Arrays.fill(page, (byte) 0xFF);
							pages.put(a & ~(PAGE_SIZE - 1), page);
						}
						page[a & (PAGE_SIZE - 1)] = rec[4 + i];
					}
					break;
				case 0x01:
					// The end-of-file record; lines after it are not read.
					return pages;
				case 0x02:
				case 0x04:
					if (len != 2) throw new Failure(ErrorCode.BadHex);
					int value = ((rec[4] & 0xFF) << 8) | (rec[5] & 0xFF);
					// Type 02 shifts by 4 and type 04 by 16: value 0x1000 of type 02 and value
					// 0x0001 of type 04 both give 0x10000.
					base = type == 0x02 ? value << 4 : value << 16;
					break;
				case 0x03:
				case 0x05:
					break;
				default:
					throw new Failure(ErrorCode.BadHex);
				}
			}
		} catch (IOException e) {
			throw new Failure(ErrorCode.BadHex);
		}
		// A stream that ends without a type 01 record is rejected.
		throw new Failure(ErrorCode.BadHex);
	}

	private static byte[] parseRecord(String line) throws Failure {
		// A length of at least 11 covers ':' plus count, two address bytes, type and checksum; an
		// odd length means whole hex pairs. charAt(0) cannot fail because parseHex skips empty
		// lines.
		if (line.charAt(0) != ':' || line.length() < 11 || line.length() % 2 != 1)
			throw new Failure(ErrorCode.BadHex);
		byte[] rec = new byte[(line.length() - 1) / 2];
		int sum = 0;
		for (int i = 0; i < rec.length; i++) {
			int hi = Character.digit(line.charAt(1 + 2 * i), 16);
			int lo = Character.digit(line.charAt(2 + 2 * i), 16);
			if (hi < 0 || lo < 0) throw new Failure(ErrorCode.BadHex);
			rec[i] = (byte) ((hi << 4) | lo);
			// Signed bytes give the same low 8 bits as unsigned ones; with the checksum included
			// the sum must end in 0, as in :00000001FF where 01 + FF = 0x100.
			sum += rec[i];
		}
		// The count in rec[0] must match the data bytes present.
		if ((sum & 0xFF) != 0 || rec.length != (rec[0] & 0xFF) + 5) throw new Failure(ErrorCode.BadHex);
		return rec;
	}

	private void program(TreeMap<Integer, byte[]> pages) throws Failure, IOException {
		postStatus("Syncing");
		getSync();
		command(new byte[] { STK_ENTER_PROGMODE, CRC_EOP }, ErrorCode.BadResponse);
		int n = 0;
		for (Map.Entry<Integer, byte[]> e : pages.entrySet()) {
			// LOAD_ADDRESS takes a word address, low byte first: page 0x100 is sent as word 0x80.
			int word = e.getKey() / 2;
			command(new byte[] { STK_LOAD_ADDRESS, (byte) word, (byte) (word >> 8), CRC_EOP }, ErrorCode.BadResponse);
			// PROG_PAGE, size high and low, 'F' for flash, the 128 data bytes and EOP make 133
			// bytes.
			byte[] cmd = new byte[PAGE_SIZE + 5];
			cmd[0] = STK_PROG_PAGE;
			cmd[1] = (byte) (PAGE_SIZE >> 8);
			cmd[2] = (byte) PAGE_SIZE;
			cmd[3] = 'F';
			System.arraycopy(e.getValue(), 0, cmd, 4, PAGE_SIZE);
			cmd[PAGE_SIZE + 4] = CRC_EOP;
			command(cmd, ErrorCode.WriteFailed);
			postStatus("Uploading " + (++n) + "/" + pages.size());
		}
		command(new byte[] { STK_LEAVE_PROGMODE, CRC_EOP }, ErrorCode.BadResponse);
	}

	/** Sends GET_SYNC until the bootloader answers INSYNC OK, then drops answers to the earlier tries. */
	private void getSync() throws Failure, IOException {
		// Each try drains, sends, then waits up to SYNC_WAIT_MS for each of the two answer bytes;
		// tries go on until SYNC_TIMEOUT_MS.
		long deadline = System.currentTimeMillis() + SYNC_TIMEOUT_MS;
		while (System.currentTimeMillis() < deadline) {
			drain();
			out.write(new byte[] { STK_GET_SYNC, CRC_EOP });
			out.flush();
			if (read(SYNC_WAIT_MS) == STK_INSYNC && read(SYNC_WAIT_MS) == STK_OK) {
				// Answers to earlier tries may still be arriving; waiting and draining keeps them
				// from being read as the answer to ENTER_PROGMODE.
				sleep(SYNC_WAIT_MS);
				drain();
				return;
			}
		}
		// After the timeout, a pending and unbonded pairing request is reported as RemovePairing
		// instead of NoSync.
		throw new Failure(comm.isPairingRequired() ? ErrorCode.RemovePairing : ErrorCode.NoSync);
	}

	private void command(byte[] cmd, ErrorCode onBadAnswer) throws Failure, IOException {
		out.write(cmd);
		out.flush();
		// A timeout (-1) or any other byte fails with the caller's code, while a closed link
		// raises IOException instead.
		if (read(ANSWER_TIMEOUT_MS) != STK_INSYNC || read(ANSWER_TIMEOUT_MS) != STK_OK)
			throw new Failure(onBadAnswer);
	}

	/** Reads the link on its own thread, as BluetoothSocket reads block; LINK_DOWN marks its end. */
	private void startReader(final InputStream in) {
		// A daemon, so it never keeps the process alive; it ends when the stream ends or throws,
		// as when comm.close() closes the socket.
		Thread reader = new Thread(new Runnable() {
			public void run() {
				try {
					int b;
					while ((b = in.read()) >= 0) received.add(b);
				} catch (IOException e) {
					// the link is down
				}
				// Queued for both endings, so the waiting upload thread learns of it at once
				// instead of timing out.
				received.add(LINK_DOWN);
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** One byte, or -1 when none came in time. */
	private int read(int timeoutMs) throws IOException {
		Integer b;
		try {
			b = received.poll(timeoutMs, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// An interrupt becomes an IOException, which upload reports as "Disconnected".
			throw new IOException(e);
		}
		if (b == null) return -1;
		// The marker is consumed here, so later reads just time out.
		if (b == LINK_DOWN) throw new IOException("link down");
		return b;
	}

	private void drain() throws IOException {
		Integer b;
		while ((b = received.poll()) != null) {
			// Discards stale bytes but still reports the link's end.
			if (b == LINK_DOWN) throw new IOException("link down");
		}
	}

	private static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt flag is kept, so the next timed poll in read() throws and the upload
			// ends as "Disconnected".
			Thread.currentThread().interrupt();
		}
	}

	private void postStatus(final String status) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// onStatus is read on the UI thread; while it is null, updates are dropped.
				if (onStatus != null) onStatus.onStatus(status);
			}
		});
	}

	private void postError(final ErrorCode code) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (onStatus != null) onStatus.onError(code);
			}
		});
	}
}
