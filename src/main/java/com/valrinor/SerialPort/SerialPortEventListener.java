/*
 * Callback that gets each SerialPortEvent on the reading thread.
 */
package com.valrinor.SerialPort;

import java.util.EventListener;

public interface SerialPortEventListener
        extends EventListener
{
    void onDataEvent(SerialPortEvent event);
}
