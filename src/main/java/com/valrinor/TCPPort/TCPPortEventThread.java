package com.valrinor.TCPPort;

import java.io.IOException;
import java.io.InputStream;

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
			// If the stream cannot be obtained, mIn stays null and the first pass ends the thread
			// through the catch.
			mIn = mTCPPort.getInputStream();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		while(true)
		{
			try {				
				// Waits for the first byte, -1 once the peer has closed; listeners then receive a
				// copy of it and of the bytes available with it.
				int first = mIn.read();
				if (first < 0)
					break;
				queueTotalBytes = mIn.available() + 1;
				if ( queueTotalBytes > 0)
				{
					byte[] buffer = new byte[queueTotalBytes];
					buffer[0] = (byte) first;
					mIn.read(buffer, 1, queueTotalBytes - 1);
					mTCPPort.fireOnDataEvent(new TCPPortEvent(TCPPortEventThread.this, buffer.clone()));
				}
				queueTotalBytes = 0;
			} catch (Exception e) 
			{
				e.printStackTrace();
				break;
			}
		}
	}
}
