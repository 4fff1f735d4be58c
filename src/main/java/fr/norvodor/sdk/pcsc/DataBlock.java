/*
 * Decodes one reader answer buffer into card status, command status, error byte and payload, and
 * can copy those fields from another block. The getters return zeros and a null payload until
 * parse or cloneDataBlock has run.
 */
package fr.norvodor.sdk.pcsc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Data bloc <br>
 * The data block encapsulates a response from the CCID.  */
public class DataBlock {
    private byte mIccStatus;

    public byte getIccStatus() {
        return mIccStatus;
    }

    public byte getCommandStatus() {
        return mCommandStatus;
    }

    public byte getError() {
        return mError;
    }

    public byte getChainParameter() {
        return mChainParameter;
    }

    public byte[] getData() {
        return mData;
    }

    private byte mCommandStatus;
    private byte mError;
    private byte mChainParameter;
    private byte[] mData;

    /**
     * The payload array reference is shared with the source, not copied, so a change to either
     * array shows in both.
     */
    public void cloneDataBlock(final DataBlock source) {
        mIccStatus = source.getIccStatus();
        mCommandStatus = source.getCommandStatus();
        mError = source.getError();
        mChainParameter = source.getChainParameter();
        mData = source.getData();
    }

    /**
     * The buffer must hold at least the 10-byte header, because bytes 1 to 8 are read without a
     * length check.
     */
    public void parse(final byte[] buffer) {

        mIccStatus = (byte) (buffer[7] & 0x03);
        // Takes the top two bits of byte 7, so 0x41 gives card status 1 and command status 1
        // (FAILED).
        mCommandStatus = (byte) ((buffer[7] >> 6) & 0x03);
        // The error is set only on FAILED; otherwise it keeps its earlier value, which may come
        // from an earlier parse or clone.
        if (mCommandStatus == CommandStatusRegister.FAILED)
            mError = buffer[8];
        // Data length is stored little endian in bytes 1 to 4
        final byte dataLength[] = new byte[4];
        System.arraycopy(buffer, 1, dataLength, 0, 4);
        int dl = ByteBuffer.wrap(dataLength).order(ByteOrder.LITTLE_ENDIAN).getInt();
        // Clamps the declared length to what follows the header; a declared 300 in a 64-byte
        // buffer gives 54, and a negative value gives 0.
        dl = Math.max(0, Math.min(dl, buffer.length - 10));
        mData = new byte[dl];
        System.arraycopy(buffer, 10, mData, 0, dl);
    }

}
