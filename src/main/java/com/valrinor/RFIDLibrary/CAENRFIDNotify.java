package com.valrinor.RFIDLibrary;

/**
 * One tag of an event: its ID, the source (read point) that saw it, the tag length, the air
 * protocol when the message gives one (null otherwise) and the event type.
 */
public class CAENRFIDNotify {

    private final byte[] tagID;
    private final String readPoint;
    private final short tagLength;
    private final CAENRFIDProtocol protocol;
    private final CAENRFIDTagEventType tagEventType;

    public CAENRFIDNotify(byte[] tagID, String readPoint, short tagLength, CAENRFIDProtocol protocol,
                          CAENRFIDTagEventType tagEventType) {
        this.tagID = tagID;
        this.readPoint = readPoint;
        this.tagLength = tagLength;
        this.protocol = protocol;
        this.tagEventType = tagEventType;
    }

    public CAENRFIDNotify(byte[] tagID, String readPoint, short tagLength, CAENRFIDTagEventType tagEventType) {
        this(tagID, readPoint, tagLength, null, tagEventType);
    }

    public byte[] getTagID() {
        return tagID;
    }

    public String getReadPoint() {
        return readPoint;
    }

    public short getTagLength() {
        return tagLength;
    }

    public CAENRFIDProtocol getProtocol() {
        return protocol;
    }

    public CAENRFIDTagEventType getTagEventType() {
        return tagEventType;
    }
}
