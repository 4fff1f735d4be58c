/*
 * Builds, parses and classifies T=1 protocol blocks made of a node address byte, a protocol
 * control byte (PCB), a one-byte length, an information field and a trailing XOR checksum (LRC).
 * One constructor assembles a block from its parts and computes the LRC, while the other splits
 * received bytes back into the same fields. getFrame serializes the fields in wire order, and
 * getBlockType maps the PCB onto BlockTypes. Only the building constructor and setInformationField
 * recompute the LRC; the other setters leave it as it is.
 */
package fr.norvodor.sdk.pcsc;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * T1 frame
 */
public class T1Frame {

    // Header length
    private static final byte HEADER_SIZE = 3;
    // LRC length
    private static final byte LRC_SIZE = 1;

    // Node address, used to route committed datas
    private byte mNode;
    // Protocol Control Byte
    private byte mPcb;
    // Length of information field, stored in 1 byte
    // Can be 0 (meaning nothing is inside)
    private int mLength;
    // Data
    private byte[] mInformationField;
    // LRC or XOR
    private byte mLrc;

    private BlockTypes mBlockType;

    private static final byte STANDARD_I_BLOCK = 0x00;
    private static final byte CHAIN_BIT_SET = 0x20;
    private static final byte RESPONSE_NO_ERRORS = (byte) 0x80;
    private static final byte RESPONSE_EDC_PARITY_ERROR = (byte) 0x81;
    private static final byte RESPONSE_OTHER_ERRORS = (byte) 0x82;
    private static final byte RESYNCH_REQUEST = (byte) 0xC0;
    private static final byte RESYNCH_RESPONSE = (byte) 0xE0;
    private static final byte IFS_REQUEST = (byte) 0xC1;
    private static final byte IFS_RESPONSE = (byte) 0xE1;
    private static final byte ABORT_REQUEST = (byte) 0xC2;
    private static final byte ABORT_RESPONSE = (byte) 0xE2;
    private static final byte WTX_REQUEST = (byte) 0xC3;
    private static final byte WTX_RESPONSE = (byte) 0xE3;

    /**
     * Block type enum
     */
    public enum BlockTypes {
        StandardIBlock,
        ChainBitSet,
        NoErrors,
        EdcParityError,
        OtherErrors,
        ResynchRequest,
        ResynchResponse,
        IfsRequest,
        IfsResponse,
        AbortRequest,
        AbortResponse,
        WtxRequest,
        WtxResponse,
        Unknown

    }

    /**
     * Constructor
     */
    public T1Frame(byte node, byte pcb, byte[] informationField) {
        mNode = node;
        mPcb = pcb;
        // Header and data are gathered in wire order so the LRC covers node, PCB, length and data,
        // but not itself.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(mNode);
        baos.write(mPcb);
        if (informationField != null) {
            mInformationField = new byte[informationField.length];
            System.arraycopy(informationField, 0, mInformationField, 0, mInformationField.length);
            mLength = informationField.length & 0xFF;
            baos.write(mLength);
            baos.write(mInformationField, 0, mInformationField.length);

        } else {
            mLength = 0;
            baos.write(mLength);
        }
        mLrc = computeLrc(baos.toByteArray());
    }

    /**
     * Constructor
     */
    public T1Frame(byte[] frame) {
        // Each field is read only if the array is long enough, so a short or empty array leaves
        // the remaining fields at their defaults instead of throwing.
        if (frame.length >= 1) mNode = frame[0];
        if (frame.length >= 2) mPcb = frame[1];
        if (frame.length >= 3) mLength = (frame[2] & 0xFF);
        if (frame.length > 3) {
            // The copy is clamped to the bytes actually present after the header; a header
            // declaring 5 data bytes in a 6-byte array copies only 3.
            int count = Math.max(0, Math.min(mLength, frame.length - 3));
            mInformationField = new byte[count];
            System.arraycopy(frame, 3, mInformationField, 0, count);
        }
        // The LRC sits right after the declared data; for {00,40,02,90,00,D2} it is read from
        // index 5 as 0xD2.
        if (frame.length > 3 + mLength) mLrc = frame[3 + mLength];
    }

    /**
     * Node accessor
     */
    public byte getNode() {
        return mNode;
    }

    /**
     * Node setter
     */
    public void setNode(byte node) {
        mNode = node;
    }

