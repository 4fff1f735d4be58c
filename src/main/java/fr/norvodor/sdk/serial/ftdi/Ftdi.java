/*
 * Bridges the SerialCom contract to the D2xx USB serial driver. The constructor gets the
 * D2xxManager and registers the vendor and product IDs. open finds a device by its description and
 * stores it in mFtDevice, and the device methods then act on that one handle. Every public method
 * is synchronized on the instance, so reads, writes and setting changes never interleave. A device
 * call made while nothing is open returns a neutral value (ERROR_FAIL, false or 0) or does
 * nothing, instead of touching the driver.
 */
package fr.norvodor.sdk.serial.ftdi;

import android.content.Context;
import android.util.Log;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import fr.norvodor.sdk.serial.SerialCom;

/**
 * Ftdi implementation of a serial communication
 */
public class Ftdi implements SerialCom {

    private static final String TAG = "FtdiSerialCommunication";
    private static final boolean DEBUG = false;
    private static final int PID = 0xADA1; /* Ftdi USB Product ID */
    private static final int VID = 0x0403; /* Ftdi USB Vendor ID */
    private static final byte XOFF = 0x13;
    private static final byte XON = 0x11;
    private static final byte NONE = 0x00;

    private final Context mContext;
    /**
     * Set once in the constructor and left null when getInstance throws.
     */
    private D2xxManager mFtD2xx = null;
    /**
     * Current device handle. Each successful open replaces it and close leaves it in place, so
     * isOpen(), not null-ness, decides whether it is usable.
     */
    private FT_Device mFtDevice = null;

