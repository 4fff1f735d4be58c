package com.valrinor.BTPort;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bluetooth serial port event thread which reads from buffer of Bluetooth connection
 * and convert data in serial port event then notify all the right listeners
 */
public class BTSPPortEventThread extends Thread {

    protected AtomicBoolean mStop;                                   // set to stop the thread
    /**
     * Set only when run exits, so isTerminated turns true after the last event has been fired.
     */
    protected AtomicBoolean mCancelled;
    protected BTSPPort      mBTSPPort;

    /**
     * Constructs the thread for the given port
     * @param source Port whose input stream is read and whose listeners are notified
     */
    public BTSPPortEventThread(BTSPPort source)
    {
        mBTSPPort = source;
        setDaemon(true);
        setPriority(MIN_PRIORITY);
        mStop = new AtomicBoolean(false);                // tell the thread to run
        mCancelled = new AtomicBoolean(false);
    }

    /**
     * Tells the thread to shutdown
     */
    public synchronized void cancel() {
        mStop.set(true);
    }

    /**
     * Tells if the thread is terminated
     */
    public synchronized boolean isTerminated() {
        return mCancelled.get();
    }

    /**
     * Thread run method
     */
    public void run() {
        InputStream input = null;
        try {
            input = mBTSPPort.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each pass yields until data is available or cancel is called. It then reads what is
        // available and fires one event with a copy of it.
        while (true) {
            try {
                int readLength = 0;
                if (mStop.get() == true)            // we have to terminate
                    break;
                do {
                    readLength = input.available(); // we look for data
                    Thread.yield();
                }
                while (readLength <= 0 && mStop.get() == false);

                byte[] buffer;
                if (readLength > 0) {
                    buffer = new byte[readLength];
                    input.read(buffer, 0, readLength);

                    // fire serial port event
                    mBTSPPort.fireOnDataEvent(new BTSPPortEvent(this, buffer.clone()));
                }
            } catch (Exception e) {
                // Any exception ends the loop, including a closed socket or a null stream left by
                // a failed getInputStream.
                e.printStackTrace();
                break;
            }
        }
        // Set on every exit path, so the wait loops in close can end.
        mCancelled.set(true);
    }
}
