package com.valrinor.VCPSerialPort;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.valrinor.RFIDLibrary.CAENRFIDException;
import com.valrinor.VCPSerialPort.driver.FtdiSerialDriver;
import com.valrinor.VCPSerialPort.driver.UsbSerialDriver;
import com.valrinor.VCPSerialPort.driver.UsbSerialPort;
import com.valrinor.VCPSerialPort.driver.UsbSerialProber;
import com.valrinor.VCPSerialPort.util.SerialInputOutputManager;

import event.EventListenerList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One instance per USB serial port, created only by findVCPDevice. An executor thread delivers
 * received bytes to listeners.
 */
public class VCPSerialPort {

	/**
     * Serial port instance of the USB serial driver.
     */
    private UsbSerialPort usbSerialPort;

    /**
     * USB manager instance, retrieved from the context in findVCPDevice.
     */
    private static UsbManager mUsbManager;
    
    /**
     * Runnable that manages the serial port I/O.
     */
    private SerialInputOutputManager mSerialInputOutputManager;
    
    /**
     * Registered data event listeners.
     */
    protected EventListenerList mListenerList = new EventListenerList();
    
    /**
     * Executor running the I/O manager.
     */
    private ExecutorService mSingleThreadExecutor ;
    
    /**
     * Set serial communication timeout 
     */
    private static int TIMEOUT  = 4000;
    
    /**
     * Private, so findVCPDevice is the only factory; that guarantees mUsbManager is set before
     * connect.
     */
    private VCPSerialPort(UsbSerialPort usbSerialPort) {
    	this.usbSerialPort = usbSerialPort;
    	mListenerList = new EventListenerList();
    }
    
    /**
     * Returns one VCPSerialPort for every port of every USB serial driver found.
     */
	public static final List<VCPSerialPort> findVCPDevice(Context ctx) {		
		

		// This field is static and overwritten on each call, so every instance uses the manager
		// from the latest call.
		mUsbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
		
		List<VCPSerialPort> finded = new ArrayList<VCPSerialPort>();

		// A driver may expose several ports, and each becomes its own instance. The list is empty
		// when no supported device is attached.
		List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(mUsbManager);
		Iterator<UsbSerialDriver> iterator = availableDrivers.iterator();
		while (iterator.hasNext()) {
			UsbSerialDriver d = iterator.next();
			List<UsbSerialPort> ports = d.getPorts();

			Iterator<UsbSerialPort> iterator2 = ports.iterator();
			while (iterator2.hasNext()) {
				UsbSerialPort port = iterator2.next();
				finded.add(new VCPSerialPort(port));
			}
		}

		return finded;
		
		
	}
	
	public UsbDevice getDriverDevice() {
		return usbSerialPort.getDriver().getDevice();
	}

	public String getDriverClassName() {
		return usbSerialPort.getDriver().getClass().getSimpleName();
	}

	public String getUsbDeviceName() {
		return usbSerialPort.getDriver().getDevice().getDeviceName();
	}
	
	/**
	 * 
	 * @param bytes to write
	 */
	public void write(final byte[] bytes) {
	
		// The bytes are queued and written by the I/O manager; this is only valid after connect
		// has created it.
		mSerialInputOutputManager.writeAsync(bytes);
    }
	
	/**
	 * Method to propagate incoming bytes to listener.
	 * @param evt the event holding the new bytes arrived. 
	 */
	public void fireOnDataEvent(VCPSerialPortEvent evt) {
        // Even slots hold listener classes, odd slots the listeners.
        Object[] listeners = mListenerList.getListenerList();
        
        // Notify every registered VCPSerialPortEventListener
        for (int i = 0; i < listeners.length; i += 2) {
            if (listeners[i] == VCPSerialPortEventListener.class) {
               ((VCPSerialPortEventListener) listeners[i+1]).onDataEvent(evt); 
            }
        }
    }
	
    public void connect() throws IOException {
    	final UsbSerialPort port = usbSerialPort;

        // Permission must already be granted; this method never requests it.
        if (!mUsbManager.hasPermission(port.getDriver().getDevice())) {
        //The user must give permission to communicate with Usb Device
        throw new IOException("UsbManager doesn't have permission to work with this vcp.");
        }
        else {
        	
        	final UsbDeviceConnection connection = mUsbManager.openDevice(port.getDriver().getDevice());
        	
            if (connection == null) {
                throw new IOException("Cannot open device");
            }

            try {
            	port.open(connection);
            	// 115200 baud, 8 data bits, 1 stop bit, parity 0.
            	port.setParameters(115200, 8, 1, 0);
            	// FTDI devices: disable the status header in received messages
            	if(port.getDriver().getClass().equals(FtdiSerialDriver.class)){
            		
            		((FtdiSerialDriver)port.getDriver()).setMessageHeaderStatusEnabled(false);
            	}
            }
            catch(IOException e) {
                // On a setup failure the port is closed so it is not left open, and the original
                // exception is rethrown.
                try {
                	port.close();
                } 
                catch (IOException e1) {
                    //Do nothing, exiting for exception
                }

                throw e;
            }
            
            // The manager is created only after a successful open and setup.
            mSerialInputOutputManager = new SerialInputOutputManager(port);
            
            mSerialInputOutputManager.setTimeout(TIMEOUT);
            /*
             * SerialInputOutputManager Listener set to redirect 
             * incoming data to the VCPSerialPortEventListeners
             * while communication is open
             */
            mSerialInputOutputManager.setListener(new SerialInputOutputManager.Listener() {

            	/**
            	 * Method to pass bytes read to the VCPSerialPortEventListeners.
            	 */
				@Override
				public void onNewData(byte[] data) {
					// Listeners get their own copy. The event source is this listener object, not
					// the VCPSerialPort.
					byte[] arr = new byte[data.length];
					System.arraycopy(data, 0, arr, 0, data.length);
					
					VCPSerialPort.this.fireOnDataEvent(new VCPSerialPortEvent(this, arr));
				}
				
				/**
				 * Method to stop communication in case of Device disconnection
				 */
				@Override
				public void onRunError(Exception e) {
					 try {
						// A run error, such as a disconnection, closes the port; errors while
						// closing are ignored.
						VCPSerialPort.this.pclose();
					} catch (IOException e1) {
						//Do nothing, exiting for exception
					}
					
				}
            	
            });
            // Each connect creates one thread, which runs the manager until it stops and then ends.
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
            mSingleThreadExecutor.submit(mSerialInputOutputManager);
            mSingleThreadExecutor.shutdown();
       }
    }

    public void addEventListener(VCPSerialPortEventListener l) throws TooManyListenersException
    {
        mListenerList.add(VCPSerialPortEventListener.class, l);

    }
    
    public void removeEventListener(VCPSerialPortEventListener l)
    {
        mListenerList.remove(VCPSerialPortEventListener.class, l);
    }

    /** 
     * Method to close communication. 
     * @throws IOException exception thrown in case of any error.  
     */
    private  void pclose() throws IOException {
        usbSerialPort.close();
    }
	
	public void close() throws CAENRFIDException {

		// Stop the I/O loop before closing the port it reads. This requires a prior successful
		// connect.
		mSerialInputOutputManager.stop();

		try {
			usbSerialPort.close();
		} catch (IOException e) {
			throw new CAENRFIDException("Error on closing device");
		}
	}
}
