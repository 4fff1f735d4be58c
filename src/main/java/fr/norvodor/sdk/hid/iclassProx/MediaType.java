package fr.norvodor.sdk.hid.iclassProx;

/**
 * List of media types that <i>can</i> be detected.
 *
 */
public enum MediaType {
    /**
     * Unknown media
     */
    UNKNOWN(0x00),
    /**
     * Media is a desfire
     */
    DESFIRE(0x01),
    /**
     * Media is mifare
     */
    MIFARE(0x02),
    /**
     * Media is picopass
     */
    PICOPASS(0x03),
    /**
     * Media is mifare plus
     */
    MIFAREPLUS(0x06),
    /**
     * Media is Seos
     */
    SEOS(0x07);

    /**
     * Values skip 0x04 and 0x05, so getEnumByValue returns null for them, as it does for anything
     * above 0x07.
     */
    private int value;

    MediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Return media type id corresponding to int value
     *
     * @param value int value
     * @return Media type id corresponding to int value
     */
    public static MediaType getEnumByValue(int value) {
        MediaType result = null;
        for (MediaType mediaType : MediaType.values()) {
            if (value == mediaType.getValue()) {
                result = mediaType;
                break;
            }
        }
        return result;
    }
}
