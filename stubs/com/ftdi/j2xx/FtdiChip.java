// Stand-in for the FTDI chip itself (the device side of com.ftdi.j2xx's stand-in): keeps the
// chip's bit mode, line settings and serial data, by USB device name, as the hardware would between
// opens. The host example or a test feeds its serial input and reads its output.
package com.ftdi.j2xx;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public final class FtdiChip {
    private static final Map<String, FtdiChip> CHIPS = new HashMap<>();

    final ByteArrayOutputStream toHost = new ByteArrayOutputStream();
    final ByteArrayOutputStream fromHost = new ByteArrayOutputStream();
    byte bitMask;
    byte bitMode;
    int baudRate;
    byte latency = 16;
    boolean rts;
    boolean cts;
    short flowControl;
    private boolean open;

    private FtdiChip() {
    }

    public static FtdiChip of(String usbDeviceName) {
        synchronized (CHIPS) {
            FtdiChip chip = CHIPS.get(usbDeviceName);
            if (chip == null) {
                chip = new FtdiChip();
                CHIPS.put(usbDeviceName, chip);
            }
            return chip;
        }
    }

    /** Forgets every chip (power cycle). */
    public static void reset() {
        synchronized (CHIPS) {
            CHIPS.clear();
        }
    }

    synchronized boolean open() {
        if (open) {
            return false;
        }
        open = true;
        return true;
    }

    synchronized void close() {
        open = false;
        notifyAll();
    }

    public synchronized boolean isOpen() {
        return open;
    }

    /** The chip's serial input: bytes the host will read. */
    public synchronized void receiveFromLine(byte[] bytes) {
        toHost.write(bytes, 0, bytes.length);
        notifyAll();
    }

    /** What the host wrote since the last call. */
    public synchronized byte[] takeSent() {
        byte[] bytes = fromHost.toByteArray();
        fromHost.reset();
        return bytes;
    }

    public synchronized byte getBitMask() {
        return bitMask;
    }

    public synchronized byte getBitMode() {
        return bitMode;
    }

    public synchronized int getBaudRate() {
        return baudRate;
    }
}
