/*
 * Names the two-bit card presence states that DataBlock.parse takes from the low bits of byte 7,
 * and maps a byte to its state name.
 */
package fr.norvodor.sdk.pcsc;

class IccStatusRegister {
    public final static byte ICC_PRESENT_AND_ACTIVE = 0x00;
    public final static byte ICC_PRESENT_AND_INACTIVE = 0x01;
    public final static byte NO_ICC_PRESENT = 0x02;
    public final static byte RFU = 0x03;

    /**
     * A value masked with 0x03 never reaches UNKNOWN; only unmasked bytes do.
     */
    public static String lookUp(byte bIccStatus) {
        switch (bIccStatus) {
            case ICC_PRESENT_AND_ACTIVE:
                return "ICC_PRESENT_AND_ACTIVE";
            case ICC_PRESENT_AND_INACTIVE:
                return "ICC_PRESENT_AND_INACTIVE";
            case NO_ICC_PRESENT:
                return "NO_ICC_PRESENT";
            case RFU:
                return "RFU";
            default:
                return "UNKNOWN";
        }


    }
}