    /**
     * Pcb accessor
     */
    public byte getPcb() {
        return mPcb;
    }

    /**
     * Pcb setter
     */
    public void setPcb(byte pcb) {
        mPcb = pcb;
    }

    /**
     * Length accessor
     */
    public int getLength() {
        return mLength;
    }

    /**
     * Length setter
     */
    public void setLength(int length) {
        // Leaves mLrc and the information field unchanged; getFrame writes whatever length is set
        // here.
        mLength = length;
    }

    /**
     * Information field accessor
     */
    public byte[] getInformationField() {
        return mInformationField;
    }

    /**
     * Information field setter
     */
    public void setInformationField(byte[] informationField) {
        if (informationField == null) {
            return;
        }
        // The existing array is reused when sizes match and replaced otherwise, so an array
        // obtained earlier from getInformationField may or may not see the new bytes.
        if (mInformationField == null || mInformationField.length != informationField.length) {
            mInformationField = new byte[informationField.length];
        }
        System.arraycopy(informationField, 0, mInformationField, 0,
                informationField.length);
        // mLength must be updated before getFrame because the LRC is computed from the serialized
        // frame; its last byte, the old LRC, is dropped before computing.
        mLength = informationField.length & 0xFF;
        byte[] frame = getFrame();
        mLrc = computeLrc(Arrays.copyOf(frame, frame.length - 1));
    }

    /**
     * Lrc accessor
     */
    public byte getLrc() {
        return mLrc;
    }

    /**
     * Lrc setter
     */
    public void setLrc(byte lrc) {
        mLrc = lrc;
    }

    /**
     * Frame accessor
     */
    public byte[] getFrame() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Wire order is node, PCB, length, data, LRC; with a null information field the frame is 4
        // bytes long.
        baos.write(mNode);
        baos.write(mPcb);
        baos.write(mLength);
        if (mInformationField != null) {
            baos.write(mInformationField, 0, mInformationField.length);
        }
        baos.write(mLrc);

        return baos.toByteArray();
    }

    /**
     * Compute a LRC of byte array
     *
     * @return Computed LRC
     */
    public static byte computeLrc(byte[]data) {
        byte lrc = 0x00;

        // XOR of every byte starting from zero; an empty array gives 0x00, and {00,40,02,90,00}
        // gives 0x40^0x02^0x90 = 0xD2.
        for (int i = 0; i < data.length; i++) {
            lrc = (byte) (lrc ^ (data[i] & 0xFF));
        }

        return lrc;
    }

    /**
     * Get block type
     * @return Block type matching the protocol control byte
     */
    public BlockTypes getBlockType() {
        // I-blocks and R-blocks match with their sequence bit either clear or set, while S-blocks
        // must match exactly; any other PCB value returns Unknown.
        switch (mPcb) {
            case STANDARD_I_BLOCK:
            // 0x40 is a plain I-block with its send sequence bit set.
            case 0x40:
                return BlockTypes.StandardIBlock;
            case CHAIN_BIT_SET:
            // 0x60 combines the chaining bit 0x20 with the sequence bit 0x40.
            case 0x60:
                return BlockTypes.ChainBitSet;
            case RESPONSE_NO_ERRORS:
            // 0x90, 0x91 and 0x92 are the R-block codes with the receive sequence bit 0x10 set.
            case (byte) 0x90:
                return BlockTypes.NoErrors;
            case RESPONSE_EDC_PARITY_ERROR:
            case (byte) 0x91:
                return BlockTypes.EdcParityError;
            case RESPONSE_OTHER_ERRORS:
            case (byte) 0x92:
                return BlockTypes.OtherErrors;
            case RESYNCH_REQUEST:
                return BlockTypes.ResynchRequest;
            case RESYNCH_RESPONSE:
                return BlockTypes.ResynchResponse;
            case IFS_REQUEST:
                return BlockTypes.IfsRequest;
            case IFS_RESPONSE:
                return BlockTypes.IfsResponse;
            case ABORT_REQUEST:
                return BlockTypes.AbortRequest;
            case ABORT_RESPONSE:
                return BlockTypes.AbortResponse;
            case WTX_REQUEST:
                return BlockTypes.WtxRequest;
            case WTX_RESPONSE:
                return BlockTypes.WtxResponse;
        }
        return BlockTypes.Unknown;
    }
}
