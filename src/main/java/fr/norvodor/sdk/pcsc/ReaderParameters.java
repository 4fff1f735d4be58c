/*
 * Holds the settings that CcidCommands.setParameters packs into a set-parameters command. The
 * protocol selects the layout: T0 uses the fields ending in 0 in a 15-byte command, while any
 * other value, null included, uses the fields ending in 1 plus IFSC and NAD in a 17-byte command.
 * Every byte is stored as given, with no range check.
 */
package fr.norvodor.sdk.pcsc;

/** This class holds reader parameters.
 */
public class ReaderParameters {
    /**
     * This enum indicates the protocol used by the reader
     */
    public enum Protocol {
        /**
         * This type is separate from the Protocol enums in CcidCommands and
         * ProtocolControlInformation, so their values cannot be compared or passed in its place.
         */
        T0, T1
    }

    ;
    /**
     * Stays null until setProtocol is called, and setParameters then falls through to the T1
     * layout.
     */
    private Protocol mProtocol;

    /**
     * Goes to byte 10 of the command for either protocol.
     */
    private byte mFindexDindex;
    /**
     * For T0, the three fields ending in 0 go to bytes 11, 12 and 13.
     */
    private byte mTcckst0;
    /**
     * For T1, the three fields ending in 1 go to the same bytes 11, 12 and 13.
     */
    private byte mTcckst1;
    private byte mGuardTime0;
    private byte mGuardTime1;
    private byte mWaitingInteger0;
    private byte mWaitingIntegers1;
    /**
     * Goes to byte 14 for either protocol.
     */
    private byte mClockStop;
    /**
     * IFSC and NAD are read only in the T1 layout, where they go to bytes 15 and 16.
     */
    private byte mIfsc;
    private byte mNadValue;

    public Protocol getProtocol() {
        return mProtocol;
    }

    public void setProtocol(final Protocol protocol) {
        this.mProtocol = protocol;
    }

    public byte getFindexDindex() {
        return mFindexDindex;
    }

    public void setFindexDindex(final byte findexDindex) {
        this.mFindexDindex = findexDindex;
    }

    public byte getTcckst0() {
        return mTcckst0;
    }

    public void setTcckst0(final byte t) {
        this.mTcckst0 = t;
    }

    public byte getTcckst1() {
        return mTcckst1;
    }

    public void setTcckst1(final byte t) {
        this.mTcckst1 = t;
    }

    public byte getGuardTime0() {
        return mGuardTime0;
    }

    public void setGuardTime0(final byte guardTime0) {
        this.mGuardTime0 = guardTime0;
    }

    public byte getGuardTime1() {
        return mGuardTime1;
    }

    public void setGuardTime1(final byte guardTime1) {
        this.mGuardTime1 = guardTime1;
    }

    public byte getWaitingInteger0() {
        return mWaitingInteger0;
    }

    public void setWaitingInteger0(final byte waitingInteger0) {
        this.mWaitingInteger0 = waitingInteger0;
    }

    public byte getWaitingIntegers1() {
        return mWaitingIntegers1;
    }

    public void setWaitingIntegers1(final byte waitingIntegers1) {
        this.mWaitingIntegers1 = waitingIntegers1;
    }

    public byte getClockStop() {
        return mClockStop;
    }

    public void setClockStop(final byte clockStop) {
        this.mClockStop = clockStop;
    }

    public byte getIfsc() {
        return mIfsc;
    }

    public void setIfsc(final byte ifsc) {
        this.mIfsc = ifsc;
    }

    public byte getNadValue() {
        return mNadValue;
    }

    public void setNadValue(final byte nadValue) {
        this.mNadValue = nadValue;
    }


}
