/*
 * Connects to a reader over a TCP socket and hands received bytes to listeners. connect opens the
 * socket and starts one TCPPortEventThread, which reads through getInputStream and calls
 * fireOnDataEvent for each batch. close shuts the socket, which makes that thread's loop fail and
 * end, then waits for the thread.
 */
package com.valrinor.TCPPort;

import com.valrinor.RFIDLibrary.CAENRFIDException;

import event.EventListenerList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.TooManyListenersException;

@SuppressWarnings("ucd")
public class TCPPort
{
    /**
     * Holds pairs of listener class and listener, read two at a time by fireOnDataEvent.
     */
    protected EventListenerList listenerList = new EventListenerList();
    protected Socket mSocket;
    protected TCPPortEventThread mTCPEventThread;
    private static int TIMEOUT  = 4000;
	
	public TCPPort()throws IOException{
		// Created once per TCPPort, and a Thread cannot be started twice, so connect can start it
		// only once per instance.
		mTCPEventThread = new TCPPortEventThread(this);
		
		mTCPEventThread.setDaemon(true);
	}

    public void connect(String ip, int port) throws IOException
    {	
		mSocket = new Socket(ip, port);
    	
		// Started only after the socket exists, because the thread asks for its input stream
		// first.
		mTCPEventThread.start();
    }

    public void addEventListener(TCPPortEventListener l) throws TooManyListenersException
    {
        listenerList.add(TCPPortEventListener.class, l);

    }

    public void removeEventListener(TCPPortEventListener l)
    {
        listenerList.remove(TCPPortEventListener.class, l);
    }

    public void fireOnDataEvent(TCPPortEvent evt)
    {
        Object[] listeners = listenerList.getListenerList();
        
        // Notify every registered TCPPortEventListener
        for (int i = 0; i < listeners.length; i += 2) {
            if (listeners[i] == TCPPortEventListener.class) {
               ((TCPPortEventListener) listeners[i+1]).onDataEvent(evt); 
            }
        }
    }

    public InputStream getInputStream() throws IOException
    {
    	try {
    		return mSocket.getInputStream();   		
		} catch (IOException e) {
			throw e;
		}
    }

    public OutputStream getOutputStream()
            throws IOException
    {
    	try {
    		return mSocket.getOutputStream();   		
		} catch (IOException e) {
			throw e;
		}
    }
    
	public void close() throws CAENRFIDException{
		
		try{

		    // A thread still NEW means connect never started it, so only the socket is closed.
		    if(mTCPEventThread.getState().equals(Thread.State.NEW))
	     {
	         mSocket.close();
	         return;
	     }
			
		 try {
	        Thread.sleep(100);
	     }
	     catch (InterruptedException e) {
	        e.printStackTrace();
	     }
			
		 mSocket.close();
		 // Wait up to TIMEOUT ms for the reading thread to end
		 long timeLeftMillis = TIMEOUT;
		 mTCPEventThread.interrupt();
		 // Counts down once per pass of at least 1 ms, so a TIMEOUT of 4000 gives at least 4 s; -1
		 // means the thread ended.
		 while (timeLeftMillis > 0)
		 {
			 try {
				 if(mTCPEventThread.isAlive())
				 {
					 try {
						 Thread.sleep(1);
					 } catch (InterruptedException e) {						 
					 }
					 timeLeftMillis--;
				 }
				 else{
					 timeLeftMillis = -1;
				 }
			 }catch (NullPointerException e) {
				 	timeLeftMillis = -1;
			 }    
		 }

		 if ((timeLeftMillis == 0) && (!mTCPEventThread.getState().equals(Thread.State.TERMINATED)))
		 {
			 mTCPEventThread.interrupt();
		 }
			
		 mSocket.close();
		} catch(IOException e)
		{
			throw new CAENRFIDException("@ Reader Busy");
		}
	}
}
