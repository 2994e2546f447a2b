package brinedor.an6bluetoothled.controller;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LED controller (a device these machines lack): plain Java on the two ends of
 * the app's Bluetooth byte stream. It reads the app's messages "/<len>~<data>;", keeps a small
 * state that the setting commands change, and answers with the '\n'-ended text frames that
 * BluetoothDataProcess parses, all built from that state. Bytes outside a message go to its
 * bootloader side, which answers an STK500 version 1 upload and keeps the flash pages it receives.
 */
public class ControllerStandIn {
    /** One frame goes out per tick; a request frame goes out as a burst of copies, since the
     *  dialogs fill in only after MaxLoopData (10) frames. */
    private static final long TICK_MS = 125;
    private static final int REPEATS = 12;

    public String name = "AN6-Controller", password = "1234", hwBuild = "2.1";
    public int maxOut = 5, temperature = 27, fanSpeed = 45, fanMode = 1, clockMode = 1;
    public boolean oldFirmware = false;
    public final int[] value = new int[10];            // channel levels 0-255
    public final int[] color = new int[10];            // colour indexes 1-11
    public final int[] tabTime = new int[6];           // schedule tabs 51..56, minutes of the day
    public final int[] transition = new int[6];
    public final int[] stormIntensity = new int[6];
    public final int[][] mix = new int[6][10];          // schedule channel mix 0-255
    public final int[] trim = new int[15], assign = new int[15];  // per output, 5 per link
    public final int[] stormLight = new int[10], stormBase = new int[10];
    public int maxCH, minFan, maxFan, minTemp, maxTemp, frontButton, speed, previewDelay;
    public int demoMode, holdUnit, hold, transUnit, trans;

    private final InputStream in;
    private final OutputStream out;
    private final byte[] flash = new byte[32768];
    private final List<String> commands = new ArrayList<String>();
    private final List<Thread> threads = new ArrayList<Thread>();
    private volatile boolean running;
    private int clockBase = 8 * 3600;
    private long clockAt = System.currentTimeMillis();
    private String mode = "";
    private int tab, link, lines, tick, previewMinutes, address;

    public ControllerStandIn(InputStream fromApp, OutputStream toApp) {
        in = fromApp;
        out = toApp;
        java.util.Arrays.fill(flash, (byte) 0xFF);
        reset(true);
    }

    /** Factory settings; a full reset also sets the channel count back to the outputs. */
    private void reset(boolean all) {
        if (all) maxCH = maxOut;
        int[] colors = {2, 5, 1, 3, 6, 4, 7, 8, 9, 10};
        int[] times = {6 * 60, 10 * 60, 15 * 60, 18 * 60, 21 * 60, 23 * 60};
        int[][] mixes = {{90, 120, 60, 60, 40}, {255, 230, 200, 180, 150}, {150, 120, 100, 120, 80},
                {40, 60, 20, 30, 10}, {0, 30, 0, 0, 0}, {}};
        System.arraycopy(colors, 0, color, 0, 10);
        System.arraycopy(times, 0, tabTime, 0, 6);
        for (int t = 0; t < 6; t++) {
            java.util.Arrays.fill(mix[t], 0);
            System.arraycopy(mixes[t], 0, mix[t], 0, mixes[t].length);
            transition[t] = t == 5 ? 0 : 30;
            stormIntensity[t] = 0;
        }
        for (int i = 0; i < 15; i++) { trim[i] = 0; assign[i] = i % 5 + 1; }
        for (int i = 0; i < 10; i++) { stormLight[i] = 1; stormBase[i] = 0; }
        System.arraycopy(mix[nearest(clockSeconds() / 60, false)], 0, value, 0, 10);
        minFan = 30; maxFan = 100; minTemp = 28; maxTemp = 35;
        frontButton = 0; speed = 20; previewDelay = 20;
        demoMode = 0; holdUnit = 2; hold = 5; transUnit = 3; trans = 30;
    }

    public void start() {
        running = true;
        threads.add(new Thread(new Runnable() { public void run() { Receive(); } }, "controller-rx"));
        threads.add(new Thread(new Runnable() { public void run() { Transmit(); } }, "controller-tx"));
        for (Thread t : threads) { t.setDaemon(true); t.start(); }
    }

    public void stop() {
        running = false;
        for (Thread t : threads) t.interrupt();
    }

    /** Seconds of the day on the controller's running clock. */
    public synchronized int clockSeconds() {
        return (int) ((clockBase + (System.currentTimeMillis() - clockAt) / 1000) % 86400);
    }

    /** The app's messages received so far, without the "/<len>~" and ";" framing. */
    public synchronized List<String> commands() { return new ArrayList<String>(commands); }

    /** Frames the controller is sending now: "RT" realtime, "" none, else the request's first frame ID. */
    public synchronized String mode() { return mode; }

    public synchronized byte[] flash(int from, int len) {
        byte[] b = new byte[len];
        System.arraycopy(flash, from, b, 0, len);
        return b;
    }

