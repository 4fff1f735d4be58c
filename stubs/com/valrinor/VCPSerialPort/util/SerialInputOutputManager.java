/* Stand-in for com.valrinor.VCPSerialPort.util.SerialInputOutputManager of the USB serial driver
 * package (no jar of it is served): runs a UsbSerialPort, handing read bytes to its listener and
 * writing what writeAsync queued, until stop() or an I/O error.
 */
package com.valrinor.VCPSerialPort.util;

import com.valrinor.VCPSerialPort.driver.UsbSerialPort;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SerialInputOutputManager implements Runnable {

    private static final int BUFFER_SIZE = 4096;

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    private final UsbSerialPort mPort;
    private final ByteArrayOutputStream mWriteBuffer = new ByteArrayOutputStream();
    private volatile boolean mStopped;
    private int mTimeout;
    private Listener mListener;

    public SerialInputOutputManager(UsbSerialPort port) {
        mPort = port;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public synchronized void setListener(Listener listener) {
        mListener = listener;
    }

    public void writeAsync(byte[] data) {
        synchronized (mWriteBuffer) {
            mWriteBuffer.write(data, 0, data.length);
        }
    }

    public void stop() {
        mStopped = true;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            while (!mStopped) {
                byte[] out;
                synchronized (mWriteBuffer) {
                    out = mWriteBuffer.toByteArray();
                    mWriteBuffer.reset();
                }
                if (out.length > 0) {
                    mPort.write(out, mTimeout);
                }
                int n = mPort.read(buffer, mTimeout);
                if (n > 0) {
                    byte[] data = new byte[n];
                    System.arraycopy(buffer, 0, data, 0, n);
                    Listener listener;
                    synchronized (this) {
                        listener = mListener;
                    }
                    if (listener != null) {
                        listener.onNewData(data);
                    }
                }
            }
        } catch (IOException e) {
            Listener listener;
            synchronized (this) {
                listener = mListener;
            }
            if (!mStopped && listener != null) {
                listener.onRunError(e);
            }
        }
    }
}
