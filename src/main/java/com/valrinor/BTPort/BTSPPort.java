package com.valrinor.BTPort;

import android.bluetooth.BluetoothSocket;

import com.valrinor.RFIDLibrary.CAENRFIDException;

import event.EventListenerList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.TooManyListenersException;

/**
 * BLuetooth Serial Port Profile management class
 */
public class BTSPPort {
    protected BluetoothSocket           mSocket;
    protected BTSPPortEventThread       mSPPThread;
    protected EventListenerList         listenerList = new EventListenerList();

    /**
     * close polls TIMEOUT/100 times with 10 ms sleeps, e.g. 100000/100 = 1000 polls, about 10
     * seconds.
     */
    private int TIMEOUT = 100000;

    public BTSPPort(BluetoothSocket socket) {
        mSocket = socket;
        // Created here but started only at the end of connect, so close can tell from state NEW
        // that it never ran.
        mSPPThread = new BTSPPortEventThread(this);
        mSPPThread.setDaemon(true);
    }

    /**
     * Connects the Bluetooth socket
     * This is an Android only class function whose purpose is to
     * start a thread which reads buffer from socket and converts
     * the data in a serial port event
     */
    public void connect() throws IOException {

        mSocket.connect();

        byte[] buffer = new byte[100];

        byte[] check = new byte[] {(byte) 0x80, 0x1, 0, 0, 0, 0, (byte) 0x53, (byte) 0x58, 0x0, 0x12, 0, 0, 0, 0x08, 0, 0x1, 0, 0x7c };

        int i = 0;
        boolean bOk = false;
        int bytes = 0;

        // Up to five attempts, each waiting about 500 ms for a reply. After five unanswered
        // attempts connect still returns normally.
        while (bOk==false && i < 5)
        {
            mSocket.getOutputStream().write(check);
            mSocket.getOutputStream().flush();

            long startTime = System.currentTimeMillis();
            int readLength = 0;

            while (System.currentTimeMillis() - startTime < 500)
            {
                try {
                    Thread.sleep(150);              // delay for the response arrival
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                readLength = mSocket.getInputStream().available();
                if (readLength > 0 )                // ok we have data
                {
                    // At least 10 bytes are gathered first, since the reply length sits in bytes 8
                    // and 9. Like the rest of the reply, they are awaited only within the attempt's
                    // 500 ms.
                    while(bytes < 10 && System.currentTimeMillis() - startTime < 500) {
                        if (readLength > 0) {
                            mSocket.getInputStream().read(buffer, bytes, readLength);
                            bytes = bytes + readLength;
                        }
                        readLength = mSocket.getInputStream().available();
                    }

                    // Bytes 8 and 9 are read as an unsigned big-endian length. The leading zeros
                    // keep BigInteger from making it negative. E.g. 0x00 0x12 gives 18, so 8 bytes
                    // remain after the first 10.
                    int pktSize = new BigInteger(new byte[]{0,0,buffer[8], buffer[9]}).intValue();
                    pktSize = pktSize - 10;
                    bytes = bytes - 10;

                    // The reply content is not examined. Reading just continues until the declared
                    // length has been consumed or the attempt's 500 ms are over.
                    while(bytes < pktSize && System.currentTimeMillis() - startTime < 500) {
                        readLength = mSocket.getInputStream().available();
                        if (readLength > 0) {
                            mSocket.getInputStream().read(buffer, 0, readLength);
                            bytes = bytes + readLength;
                        }
                    }
                    bOk = true;         // stop retrying
                }
            }
            if (bOk == false)           // not received yet
                i++;
        }

        // start the reader thread
        mSPPThread.start();
    }

    /**
     * Adds an event listener
     * @param eventListener Event listener to add
     */
    public void addEventListener(BTSPPortEventListener eventListener) throws TooManyListenersException {
        listenerList.add(BTSPPortEventListener.class, eventListener);
    }

    /**
     * Removes an event listener
     * @param eventListener Event listener to remove
     */
    public void removeEventListener(BTSPPortEventListener eventListener) {
        listenerList.remove(BTSPPortEventListener.class, eventListener);
    }

    /**
     * Notify all serial port event listeners about the event occurred
     * @param portEvent Serial port event to notify
     */
    public void fireOnDataEvent(BTSPPortEvent portEvent) {
        // The array holds class and listener in alternating slots, hence the step of 2.
        Object[] listeners = listenerList.getListenerList();
        for (int i = 0; i < listeners.length; i += 2)
        {
            if (listeners[i] == BTSPPortEventListener.class) {
                ((BTSPPortEventListener)listeners[i+1]).onDataEvent(portEvent);
            }
        }
    }

    /**
     * Return the Bluetooth connection inputstream
     */
    public InputStream getInputStream() throws IOException {
        try
        {
            return mSocket.getInputStream();
        }
        catch (IOException error)
        {
            throw error;
        }
    }

    /**
     * Return the Bluetooth connection outputstream
     */
    public OutputStream getOutputStream() throws IOException {
        try
        {
            return mSocket.getOutputStream();
        }
        catch (IOException error)
        {
            throw error;
        }
    }

    /**
     * Closes the Bluetooth connection and the Bluetooth thread.
     * This method must be called when Bluetooth connection is
     * no longer in use
     */
    public void close() throws CAENRFIDException
    {
        try {
            // If connect never started the thread, there is nothing to stop, so only the socket is
            // closed.
            if (mSPPThread.getState().equals(Thread.State.NEW))
            {                       // thread is not started yet....
                mSocket.close();
                return;
            }
            // Waits for run to leave its loop before the socket is closed.
            mSPPThread.cancel();
            while (mSPPThread.isTerminated()==false)
                Thread.yield();
            mSocket.close();        // ante we block a thread, we have to
                                    // close the channel and set him free
            long pause = TIMEOUT/100;
            // Polls every 10 ms for the thread to end. It stops early once the thread has ended,
            // or with pause set to -1 when getState throws.
            while (pause > 0)
            {
                try
                {
                    if (mSPPThread.isAlive() == false
                        && mSPPThread.getState().equals(Thread.State.TERMINATED))
                        break;
                }
                catch (NullPointerException e)
                {
                    // sometimes the getState() has NullPointerException...
                    pause = -1;
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                pause--;
            }
            // pause reaches 0 only when the thread was still alive after the whole wait.
            if (pause == 0) {
                if (mSPPThread != null) {       // ok something is wrong...
                    mSPPThread.cancel();
                    while (mSPPThread.isTerminated() == false)
                        Thread.yield();
                }
            }
            mSocket.close();
        } catch (IOException e) {
            // Any IOException while closing is reported as a CAENRFIDException.
            throw new CAENRFIDException("@ Reader Busy");
        }
    }
}
