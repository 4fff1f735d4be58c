package com.valrinor.BTPort;

import java.util.EventObject;

/**
 * Bluetooth serial port data event
 */
public class BTSPPortEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    protected byte[]            data;

    public BTSPPortEvent(Object source) {
        super(source);
    }

    /**
     * Stores the array reference as passed. getData returns that same array, so all listeners of
     * an event share it.
     */
    public BTSPPortEvent(Object source, byte[] data)  {
        super(source);
        this.data = data;
    }

    /**
     * Returns the data associated to this serial port event
     * @return Data associated to this serial port event as byte array
     */
    public byte[] getData() {
        return data;
    }
}
