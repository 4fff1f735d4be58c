package com.valrinor.RFIDLibrary;

/**
 * What happened to a tag: event type codes 1 (glimpsed), 3 (observed) and 4 (lost); TAG_UNKNOWN
 * before any code was read.
 */
public enum CAENRFIDTagEventType {
    TAG_UNKNOWN,
    TAG_GLIMPSED,
    TAG_OBSERVED,
    TAG_LOST
}
