// Stand-in for FTDI's D2xx device handle com.ftdi.j2xx.FT_Device (vendor jar, not available): one
// open of an FtdiChip. Only the members the project calls.
package com.ftdi.j2xx;

public class FT_Device {
    private final FtdiChip chip;
    private boolean open = true;

    FT_Device(FtdiChip chip) {
        this.chip = chip;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void close() {
        if (open) {
            open = false;
            chip.close();
        }
    }

    /**
     * The chip keeps the last mask written (in CBUS bit-bang mode 0x20: directions in the high
     * nibble, levels in the low one) and gives it back.
     */
    public byte getBitMode() {
        // Unlike the D2xx library, whose getBitMode reads the pins' current levels, this stub
        // returns the stored mask, so nothing changes the result but setBitMode.
        synchronized (chip) {
            return chip.bitMask;
        }
    }

    public boolean setBitMode(byte mask, byte mode) {
        if (!isOpen()) {
            return false;
        }
        synchronized (chip) {
            chip.bitMask = mask;
            chip.bitMode = mode;
        }
        return true;
    }

    public boolean setBaudRate(int baudRate) {
        if (!isOpen() || baudRate <= 0) {
            return false;
        }
        synchronized (chip) {
            chip.baudRate = baudRate;
        }
        return true;
    }

    public int write(byte[] data, int length) {
        if (!isOpen()) {
            return -1;
        }
        int n = Math.max(0, Math.min(length, data.length));
        synchronized (chip) {
            chip.fromHost.write(data, 0, n);
        }
        return n;
    }

    /** Waits up to waitMs for length bytes; returns how many were read. */
    public int read(byte[] data, int length, long waitMs) {
        if (!isOpen()) {
            return -1;
        }
        int want = Math.max(0, Math.min(length, data.length));
        long end = System.nanoTime() / 1000000L + waitMs;
        synchronized (chip) {
            while (chip.toHost.size() < want && chip.isOpen()) {
                long left = end - System.nanoTime() / 1000000L;
                if (left <= 0) {
                    break;
                }
                try {
                    chip.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            byte[] pending = chip.toHost.toByteArray();
            int n = Math.min(want, pending.length);
            System.arraycopy(pending, 0, data, 0, n);
            chip.toHost.reset();
            chip.toHost.write(pending, n, pending.length - n);
            return n;
        }
    }

    public int getQueueStatus() {
        if (!isOpen()) {
            return -1;
        }
        synchronized (chip) {
            return chip.toHost.size();
        }
    }

    public boolean setRts() {
        return setRtsLine(true);
    }

    public boolean clrRts() {
        return setRtsLine(false);
    }

    private boolean setRtsLine(boolean value) {
        if (!isOpen()) {
            return false;
        }
        synchronized (chip) {
            chip.rts = value;
        }
        return true;
    }

    public boolean setLatencyTimer(byte latency) {
        if (!isOpen()) {
            return false;
        }
        synchronized (chip) {
            chip.latency = latency;
        }
        return true;
    }

    public byte getLatencyTimer() {
        synchronized (chip) {
            return chip.latency;
        }
    }

    /** flags: 1 purges the receive buffer, 2 the transmit buffer. */
    public boolean purge(byte flags) {
        if (!isOpen()) {
            return false;
        }
        synchronized (chip) {
            if ((flags & 1) != 0) {
                chip.toHost.reset();
            }
            if ((flags & 2) != 0) {
                chip.fromHost.reset();
            }
        }
        return true;
    }

    /** Modem status: bit 0x10 is CTS. */
    public short getModemStatus() {
        synchronized (chip) {
            return (short) (chip.cts ? 0x10 : 0);
        }
    }

    /**
     * This stub ignores the xon and xoff arguments and only stores the flow-control mode, unlike
     * the D2xx library, which uses them as the XON and XOFF characters when software flow control
     * is chosen.
     */
    public boolean setFlowControl(short flowControl, byte xon, byte xoff) {
        if (!isOpen()) {
            return false;
        }
        synchronized (chip) {
            chip.flowControl = flowControl;
        }
        return true;
    }
}
