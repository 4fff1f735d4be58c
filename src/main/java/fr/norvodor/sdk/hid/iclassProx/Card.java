/*
 * Mutable holder for the data describing one detected card, filled field by field through setters
 * and read back through getters; nothing checks or links the fields to one another.
 */
package fr.norvodor.sdk.hid.iclassProx;

/**
 * Representation of a card detected by the iClass SE module
 *
 */
public class Card {
    private byte[] mCed;
    private byte mCid;

    private FrameProtocol mFrameProtocol;
    private byte mFwi;
    private Media mMedia;
    /**
     * Stays -1 until setCardNumber is called, so -1 marks a card number that was never set.
     */
    private int mCardNumber = -1;
    /**
     * Serial number and ATR stay null until set, so callers must check for null.
     */
    private byte[] mCardSerialNumber = null;
    private byte[] mAtr = null;
    private byte mSak;
    private int facilityCode;

    public int getCardNumber() {
        return mCardNumber;
    }

    public void setCardNumber(int mCardNumber) {
        this.mCardNumber = mCardNumber;
    }

    public FrameProtocol getFrameProtocol() {
        return mFrameProtocol;
    }

    public void setFrameProtocol(FrameProtocol frameProtocol) {
        mFrameProtocol = frameProtocol;
    }

    public byte[] getCardSerialNumber() {
        return mCardSerialNumber;
    }

    /**
     * Keeps the given array itself, not a copy, so later writes to it show through the getter;
     * setAtr and setCed behave the same.
     */
    public void setCardSerialNumber(byte[] cardSerialNumber) {
        mCardSerialNumber = cardSerialNumber;
    }

    public byte[] getAtr() {
        return mAtr;
    }

    public void setAtr(byte[] atr) {
        mAtr = atr;
    }

    public byte getSak() {
        return mSak;
    }

    public void setSak(byte sak) {
        mSak = sak;
    }

    public byte getFwi() {
        return mFwi;
    }

    public void setFwi(byte mFwi) {
        this.mFwi = mFwi;
    }

    public byte getCid() {
        return mCid;
    }

    public void setCid(byte mCid) {
        this.mCid = mCid;
    }

    public Media getMedia() {
        return mMedia;
    }

    public void setMedia(Media mMedia) {
        this.mMedia = mMedia;
    }

    public byte[] getCed() {
        return mCed;
    }

    public void setCed(byte[] mCed) {
        this.mCed = mCed;
    }

    public int getFacilityCode() {
        return facilityCode;
    }

    /**
     * Package-private, so only classes in this package set it; it reads 0 until then.
     */
    void setFacilityCode(int facilityCode) {
        this.facilityCode = facilityCode;
    }
}
