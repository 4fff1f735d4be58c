package fr.norvodor.sdk.hid.iclassProx;

/**
 * List of medias that <i>can</i> be detected by the reader.
 *
 */
public enum Media {
    /**
     * Low frequency media
     */
    LF_MEDIA(0x00),
    /**
     * High frequency media
     */
    HF_Media(0x01),
    /**
     * Keypad media
     */
    KEYPAD_MEDIA(0x02),
    /**
     * Magstripe media
     */
    MAGSTRIPE_MEDIA(0x03),
    /**
     * Contact media
     */
    CONTACT_MEDIA(0x04);

    /**
     * Values 0 to 4 follow declaration order.
     */
    private int value;

    Media(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Get {@linkplain Media} that matches the sent value
     *
     * @param value Media int value
     * @return Media that matches the sent value
     */
    public static Media getEnumByValue(int value) {
        // Returns null for any value outside 0 to 4, for example 5.
        Media result = null;
        for (Media media : Media.values()) {
            if (value == media.getValue()) {
                result = media;
                break;
            }
        }
        return result;
    }
}
