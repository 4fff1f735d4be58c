/*
 * Bridges a reader's serial link to listeners. It owns one SerialCom, opens it in connect and
 * starts a SerialPortEventThread that polls the link and reports received bytes through the static
 * fireOnDataEvent. For RS232 the caller must supply the link with setSerial before connect. For
 * other port types the constructor asks for USB permission, waits about a second for the answer
 * and builds an Ftdi link. close ends the thread by closing the link, then waits for it.
 */
package com.valrinor.SerialPort;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.valrinor.RFIDLibrary.CAENRFIDException;
import com.valrinor.RFIDLibrary.CAENRFIDPort;

import event.EventListenerList;

import fr.norvodor.sdk.serial.SerialCom;
import fr.norvodor.sdk.serial.ftdi.Ftdi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TooManyListenersException;

/**
 * Wraps a norvodor SerialCom for the reader. RS232 uses the SerialCom given through setSerial;
 * any other port type opens an Ftdi device after USB permission.
 */
@SuppressWarnings("ucd")
public class SerialPort
{   
    /**
     * Static, so every SerialPort instance shares one listener list, and a listener added through
     * any instance hears data read by every instance's thread.
     */
    private static EventListenerList listenerList = new EventListenerList();
    private SerialCom mSerialCommunication = null;
    private SerialPortEventThread mSerialEventThread;
    private CAENRFIDPort mPort;
    
    //usb specific
    private static final String ACTION_USB_PERMISSION = "fr.norvodor.tests.USB_PERMISSION"; 
    private Context mCtx;
    private boolean mAuthorized;
    private PendingIntent mPermissionIntent = null; 
    
