package com.valrinor.BTPort;

import java.util.EventListener;

/**
 * Bluetooth serial port event listener
 */
public interface BTSPPortEventListener extends EventListener {

    /**
     * Method invoked when a serial port event occurs
     * @param event Fired event
     */
    void onDataEvent(BTSPPortEvent event);
}
