package com.valrinor.RFIDLibrary;

/**
 * How a reader is reached.
 */
public enum CAENRFIDPort {
    CAENRFID_RS232
}
