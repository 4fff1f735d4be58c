/*
 * Reads the socket in a loop, spinning on available() until bytes arrive, then reads them and
 * fires a TCPPortEvent holding only the bytes read.
 */
package com.valrinor.TCPPort;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class TCPPortEventThread extends Thread {

	protected TCPPort mTCPPort;
	
	public TCPPortEventThread(TCPPort tcpSerialComImpl)
	{
		mTCPPort = tcpSerialComImpl;
	}
	
	@Override
	public void run()
	{
		int queueTotalBytes = 0;
		InputStream mIn = null;
		
		try {
			mIn = mTCPPort.getInputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		while(true)
		{
			try {				
				while (queueTotalBytes <=0)
				{
					queueTotalBytes = mIn.available();
					Thread.yield();
				}
				if ( queueTotalBytes > 0)
				{
					byte[] buffer = new byte[queueTotalBytes];
					int read = mIn.read(buffer, 0, queueTotalBytes);
					mTCPPort.fireOnDataEvent(new TCPPortEvent(TCPPortEventThread.this, Arrays.copyOf(buffer, read)));
				}
				queueTotalBytes = 0;
			} catch (Exception e) 
			{
				// Any failure, such as a closed socket or a null stream, ends the thread.
				e.printStackTrace();
				break;
			}
		}
	}
}
