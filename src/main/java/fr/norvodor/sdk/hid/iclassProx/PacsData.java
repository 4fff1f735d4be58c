/*
 * Splits a raw byte array into a facility code and card number, printed as "fc - number".
 */
package fr.norvodor.sdk.hid.iclassProx;

import fr.norvodor.sdk.utils.core.CpcBytes;

import java.util.Arrays;

public class PacsData {

    private int facilityCode;
    private int cardNumber;

    public PacsData() {
        // do nothing
    }

    /**
     * bytes[0] is a bit offset nb, and bytes 1 to 4 form an int. Arrays shorter than 5 are
     * zero-padded. With nb 1, the card number is bits 2 to 17 and the facility code is bits 18 to
     * 25.
     */
    public PacsData(byte[] bytes) {
        byte nb = bytes[0];
        byte[] data = Arrays.copyOfRange(bytes, 1, 5);
        int dataInt = CpcBytes.byteArrayToInt(data, true);

        facilityCode = ( dataInt >> (16 + nb + 1)) & 0xFF;
        cardNumber = ( dataInt >> (nb + 1) ) & 0xFFFF;
    }

    /**
     * return facility code
     *
     * @return int fc
     */
    public int getFc() {
        return facilityCode;
    }

    /**
     * return card number
     *
     * @return int card number
     */
    public int getCardNumber() {
        return cardNumber;
    }

    @Override
    public String toString() {
        return Integer.toString(facilityCode) + " - " + Integer.toString(cardNumber);
    }

}
