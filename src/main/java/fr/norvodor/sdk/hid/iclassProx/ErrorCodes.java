package fr.norvodor.sdk.hid.iclassProx;

/**
 * Reference to error codes when a command fails
 *
 */
public enum ErrorCodes {
    /**
     * Codes up to ER_OK fit in one byte, from 0x00 to 0xFF.
     */
    ER_COMMUNICATION_ERROR(0x00, "A communications error was detected"),
    ER_CARD_NOT_FOUND(0x01, "A card was not found by the performAnticollision command"),
    ER_NOT_SUPPORTED(0x03, "Command not supported in current version of the iCLASS SE Reader Module"),
    ER_TLV_NOT_FOUND(0x04, "Message TLV not found in current version of the iCLASS SE Reader Module"),
    ER_TLV_MALFORMED(0x05, "The message TLV is not constructed properly"),
    ER_ISO7816_EXCEPTION(0x06, "An unrecoverable violation of ISO/IEC 7816 occurred"),

    /**
     * Memory / storage exceptions
     */
    ER_OUT_OF_VOLATILE_MEMORY(0x08, "Memory / storage exceptions"),
    ER_OUT_OF_PERSISTENT_MEMORY(0x0d, "Memory / storage exceptions"),
    ER_STORE_FULL(0x10, "Memory / storage exceptions"),

    /**
     * Object has not been found in the store
     */
    ER_INVALID_STORE_OPERATION(0x11, "Object has not been found in the store"),

    /**
     * Security conditions have not been met so access to the store has been blocked
     */
    ER_STORE_ACCESS_LOCKED(0x12, "Security conditions have not been met so access to the store has been blocked"),

    /**
     * SNMP message processing exceptions : Invalid Engine ID
     */
    ER_SNMP_INVALID_ENGINE_ID(0x15, "SNMP message processing exceptions : Invalid Engine ID"),

    /**
     * SNMP message processing exceptions : Invalid Message Security Flags
     */
    ER_SNMP_INVALID_MESSAGE_SECURITY_FLAGS(0x16, "SNMP message processing exceptions : Invalid Message Security Flags"),

    /**
     * SNMP message processing exceptions : Invalid MEssage Security Flags
     */
    ER_SNMP_INVALID_MESSAGE_VERSION(0x17, "SNMP message processing exceptions : Invalid MEssage Security Flags"),

    /**
     * SNMP message processing exceptions : Invalid Message Version
     */
    ER_SNMP_INSUFFICIENT_BUFFER(0x18, "SNMP message processing exceptions : Invalid Message Version"),

    /**
     * SNMP message processing exceptions : Insufficient buffer
     */
    ER_SNMP_INVALID_MESSAGE_AUTHENTICATION(0x19, "SNMP message processing exceptions : Insufficient buffer"),

    /**
     * SNMP message processing exceptions : Invalid Message Authentication
     */
    ER_SNMP_INVALID_USERNAME(0x1C, "SNMP message processing exceptions : Invalid Message Authentication"),

    /**
     * SNMP message processing exceptions : Invalid User Name
     */
    ER_SNMP_INVALID_MESSAGE(0x1D, "SNMP message processing exceptions : Invalid User Name"),

    /**
     * SNMP message processing exceptions : Invalid Message
     */
    ER_SNMP_INVALID_SECURITY_MODEL(0x1E, "SNMP message processing exceptions : Invalid Message"),

    /**
     * Exception while processing an application
     */
    ER_APPLICATION_EXCEPTION(0x1F, "Exception while processing an application"),

    /**
     * Exception from SIO processing of a card
     */
    ER_SIO_ERROR(0x22, "Exception from SIO processing of a card"),

    /**
     * Exception from iCLASS SE Reader Module, likely due to an invalid parameter
     */
    ER_ARTEMIS_EXCEPTION(0x3C, "Exception from iCLASS SE Reader Module, likely due to an invalid parameter"),

    /**
     * Timeout communication
     */
    ER_TIMEOUT(0xFA, "Timeout communication"),


    /**
     * Com port Already Opened
     */
    ER_COM_PORT_ALREADY_OPENED(0xFB, "Com port Already Opened"),

    /**
     * Input data wrong
     */
    ER_INPUT_DATA_WRONG(0xFC, "Input data wrong"),

    /**
     * Not implemented
     */
    ER_NOT_IMPLEMENTED(0xFD, "Not implemented"),

    /**
     * Fail
     */
    ER_FAIL(0xFE, "Fail"),

    /**
     * Ok
     */
    ER_OK(0xFF, "Ok  : no error"),

    /**
     * These codes run from 0xFFFB to 0xFFFF, above the one-byte range, so they never collide with
     * the codes above.
     */
    INVALID_MESSAGE_CRC(0xFFFF, "INVALID MESSAGE CRC"),
    INVALID_MESSAGE_SOURCE_NODE_ID(0xFFFE, "INVALID MESSAGE SOURCE NODE ID"),
    INVALID_MESSAGE_LENGTH(0xFFFD, "INVALID_MESSAGE_LENGTH"),
    SYSTEM_NOT_INITIALIZED(0xFFFC, "INVALID_MESSAGE_LENGTH"),
    MESSAGE_DROPPED(0xFFFB, "MESSAGE_DROPPED");

    /**
     * Values are unique across constants, which lets getEnumByValue return a single match.
     */
    private int mValue;
    private String mDescription;

    ErrorCodes(int value, String description) {
        mValue = value;
        mDescription = description;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Some constants carry the same text, so the description alone does not identify a code.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Linear scan of values(); returns null for a value with no constant, for example 0x02, so
     * callers must check for null before calling getValue or getDescription.
     */
    public static ErrorCodes getEnumByValue(int value) {
        ErrorCodes result = null;
        for (ErrorCodes errorCodes : ErrorCodes.values()) {
            if (value == errorCodes.getValue()) {
                result = errorCodes;
                break;
            }
        }
        return result;
    }
}
