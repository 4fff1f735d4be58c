/*
 * Carries one batch of bytes read from the serial link, with the reading thread as source.
 */
package com.valrinor.SerialPort;

import java.util.EventObject;

public class SerialPortEvent
        extends EventObject
{
    private static final long serialVersionUID = 1L;
    protected byte[] data;

    SerialPortEvent(Object source,byte[] arr)
    {
        super(source);
        data = arr;
    }

    public byte[] getData() 
    {
        return data;
    }
}
