package fr.norvodor.sdk.hid.iclassProx;

/**
 * Frame protocol
 *
 */
public enum FrameProtocol {
    /**
     * Frame protocol is ISO15693
     */
    ISO15693(1),

    /**
     * Frame protocol is ISO14443A
     */
    ISO14443A(2),

    /**
     * Frame protocol is ISO14443B
     */
    ISO14443B(3),
    PICO15693(4),
    PICO14443B(5),
    FELICAOCTOC(6),
    FELICAOCTONONC(7),
    FELICAEASYLINK(8),
    MODULATIONFSK(9),
    MODULATIONASK(10),
    MODULATIONPSK(11),

    /**
     * Frame protocol is ISO14443-3A
     */
    ISO14443A3(12),

    /**
     * Frame protocol is ISO14443-2 CID
     */
    ISO14443_2(13);

    /**
     * Values run from 1 to 13 without gaps; 0 has no constant.
     */
    private int value;

    FrameProtocol(int val) {
        this.value = val;
    }

    public int getValue() {
        return value;
    }

    /**
     * Get frame protocol matching value
     *
     * @param val Value of frame protocol
     * @return Frame protocol matching value
     */
    public static FrameProtocol getEnumByValue(int val) {
        // Returns null for 0 and for anything outside 1 to 13, so callers must handle null.
        FrameProtocol result = null;
        for (FrameProtocol frameProtocol : FrameProtocol.values()) {
            if (val == frameProtocol.getValue()) {
                result = frameProtocol;
                break;
            }
        }
        return result;
    }
}
