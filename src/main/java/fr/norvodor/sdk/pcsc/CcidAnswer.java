/*
 * Holds the data bytes a reader returned for a transmit; setData stores a copy.
 */
package fr.norvodor.sdk.pcsc;

/**
 * Ccid response after a transmit procedure
 */
class CcidAnswer {
    private byte[] mData;

    public CcidAnswer() {
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = new byte[data.length];
        System.arraycopy(data, 0, mData, 0, data.length);
    }
}
