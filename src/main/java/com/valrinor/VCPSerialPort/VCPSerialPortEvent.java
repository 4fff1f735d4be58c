package com.valrinor.VCPSerialPort;

import java.util.EventObject;

public class VCPSerialPortEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	protected byte[] data;
	
	
	/**
	 * Leaves data null.
	 */
	public VCPSerialPortEvent(Object source) {
		super(source);
	}
	
	/**
	 * 
	 * @param source
	 * @param arr bytes to set
	 */
	public VCPSerialPortEvent(Object source,byte[] arr){
		super(source);
		data = arr;
	}
	
	/**
	 * 
	 * @return bytes set in current event
	 */
	public byte[] getData() 
    {
        // Returns the stored array itself, so a change made by one listener is seen by the others.
        return data;
    }
}
