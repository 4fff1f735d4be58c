/*
 * Runs the read loop for an open SerialCom: it spins until bytes are queued, reads that many and
 * passes them to SerialPort.fireOnDataEvent.
 */
package com.valrinor.SerialPort;

import fr.norvodor.sdk.serial.SerialCom;

import java.util.Arrays;

class SerialPortEventThread extends Thread 
{
    private SerialCom mSerialCommunication;
	
    SerialPortEventThread(SerialCom mSerialComImpl)
    {
        mSerialCommunication = mSerialComImpl;
    }

    public void run()
    {
        int queueTotalBytes = 0;
        while (mSerialCommunication.isOpened())
        {
        	// Busy-waits, yielding on each pass, and returns as soon as the link is closed, which
        	// is how close ends this thread.
        	while (queueTotalBytes <=0)
        	{
        		queueTotalBytes = mSerialCommunication.getQueueStatus();
	        	Thread.yield();
	        	if (!mSerialCommunication.isOpened())
	            {
	        		return;
	            }
        	}
        	if ( queueTotalBytes > 0)
            {
                byte[] buffer = new byte[queueTotalBytes];
                // Reads up to the queued count with a timeout of 1000, then hands listeners a copy
                // of the bytes received, if any.
                int received = mSerialCommunication.receive(1000, queueTotalBytes, buffer);
                if (received > 0)
                    SerialPort.fireOnDataEvent(new SerialPortEvent(SerialPortEventThread.this, Arrays.copyOf(buffer, received)));
            }
            // Reset so the next pass waits for newly queued bytes.
            queueTotalBytes = 0;
        }
    }
}
