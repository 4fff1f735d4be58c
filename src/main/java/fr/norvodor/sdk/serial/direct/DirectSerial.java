/*
 * Implements SerialCom by driving a local serial device through SerialPort, in the same process.
 * open records the port and baud rate, builds the SerialPort, takes its streams and checks them
 * with getQueueStatus before marking the port opened. After that, send, receive, flush and
 * getQueueStatus go through those streams, and the line control calls go straight to SerialPort.
 * Every method that touches port state is synchronized on the instance, so only one such call runs
 * at a time. Latency is not supported: getLatency returns 0 and setLatency returns false.
 */
package fr.norvodor.sdk.serial.direct;

import android.os.SystemClock;
import android.util.Log;

import fr.norvodor.sdk.serial.SerialCom;
import fr.norvodor.sdk.serial.api.SerialPort;
import fr.norvodor.sdk.serial.api.SerialPortFinder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

//SCHECKSTYLE:OFF
public class DirectSerial implements SerialCom {

    private String mPort;
    private int mBaudRate;
    /**
     * Set only after open passes its available() check. It guards re-opening and close, and
     * isOpened reports it.
     */
    private boolean mIsOpened;
    private SerialPort mSerialPort;
    private OutputStream mOutputStream;
    private InputStream mInputStream;

    private static final String TAG = "DirectSerial";
    private final static boolean DEBUG = false;

    public DirectSerial() {
        mIsOpened = false;
        mPort = "";
        mBaudRate = 0;
    }


    @Override
    public synchronized int open(String port, int baudRate) {
        int retCode = ERROR_OK;
        if (mIsOpened) {
            // Re-opening with the same port and baud rate counts as success. Different settings
            // return ERROR_ALREADY_OPENED and leave the current port untouched.
            if (port.contentEquals(mPort) && baudRate == mBaudRate) {
                retCode = ERROR_OK;
            } else {
                retCode = ERROR_ALREADY_OPENED;
            }
            return retCode;
        }

        // Port and baud rate are recorded before the attempt, so toString shows them even when
        // open fails.
        mPort = port;
        mBaudRate = baudRate;
        try {
            mSerialPort = new SerialPort(new File(port), baudRate, 0);
        } catch (SecurityException e) {
            Log.e(TAG, "open : " + e.toString());
            return ERROR_OPEN_SECURITY_EXCEPTION;
        } catch (IOException e) {
            Log.e(TAG, "open : " + e.toString());
            return ERROR_OPEN_IO_EXCEPTION;
        }

        mOutputStream = mSerialPort.getOutputStream();
        mInputStream = mSerialPort.getInputStream();

        // available() on the new stream serves as a usability check. A negative result (ERROR_FAIL
        // after an IOException) leaves mIsOpened false and returns ERROR_OPEN.
        if (getQueueStatus() < 0) {
            Log.e(TAG, "open : getQueueStatus return error");
            retCode = ERROR_OPEN;
        } else {
            mIsOpened = true;
        }

        return retCode;
    }

    @Override
    public synchronized void close() {
        if (mSerialPort != null && mIsOpened) {
            mSerialPort.close();
            mSerialPort = null;
            mIsOpened = false;
        }
        mIsOpened = false;
    }

    @Override
    public synchronized int send(byte[] buf, int toSendSize) {
        // write either writes all toSendSize bytes or throws, so success returns toSendSize
        // unchanged.
        try {
            mOutputStream.write(buf, 0, toSendSize);
        } catch (IOException e) {
            e.printStackTrace();
            return ERROR_FAIL;
        }

        return toSendSize;
    }

    @Override
    public synchronized int receive(int nTimeOutMs, int toRcvSize, byte[] rcvBuf) {
        int readCount = 0;
        long pollEndTime;
        long pollTime;
        int retCode = ERROR_OPEN;

        // Both values start at the current time, and pollEndTime actually holds the start time.
        // For example, with nTimeOutMs 100 and a start at 5000, polling continues while pollTime
        // is at most 5100.
        pollTime = pollEndTime = SystemClock.uptimeMillis();

        // The loop stops as soon as any read returns a nonzero count or the time runs out. An
        // IOException is printed and polling continues.
        while ((readCount == 0) && ((pollTime - pollEndTime) <= nTimeOutMs)) {
            try {
                if (getQueueStatus() > 0) {
                    // read returns at most toRcvSize bytes and may return fewer, so callers must
                    // use the returned count; rcvBuf must hold at least toRcvSize bytes. A -1 from
                    // read also ends the loop and is returned as is, which equals ERROR_FAIL.
                    readCount = mInputStream.read(rcvBuf, 0, toRcvSize);
                } else {
                    Thread.yield();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            pollTime = SystemClock.uptimeMillis();
        }

        // On timeout, pending input is discarded through flush before ERROR_TIMEOUT is returned.
        if (readCount == 0) {
            retCode = ERROR_TIMEOUT;
            flush();
        } else {
            retCode = readCount;
        }

        return retCode;
    }

    @Override
    public synchronized void setRts(boolean toggle) {
        mSerialPort.setRts(toggle);
    }

    @Override
    public synchronized void flush() {
        try {
            mOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Reads exactly the count available() reports into a throwaway buffer, dropping stale
            // input. Bytes that arrive afterwards are kept.
            int available = mInputStream.available();
            if (available > 0) {
                byte[] data = new byte[available];
                mInputStream.read(data, 0, available);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean isOpened() {
        return mIsOpened;
    }

    @Override
    public synchronized String[] listDevices() {
        // Builds a new finder on each call, whether or not a port is open.
        return new SerialPortFinder().getAllDevices();
    }

    @Override
    public synchronized boolean getCts() {
        return mSerialPort.getCts();
    }

    @Override
    public byte getLatency() {
        return 0;
    }

    @Override
    public boolean setLatency(byte latency) {
        return false;
    }

    @Override
    public synchronized int getQueueStatus() {
        // Returns the number of bytes readable without blocking, or ERROR_FAIL on IOException.
        // Both open and receive rely on this.
        int retCode = ERROR_OK;
        try {
            retCode = mInputStream.available();
        } catch (IOException e) {
            Log.e(TAG, "getQueueStatus : " + e.toString());
            retCode = ERROR_FAIL;
        }
        return retCode;
    }

    @Override
    public synchronized void setXonXoff(boolean xonXoff) {
        mSerialPort.setXonXoff(xonXoff);
    }

    @Override
    public synchronized void setHardwareFlowControl(boolean hardwareFlowControl) {
        mSerialPort.setHardwareFlowControl(hardwareFlowControl);
    }

    @Override
    public String toString() {
        // isOpened is synchronized, so toString takes the instance lock.
        return String.format(Locale.US, "DirectSerial, port %s, baudrate %d, opened %s", mPort, mBaudRate, isOpened());
    }
}
