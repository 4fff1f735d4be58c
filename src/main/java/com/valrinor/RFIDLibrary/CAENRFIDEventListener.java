package com.valrinor.RFIDLibrary;

import java.util.EventListener;

/**
 * Receives the tag events of a reader or a CAENRFIDReceiver.
 */
public interface CAENRFIDEventListener extends EventListener {

    /**
     * @param evt the event, holding one notify per tag
     */
    void CAENRFIDTagNotify(CAENRFIDEvent evt);
}
