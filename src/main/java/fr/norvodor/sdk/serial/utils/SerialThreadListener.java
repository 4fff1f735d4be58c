package fr.norvodor.sdk.serial.utils;

import android.os.SystemClock;
import android.util.Log;

import fr.norvodor.sdk.serial.SerialCom;
import fr.norvodor.sdk.utils.core.CpcBytes;
import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.debug.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implementation of a serial data reading.
 * <p>
 * Reading is done by calling onDataReceived
 * <p>
 * If data are not processed fast enough they will be lost
 */
public class SerialThreadListener implements Runnable {
    private static final boolean DEBUG = false;
    private static final String TAG = "SerialThreadListener";
    /**
     * Timeout for each receive call, so stop() may wait this long for a read in progress.
     */
    private static final int TIMEOUT = 1000; // ms
    /**
     * Pause between chunk reads, so a burst arriving over several chunks is delivered as one
     * array.
     */
    private static final int MICRO_SLEEP = 50; // ms
    private static final int YIELDING = 10; // ms
    private final AtomicBoolean run = new AtomicBoolean(true);
    private final SerialCom serial;
    private final DataListener listener;
    private final boolean strict;
    private Thread thread;

    /**
     * Constructor
     *
     * @param serial   The SerialCom implementation. Must be opened
     * @param listener Implementation of the DataListener interface.
     * @param strict   if true in case of error on serial port throws an exception otherwise stops
     *                 the thread
     */
    public SerialThreadListener(final SerialCom serial, final DataListener listener,
                                boolean strict) {
        this.serial = serial;
        this.listener = listener;
        this.strict = strict;

        // A closed port fails here at construction rather than later in start().
        if (!serial.isOpened()) {
            throw new RuntimeException("Serial shall be opened");
        }
    }

    /**
     * Constructor
     *
     * @param serial   The SerialCom implementation. Must be opened
     * @param listener Implementation of the DataListener interface.
     */
    public SerialThreadListener(final SerialCom serial, final DataListener listener) {
        this(serial, listener, false);
    }

    /**
     * Starts the thread listening on serial port. See RESULT class.
     *
     * @return RESULT.OK if everything went OK
     */
    public CpcResult.RESULT start() {
        // Only one worker runs at a time. A start after stop sets run back to true for the new
        // worker.
        if (thread == null) {
            if (!serial.isOpened()) {
                Log.e(TAG, "Serial shall be opened");
                return CpcResult.RESULT.INVALID_PROCEDURE;
            }
            run.set(true);
            thread = new Thread(this, TAG);
            thread.start();
            return CpcResult.RESULT.OK;
        }
        Log.w(TAG, "Already started");
        return CpcResult.RESULT.BUSY;
    }

    /**
     * Stops the serial reading
     */
    public void stop() {
        // The flag is checked once per loop turn, so the worker ends after its current read and
        // listener call. Calling stop from onDataReceived makes the worker join itself and never
        // return.
        run.set(false);

        try {
            if (thread != null) {
                thread.join();
            }
        } catch (InterruptedException e) {
            Log.e(TAG, e.toString());
        }
        thread = null;
    }

    @Override
    public void run() {
        while (run.get() && serial.isOpened()) {
            int queue = serial.getQueueStatus();
            if (queue < 0) {
                // In strict mode the exception ends the worker thread and does not reach the
                // caller of start().
                if (strict) {
                    throw new RuntimeException("Error when accessing serial port : " + serial);
                }
                run.set(false);
            } else if (queue == 0) {
                SystemClock.sleep(YIELDING);
            } else {
                // A short wait before reading lets more bytes of the same message arrive.
                SystemClock.sleep(YIELDING);
                read();
            }
        }
        Log.i(TAG, "End of thread " + L.getThreadInfo());
    }

    private void read() {
        List<byte[]> datas = new ArrayList<>();

        int queue = serial.getQueueStatus();
        // Drains until the queue reports empty, so one callback can carry several reads. For
        // example, 12 then 4 bytes arrive as one 16-byte array.
        while (queue > 0) {
            byte[] data = new byte[queue];
            int r = serial.receive(TIMEOUT, queue, data);
            if (r > 0) {
                datas.add(Arrays.copyOf(data, r));
            }
            SystemClock.sleep(MICRO_SLEEP);
            queue = serial.getQueueStatus();
        }

        byte[] result;
        if (datas.size() == 1) { // Simple case
            result = datas.get(0);
        } else {
            result = CpcBytes.concatByteArrays(datas);
        }

        listener.onDataReceived(result);
    }
}