    private void Receive() {
        try {
            while (running) {
                int b = Next();
                if (b == '/') Message(); else Bootloader(b);
            }
        } catch (IOException | RuntimeException e) {
            // link closed
        }
    }

    private void Message() throws IOException {
        StringBuilder len = new StringBuilder();
        for (int b = Next(); b != '~'; b = Next()) len.append((char) b);
        String d = new String(Next(Integer.parseInt(len.toString())), StandardCharsets.US_ASCII);
        Next();  // ';'
        synchronized (this) {
            commands.add(d);
            try { Command(d); } catch (RuntimeException e) { /* malformed command: ignored */ }
        }
    }

    /** STK500v1: GET_SYNC 0x30, ENTER_PROGMODE 0x50, LEAVE_PROGMODE 0x51, LOAD_ADDRESS 0x55 (word
     *  address, low byte first), PROG_PAGE 0x64; each ends with CRC_EOP 0x20. */
    private void Bootloader(int cmd) throws IOException {
        switch (cmd) {
            case 0x30: case 0x50: break;
            case 0x51: oldFirmware = false; break;
            case 0x55: address = (Next() | Next() << 8) * 2; break;
            case 0x64:
                int size = Next() << 8 | Next();
                Next();  // memory type 'F'
                byte[] page = Next(size);
                synchronized (this) { System.arraycopy(page, 0, flash, address, size); }
                break;
            default: return;
        }
        Write(Next() == 0x20 ? new byte[]{0x14, 0x10} : new byte[]{0x15});
    }

