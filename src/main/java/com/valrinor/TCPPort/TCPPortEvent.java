/*
 * Carries one batch of bytes read from the TCP socket; the one-argument constructor leaves data
 * null.
 */
package com.valrinor.TCPPort;

import java.util.EventObject;

public class TCPPortEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	protected byte[] data;
	
	public TCPPortEvent(Object source) {
		super(source);
	}
	public TCPPortEvent(Object source,byte[] arr){
		super(source);
		data = arr;
	}
	
	public byte[] getData() 
    {
        return data;
    }
}
