/*
 * Value object describing a card slot: the reader name, whether a card is present and active, the
 * protocol number and a copy of the card's answer-to-reset. A new instance starts with no card,
 * protocol -1 and no ATR.
 */
package fr.norvodor.sdk.pcsc;

import fr.norvodor.sdk.utils.core.CpcBytes;

/**
 * Card Status
 */
public class CardState {

    public enum State {
        /**
         * ICC is present and active
         */
        iccPresentAndActive,
        /**
         * ICC is present and inactive
         */
        iccPresentAndInactive,
        /**
         * No ICC
         */
        noIcc,
    }

    private String readerName = null;
    private State state = State.noIcc;
    private int protocol = -1;
    private byte[] atr = null;

    public CardState() {

    }

    /**
     * The ATR is copied so later changes to the caller's array do not alter this state; the
     * argument must be non-null.
     */
    public CardState(String readerName, State state, int protocol, byte[] atr) {
        this.readerName = readerName;
        this.state = state;
        this.protocol = protocol;
        this.atr = new byte[atr.length];
        System.arraycopy(atr, 0, this.atr, 0, atr.length);
    }

    public String getReaderName() {
        return readerName;
    }

    public State getState() {
        return state;
    }

    public int getProtocol() {
        return protocol;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getAtr() {
        return atr;
    }

    public void setReaderName(String readerName) {
        this.readerName = readerName;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    /**
     * A null argument clears the stored ATR; otherwise the bytes are copied.
     */
    public void setAtr(byte[] atr) {
        if (atr != null) {
            this.atr = new byte[atr.length];
            System.arraycopy(atr, 0, this.atr, 0, atr.length);
        } else {
            this.atr = null;
        }
    }

    @Override
    public String toString() {
        return "Reader name: " + this.readerName + "\r\n"
                + "State: " + this.state.toString() + "\r\n"
                + "Protocol: " + this.protocol + "\r\n"
                + "ATR: " + CpcBytes.byteArrayToString(this.atr);
    }
}
