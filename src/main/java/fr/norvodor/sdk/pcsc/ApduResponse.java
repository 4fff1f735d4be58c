/*
 * Holds a smart card reply split into its data and two status bytes, plus a success flag and a
 * failure reason that callers set themselves. The status maps to a CpcResult.RESULT through its
 * first byte only.
 */
package fr.norvodor.sdk.pcsc;

import fr.norvodor.sdk.utils.core.CpcResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Apdu response.
 */
public class ApduResponse {
    private static final byte STATUS_SUCESS = (byte) 0x90;
    private static final byte STATUS_AVAILBLE_BYTES = (byte) 0x61;
    private static final byte STATUS_WRONG_LENGTH = (byte) 0x67;
    private static final byte STATUS_SECURITY_ISSUE = (byte) 0x66;
    private static final byte STATUS_FORBIDDEN = (byte) 0x69;
    private static final byte STATUS_INS_NOT_SUPPORTED = (byte) 0x6D;
    private static final byte STATUS_FAILURE = (byte) 0x63;
    private byte[] mData = null;
    private byte[] mStatus = new byte[2];
    private boolean mCommandSucceeded = false;
    private byte mFailedReason = 0;

    public ApduResponse() {
    }

    /**
     * The last two bytes of the stream become the status and any bytes before them the data, so
     * {0x01,0x02,0x90,0x00} gives data {0x01,0x02} and status {0x90,0x00}. With two bytes or
     * fewer, the data stays null. If fewer than two bytes arrive, the missing status bytes keep
     * their zero value.
     */
    public ApduResponse(ByteArrayOutputStream baos) {
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        if (bais.available() > 2) {
            mData = new byte[bais.available() - 2];
            bais.read(mData, 0, mData.length);
        }
        bais.read(mStatus, 0, 2);
    }

    public boolean getCommandSucceeded() {
        return mCommandSucceeded;
    }

    public void setmCommandSucceeded(boolean commandSucceeded) {
        this.mCommandSucceeded = commandSucceeded;
    }

    public byte getFailedReason() {
        return mFailedReason;
    }

    public void setFailedReason(byte failedReason) {
        this.mFailedReason = failedReason;
    }

    public byte[] getStatus() {
        return mStatus;
    }

    /**
     * Stores the given array itself, unlike setData, which copies.
     */
    public void setStatus(byte[] mStatus) {
        this.mStatus = mStatus;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = new byte[data.length];
        System.arraycopy(data, 0, mData, 0, data.length);
    }

    public CpcResult.RESULT getSatusAsResult() {
        CpcResult.RESULT res = CpcResult.RESULT.ERROR;

        // Only the first status byte decides the result, so 0x90 with any second byte gives OK; a
        // value with no case here keeps ERROR.
        switch (mStatus[0]) {
            case STATUS_SUCESS:
                res = CpcResult.RESULT.OK;
                break;
            case STATUS_AVAILBLE_BYTES:
                res = CpcResult.RESULT.BYTES_AVAILABLE;
                break;
            case STATUS_WRONG_LENGTH:
                res = CpcResult.RESULT.INVALID_LENGTH;
                break;
            case STATUS_FORBIDDEN:
                res = CpcResult.RESULT.FORBIDDEN;
                break;
            case STATUS_INS_NOT_SUPPORTED:
                res = CpcResult.RESULT.INVALID_COMMAND;
                break;
            case STATUS_SECURITY_ISSUE:
                res = CpcResult.RESULT.SECURITY_ERROR;
                break;
            case STATUS_FAILURE:
                res = CpcResult.RESULT.ERROR;
                break;
        }

        return res;
    }
}
