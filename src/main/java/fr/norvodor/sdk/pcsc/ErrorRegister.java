/*
 * Lists the named error codes a reader can put in byte 8 of an answer, which DataBlock keeps when
 * the command status is FAILED, and maps a byte to its name.
 */
package fr.norvodor.sdk.pcsc;

/** Class indicating different state errors */
class ErrorRegister {
    /**
     * Codes above 0x7F need a (byte) cast and are negative as Java bytes, so the switch cases
     * match the signed byte taken straight from an answer buffer.
     */
    public final static byte CMD_SLOT_BUSY = (byte) 0xE0;
    public final static byte PIN_CANCELLED = (byte) 0xEF;
    public final static byte PIN_TIMEOUT = (byte) 0xF0;
    public final static byte BUSY_WITH_AUTO_SEQUENCE = (byte) 0xF2;
    public final static byte DEACTIVATED_PROTOCOL = (byte) 0xF3;
    public final static byte PROCEDURE_BYTE_CONFLICT = (byte) 0xF4;
    public final static byte ICC_CLASS_NOT_SUPPORTED = (byte) 0xF5;
    public final static byte ICC_PROTOCOL_NOT_SUPPORTED = (byte) 0xF6;
    public final static byte BAD_ATR_TCK = (byte) 0xF7;
    public final static byte BAD_ATR_TS = (byte) 0xF8;
    public final static byte HW_ERROR = (byte) 0xFB;
    public final static byte XFR_OVERRUN = (byte) 0xFC;
    public final static byte XFR_PARITY_ERROR = (byte) 0xFD;
    public final static byte ICC_MUTE = (byte) 0xFE;
    public final static byte CMD_ABORTED = (byte) 0xFF;
    /**
     * As 0x00, this is also the name that a DataBlock error which was never set reads as, since
     * its default is zero.
     */
    public final static byte COMMAND_NOT_SUPPORTED = (byte) 0x00;

    /**
     * Bytes with no constant, such as 0x01, 0xF1, 0xF9 or 0xFA, give UNKNOWN rather than an
     * exception, so any byte from a reader is accepted.
     */
    public static String lookUp(byte bError) {
        switch (bError) {
            case CMD_SLOT_BUSY:
                return "CMD_SLOT_BUSY";
            case PIN_CANCELLED:
                return "PIN_CANCELLED";
            case PIN_TIMEOUT:
                return "PIN_TIMEOUT";
            case BUSY_WITH_AUTO_SEQUENCE:
                return "BUSY_WITH_AUTO_SEQUENCE";
            case DEACTIVATED_PROTOCOL:
                return "DEACTIVATED_PROTOCOL";
            case PROCEDURE_BYTE_CONFLICT:
                return "PROCEDURE_BYTE_CONFLICT";
            case ICC_CLASS_NOT_SUPPORTED:
                return "ICC_CLASS_NOT_SUPPORTED";
            case ICC_PROTOCOL_NOT_SUPPORTED:
                return "ICC_PROTOCOL_NOT_SUPPORTED";
            case BAD_ATR_TCK:
                return "BAD_ATR_TCK";
            case BAD_ATR_TS:
                return "BAD_ATR_TS";
            case HW_ERROR:
                return "HW_ERROR";
            case XFR_OVERRUN:
                return "XFR_OVERRUN";
            case XFR_PARITY_ERROR:
                return "XFR_PARITY_ERROR";
            case ICC_MUTE:
                return "ICC_MUTE";
            case CMD_ABORTED:
                return "CMD_ABORTED";
            case COMMAND_NOT_SUPPORTED:
                return "COMMAND_NOT_SUPPORTED";
            default:
                return "UNKNOWN";

        }


    }
}
