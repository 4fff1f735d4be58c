package com.valrinor.RFIDLibrary;

/**
 * How a reader is reached.
 */
public enum CAENRFIDPort {
    CAENRFID_RS232,
    /** A reader on USB, through its FTDI serial converter. */
    CAENRFID_USB
}