    /** The next byte from the app. It polls, since a pipe's reader sees unflushed bytes only
     *  after up to a second. */
    private int Next() throws IOException {
        try {
            // A writer blocked on a full pipe waits for the reader's notify, which a poll never gives.
            while (in.available() == 0) { synchronized (in) { in.notifyAll(); } Thread.sleep(5); }
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
        int b = in.read();
        if (b < 0) throw new IOException("closed");
        return b;
    }

    private byte[] Next(int count) throws IOException {
        byte[] b = new byte[count];
        for (int i = 0; i < count; i++) b[i] = (byte) Next();
        return b;
    }

    private void Transmit() {
        try {
            while (running) {
                Thread.sleep(TICK_MS);
                String frame;
                int copies;
                synchronized (this) {
                    String[] set = Frames();
                    if (set.length == 0) continue;
                    frame = set[tick++ % set.length];
                    copies = mode.equals("RT") || mode.equals("~p") ? 1 : REPEATS;
                    // The fan and general configurations get one burst; the realtime frames go on.
                    if (mode.equals("VF") || mode.equals("B0")) Mode("RT");
                }
                StringBuilder burst = new StringBuilder();
                for (int i = 0; i < copies; i++) burst.append(frame).append('\n');
                Write(burst.toString().getBytes(StandardCharsets.US_ASCII));
            }
        } catch (InterruptedException | IOException e) {
            // stopped or link closed
        }
    }

    private void Write(byte[] bytes) throws IOException {
        synchronized (out) { out.write(bytes); out.flush(); }
    }

    private void Mode(String m) { mode = m; tick = 0; }

    private static int Num(String d, int from, int to) { return Integer.parseInt(d.substring(from, to)); }

    /** Commands as the dialogs build them (see each SendData call). */
    private void Command(String d) {
        String c = d.substring(0, 2);
        int n = d.length();
        if (mode.equals("dB") && c.equals("02")) { name = d.substring(2); return; }
        if (mode.equals("dB") && c.equals("03")) { password = d.substring(2); return; }
        switch (c) {
            case "01": case "11": Mode(d.equals("01000") ? "dB" : "RT"); break;
            case "02": if (mode.equals("G0")) mix[tab][Num(d, 2, 4)] = Num(d, 4, 7); else value[Num(d, 2, 4)] = Num(d, 4, 7); break;
            case "03": Mode("M0"); break;
            case "04": clockBase = Num(d, 2, 4) * 3600 + Num(d, 4, 6) * 60; clockAt = System.currentTimeMillis(); break;
            case "06": tab = Num(d, 2, 4) - 51; Mode("G0"); break;
            case "07": transition[Num(d, 2, 4) - 51] = Num(d, 4, 7); break;
            case "08": case "12": case "24": case "31": Mode(""); break;   // identify, demo, storm: no frames
            case "10":
                int v = Num(d, 4, n);
                switch (d.charAt(3)) {
                    case '1': fanMode = v; break;
                    case '2': minFan = v; break;
                    case '3': maxFan = v; break;
                    case '4': minTemp = v; break;
                    case '5': maxTemp = v; break;
                }
                break;
            case "14": previewMinutes = 0; Mode("~p"); break;
            case "15": clockMode = Num(d, 4, 5); break;
            case "16": Mode("S0"); break;
            case "17": Mode("VF"); break;
            case "18": Mode("B0"); break;
            case "19": previewDelay = Num(d, 4, n); break;
            case "20": if (d.equals("20010")) Mode("DC"); else demoMode = Num(d, 4, 5); break;
            case "21": trim[link * 5 + Num(d, 2, 4)] = Num(d, 4, 7); break;
            case "22": link = Num(d, 2, 4); Mode("X0"); break;
            case "23": reset(d.endsWith("1")); Mode("RT"); break;
            case "26": stormLight[Num(d, 2, 4)] = Num(d, 4, 5); break;
            case "27": stormBase[Num(d, 2, 4)] = Num(d, 4, 7); break;
            case "28": holdUnit = Num(d, 2, 4); hold = Num(d, 4, n); break;
            case "29": transUnit = Num(d, 2, 4); trans = Num(d, 4, n); break;
            case "30": stormIntensity[Num(d, 2, 4)] = Num(d, 4, n); break;
            case "34": frontButton = Num(d, 4, 5); break;
            case "35": Mode("RT"); break;
            case "36": assign[link * 5 + Num(d, 2, 4)] = Num(d, 4, n); break;
            case "37": color[Num(d, 2, 4)] = Num(d, 4, 6); break;
            case "38": maxCH = Num(d, 2, 4); break;
            case "39": lines = Num(d, 2, 4); Mode("R0"); break;
            case "40": speed = Num(d, 4, n); break;
            case "41": Mode("D0"); break;
            default:
                int t = Num(d, 0, 2) - 51;   // FFHHMM: schedule time of tab FF (51..56)
                if (t >= 0 && t < 6 && n == 6) tabTime[t] = Num(d, 2, 4) * 60 + Num(d, 4, 6);
        }
    }

    /** The schedule tab running at (or, ahead, starting next after) a minute of the day. */
    private int nearest(int minute, boolean ahead) {
        int best = 0, bestGap = 2000;
        for (int t = 0; t < 6; t++) {
            int gap = ahead ? (tabTime[t] - minute + 1439) % 1440 : (minute - tabTime[t] + 1440) % 1440;
            if (gap < bestGap) { best = t; bestGap = gap; }
        }
        return best;
    }

    private static String Join(int[] a, int from, int count) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) s.append(i > 0 ? ";" : "").append(from + i < a.length ? a[from + i] : 0);
        return s.toString();
    }

    private static String Time(int minute) { return String.format("%02d:%02d", minute / 60, minute % 60); }

    /** The frames of the current mode, built from the state now. */
    private String[] Frames() {
        switch (mode) {
            case "RT":
                if (oldFirmware) return new String[]{"#OLD"};
                int s = clockSeconds(), m = s / 60, next = nearest(m, true);
                return new String[]{
                        "~i" + maxCH + ";" + Time(m) + String.format(":%02d", s % 60) + ";" + temperature + ";"
                                + nearest(m, false) + ";" + next + ";" + Time(tabTime[next]),
                        "~c" + Join(color, 0, 10),
                        "~v" + Join(value, 0, Math.max(5, maxCH)),
                        "~f" + fanSpeed + ";" + fanMode + ";" + clockMode + ";" + hwBuild + ";" + maxOut};
            case "M0": return new String[]{"M0" + Join(value, 0, maxCH)};
            case "G0": return new String[]{
                    "G0" + tabTime[tab] / 60 + ";" + tabTime[tab] % 60 + ";" + transition[tab] + ";" + stormIntensity[tab],
                    "F0" + Join(mix[tab], 0, maxCH), "F1" + Join(mix[tab], 5, maxCH)};
            case "~p":
                previewMinutes = (previewMinutes + 10) % 1440;
                int now = nearest(previewMinutes, false), after = nearest(previewMinutes, true);
                return new String[]{"~p" + previewDelay + ";" + Time(previewMinutes) + ";" + now + ";" + after + ";"
                        + Time(tabTime[after]) + ";" + Join(mix[now], 0, maxCH)};
            case "S0": return new String[]{"S0" + Join(stormLight, 0, maxCH), "S1" + Join(stormLight, 5, maxCH),
                    "N0" + Join(stormBase, 0, maxCH), "N1" + Join(stormBase, 5, maxCH)};
            case "VF": return new String[]{"VF" + minFan + ";" + maxFan + ";" + minTemp + ";" + maxTemp};
            case "B0": return new String[]{"B0" + frontButton + ";"};
            case "DC": return new String[]{"DC" + demoMode + ";" + holdUnit + ";" + hold + ";" + transUnit + ";" + trans};
            case "X0": return new String[]{"X" + link + Join(assign, link * 5, Math.max(maxCH, maxOut)),
                    "T" + link + Join(trim, link * 5, Math.max(maxCH, maxOut))};
            case "D0": return new String[]{"D0" + speed};
            case "R0":
                String[] r = new String[lines];
                for (int i = 0; i < lines; i++) r[i] = "R" + i + "OK";
                return r;
            case "dB": return new String[]{"dB" + name + ";" + password};
            default: return new String[0];
        }
    }
}
