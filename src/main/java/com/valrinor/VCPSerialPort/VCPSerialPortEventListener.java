package com.valrinor.VCPSerialPort;

import java.util.EventListener;

/**
 * Called on the I/O manager's executor thread for each received chunk.
 */
public interface VCPSerialPortEventListener extends EventListener {

	/**
	 * 
	 * @param vcpSerialPortEvent bytes in event
	 */
	void onDataEvent(VCPSerialPortEvent vcpSerialPortEvent);

}
