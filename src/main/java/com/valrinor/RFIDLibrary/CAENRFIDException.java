package com.valrinor.RFIDLibrary;

/**
 * Raised by the reader library and its ports; the message tells what failed (an AVP status text,
 * "@ Reader Busy", ...).
 */
public class CAENRFIDException extends Exception {

    public CAENRFIDException(String message) {
        super(message);
    }
}
