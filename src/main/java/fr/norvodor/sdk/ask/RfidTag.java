package fr.norvodor.sdk.ask;

/**
 * A tag found by a search: its type byte and its UID.
 */
public class RfidTag {
    private final byte type;
    private final byte[] uid;

    public RfidTag(byte type, byte[] uid) {
        this.type = type;
        this.uid = uid;
    }

    public byte getType() {
        return type;
    }

    public byte[] getUid() {
        return uid;
    }
}