    public SerialPort(Context ctx, CAENRFIDPort port) throws Exception {
        
        this.mAuthorized = false;
        
        mPort = port;
        mCtx = ctx;
        
    	// RS232 skips all USB setup, leaving mSerialCommunication and mSerialEventThread null
    	// until setSerial and connect supply them.
    	if(mPort != CAENRFIDPort.CAENRFID_RS232)
        {
            // Sent to this app only, and mutable from Android 12 on: the system adds the device and the grant
            mPermissionIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(ACTION_USB_PERMISSION).setPackage(ctx.getPackageName()),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0); 
            
        	mCtx.registerReceiver(mUsbReceiver, new IntentFilter(ACTION_USB_PERMISSION));
        
        	getUsbAuthorization();
        	
        	// Wait up to about one second for the permission answer
        	int iCount=0;
        	// Polls the flag at most 10 times with 100 ms sleeps, about 1000 ms in all; the Ftdi
        	// link is built whether or not permission came, and connect checks the flag again.
        	while(mAuthorized!=true && iCount<10){
        		
        		iCount++;
        		Thread.sleep(100);
        	}
        	
        	mSerialCommunication = new Ftdi(ctx);
            // Created once here, and a Java Thread cannot be started twice, so a second connect on
            // the same USB SerialPort fails at start.
            mSerialEventThread = new SerialPortEventThread(mSerialCommunication);
            mSerialEventThread.setDaemon(true);
        }
    }
    
    public String[] getAvailablePort(){
    	return mSerialCommunication.listDevices();
    }
    
	public void connect(String device, int baudRate) throws Exception
    {
		// RS232 builds a fresh thread on each connect, so it can connect again after close.
		if(mPort == CAENRFIDPort.CAENRFID_RS232)
        {
            mSerialEventThread = new SerialPortEventThread(mSerialCommunication);
            mSerialEventThread.setDaemon(true);
        	 // A non-zero return from open means failure; the thread starts only after a good
        	 // open, because its loop ends once isOpened is false.
        	 if (mSerialCommunication.open(device, baudRate) != 0)
             {
                throw new Exception("Open connection error");
             }
             else
             {
                 //Open success
                 //So start the reading thread
                 mSerialEventThread.start();
             }
        }
         else
         {
             if(mAuthorized)
             {
                               
            	if (mSerialCommunication.open(device, baudRate) != 0)
            	{
            	    throw new Exception("Open connection error");
            	}
                mSerialCommunication.setRts(true);
                //Open success
                 //So start the reading thread
                mSerialEventThread.start();
                 
             }
             else //usb device not authorized
             {                                                                           
             throw new Exception("USB not authorized!");
             }
        }
    }

    public void addEventListener(SerialPortEventListener l) throws TooManyListenersException
    {
        listenerList.add(SerialPortEventListener.class, l);

    }

    public void removeEventListener(SerialPortEventListener l)
    {
        listenerList.remove(SerialPortEventListener.class, l);
    }

    static void fireOnDataEvent(SerialPortEvent evt)
    {
        // Entries come in pairs, a listener class then the listener, hence the step of 2 and the
        // read at i + 1; listeners run on the reading thread.
        Object[] listeners = listenerList.getListenerList();

        for (int i = 0; i < listeners.length; i += 2)
        {
            if (listeners[i] == SerialPortEventListener.class)
            {
                ((SerialPortEventListener) listeners[i + 1]).onDataEvent(evt);
            }            
        }
    }

    public InputStream getInputStream() throws IOException
    {
        return null;
    }

    public OutputStream getOutputStream()
            throws IOException
    {
        return null;
    }

    public void sendData(byte[] bytes)
    {
    	mSerialCommunication.flush();
        mSerialCommunication.send(bytes, bytes.length);
    }

	public void setSerial(SerialCom serialCom) {
       mSerialCommunication = serialCom;		
	}
	
	// Requests USB permission for every attached device with product id 0x6001
	private void getUsbAuthorization(){
		
		UsbManager usbManager = (UsbManager) mCtx.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		UsbDevice device = null;
		 
		 while(deviceIterator.hasNext())
		 {
			device = deviceIterator.next();
			int productID = device.getProductId();
			// Permission is asked for every device with this product id, and one grant for any of
			// them sets mAuthorized; with no match the constructor waits the full second.
			if ((productID == 0x6001)){

				usbManager.requestPermission(device, mPermissionIntent);
			}
		 }
	}
	
    // Called when the user has given or denied USB permission
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() { 
         public void onReceive(Context context, Intent intent) { 
           String action = intent.getAction(); 
           if (ACTION_USB_PERMISSION.equals(action)) { 
              synchronized (this) { 
                 UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE); 
                 // A denied grant or a missing device extra leaves mAuthorized unchanged.
                 if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) { 
                    if(device != null){
                       mAuthorized = true;
                    }
                 } 
              } 
           } 
         } 
    }; 
	public void close() throws CAENRFIDException{	

		try {
			if(mPort != CAENRFIDPort.CAENRFID_RS232)
	        {
				try {
					mCtx.unregisterReceiver(mUsbReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				} 
	        }
			
			if(mSerialEventThread != null){
				
				// A thread still NEW means connect never started it, so only the link is closed,
				// and this path returns before RTS is lowered.
				if(mSerialEventThread.getState().equals(Thread.State.NEW))
				{
					mSerialCommunication.close();
					return;
				}

				try {
					Thread.sleep(100);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}

				mSerialCommunication.close();

				// Wait up to 4000 ms for the reading thread to end
				long timeLeftMillis = 4000;
				mSerialEventThread.interrupt();
				// Each pass sleeps at least 1 ms and counts down once, so the wait is up to 4000
				// passes; timeLeftMillis becomes -1 once the thread is no longer alive.
				while (timeLeftMillis > 0)
				{
					try {

						if(mSerialEventThread.isAlive())
						{
							try {
								Thread.sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							timeLeftMillis--;
						}
						else{
							timeLeftMillis = -1;
						}

					} catch (NullPointerException e) {
						timeLeftMillis = -1;
	                }
				}

				// Only a timeout leaves timeLeftMillis at exactly 0, and then the still-running
				// thread is interrupted once more.
				if ((timeLeftMillis == 0) && (!mSerialEventThread.getState().equals(Thread.State.TERMINATED)))
				{
					mSerialEventThread.interrupt();
				}
			}

			// Also the only close on the path where no thread was ever created.
			mSerialCommunication.close();
			
			if(mPort != CAENRFIDPort.CAENRFID_RS232)
	        {
				mSerialCommunication.setRts(false);
	        }
		} catch(Exception e) 
		{
			// Any failure, including a null link, becomes a CAENRFIDException with this message,
			// and the original cause is dropped.
			throw new CAENRFIDException("@ Reader Busy");
		}
	}	
}
