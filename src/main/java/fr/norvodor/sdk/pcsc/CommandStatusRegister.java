/*
 * Names the four two-bit command status codes and turns a status byte into the matching constant's
 * name; DataBlock.parse compares the status it extracts against FAILED.
 */
package fr.norvodor.sdk.pcsc;

public class CommandStatusRegister {
    public static final byte PROCESSED_WITHOUT_ERROR = 0x00;
    public static final byte FAILED = 0x01;
    public static final byte TIME_EXTENSION_IS_REQUESTED = 0x02;
    public static final byte RFU = 0x03;

    /**
     * Only 0 to 3 have names; any other byte, such as one not masked to two bits, gives UNKNOWN.
     */
    public static String lookUp(byte bCommandStatus) {
        switch (bCommandStatus) {
            case PROCESSED_WITHOUT_ERROR:
                return "PROCESSED_WITHOUT_ERROR";
            case FAILED:
                return "FAILED";
            case TIME_EXTENSION_IS_REQUESTED:
                return "TIME_EXTENSION_IS_REQUESTED";
            case RFU:
                return "RFU";
            default:
                return "UNKNOWN";
        }


    }
}