    public Ftdi(Context context) {
        mContext = context;
        try {
            mFtD2xx = D2xxManager.getInstance(mContext.getApplicationContext());

            // A false return is only logged, so construction goes on with the manager as it is.
            if (!mFtD2xx.setVIDPID(VID, PID)) {
                Log.e(TAG, "Cannot set vid pid in D2xx API");
            }
        } catch (D2xxManager.D2xxException e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public synchronized int open(String name, int baudrate) {
        if (isOpened()) {
            // Already opened
            return ERROR_ALREADY_OPENED;
        }
        // The first try uses the driver's current device list. On null the list is rebuilt with
        // createDeviceInfoList, which picks up devices attached since the last scan, and the open
        // is retried once.
        mFtDevice = mFtD2xx.openByDescription(mContext, name);
        if (mFtDevice == null) {
            mFtD2xx.createDeviceInfoList(mContext);
            mFtDevice = mFtD2xx.openByDescription(mContext, name);
        }

        if (mFtDevice != null) {
            // The baud rate is applied and both buffers are purged before success is reported, so
            // the first receive does not see bytes left from earlier traffic.
            mFtDevice.setBaudRate(baudrate);
            flush();
            return ERROR_OK;
        }
        return ERROR_FAIL;
    }

    @Override
    public synchronized void close() {
        try {
            if (isOpened()) {
                // mFtDevice is not cleared here, so a later open simply replaces it.
                // UnsupportedOperationException from the driver is swallowed so that close does
                // not propagate it.
                mFtDevice.close();
            }
        } catch (UnsupportedOperationException uoe) {
            // Ignored
        }
    }

    @Override
    public synchronized int send(byte[] buf, int length) {
        int sent = ERROR_FAIL;
        if ((mFtDevice != null) && (mFtDevice.isOpen())) {
            sent = mFtDevice.write(buf, length);
            // A partial write is reported as ERROR_FAIL rather than a count: writing 10 bytes with
            // 7 accepted returns ERROR_FAIL, and the caller cannot tell how many went out.
            if (sent != length) {
                sent = ERROR_FAIL;
            }
        }
        return sent;
    }

    @Override
    public synchronized int receive(int timeout, int length, byte[] buf) {
        if ((mFtDevice != null) && (mFtDevice.isOpen())) {
            int readLength = mFtDevice.read(buf, length, timeout);
            // Zero bytes within timeout ms becomes ERROR_TIMEOUT, so a positive count means data
            // arrived. Any other driver result passes through unchanged.
            if (readLength == 0) {
                // Timeout
                readLength = ERROR_TIMEOUT;
            }
            return readLength;
        }
        return ERROR_FAIL;
    }

    @Override
    public synchronized void setRts(boolean enable) {
        if ((mFtDevice == null) || (!mFtDevice.isOpen())) {
            return;
        }

        if (enable) {
            mFtDevice.setRts();
        } else {
            mFtDevice.clrRts();
        }
    }

    @Override
    public synchronized boolean setLatency(byte latency) {
        if ((mFtDevice == null) || (!mFtDevice.isOpen())) {
            return false;
        }

        return mFtDevice.setLatencyTimer(latency);
    }

    @Override
    public synchronized byte getLatency() {
        if ((mFtDevice == null) || (!mFtDevice.isOpen())) {
            return 0;
        }
        return mFtDevice.getLatencyTimer();
    }

    @Override
    public synchronized void flush() {
        if ((mFtDevice == null) || (!mFtDevice.isOpen())) {
            return;
        }
        // Purge RX then TX
        mFtDevice.purge((byte) 1);
        mFtDevice.purge((byte) 2);
    }

    @Override
    public synchronized boolean isOpened() {
        return mFtDevice != null && mFtDevice.isOpen();
    }

    @Override
    public synchronized String[] listDevices() {
        int nbDevices;
        // Rescans the attached devices on every call. The count sizes both the node array filled
        // by getDeviceInfoList and the returned array of descriptions, which are the names open
        // looks up. Zero devices yields an empty array, not null.
        nbDevices = mFtD2xx.createDeviceInfoList(mContext);

        String[] names;
        if (nbDevices != 0) {
            D2xxManager.FtDeviceInfoListNode[] dList;
            dList = new D2xxManager.FtDeviceInfoListNode[nbDevices];
            mFtD2xx.getDeviceInfoList(nbDevices, dList);
            names = new String[nbDevices];
            for (int i = 0; i < nbDevices; ++i) {
                names[i] = dList[i].description;
            }
        } else {
            names = new String[0];
        }
        return names;
    }

    @Override
    public synchronized boolean getCts() {
        if ((mFtDevice == null) || (!mFtDevice.isOpen())) {
            return false;
        }

        // Only bit 0x10 of the modem status is tested; all other status bits are ignored.
        return (mFtDevice.getModemStatus() & 0x10) == 0x10;
    }

    @Override
    public synchronized int getQueueStatus() {
        if ((mFtDevice == null) || (!mFtDevice.isOpen())) {
            return 0;
        }
        return mFtDevice.getQueueStatus();
    }

    @Override
    public synchronized void setXonXoff(boolean enabled) {
        if ((mFtDevice == null) || (!mFtDevice.isOpen())) {
            return;
        }

        // 0x400: Xon/Xoff flow control, 0: no flow control
        if (enabled) {
            // Enabling passes the XON and XOFF bytes defined above as the flow-control characters.
            mFtDevice.setFlowControl((short) 1024, XON, XOFF);
        } else {
            mFtDevice.setFlowControl((short) 0, NONE, NONE);
        }
    }

    @Override
    public synchronized void setHardwareFlowControl(boolean enabled) {
        if ((mFtDevice == null) || (!mFtDevice.isOpen())) {
            return;
        }

        // 0x100: RTS/CTS flow control, 0: no flow control
        if (enabled) {
            // Both flow-control setters go through setFlowControl with a single mode value, so
            // enabling one mode replaces the other rather than combining them.
            mFtDevice.setFlowControl((short) 256, NONE, NONE);
        } else {
            mFtDevice.setFlowControl((short) 0, NONE, NONE);
        }
    }

}
