package fr.norvodor.lib.interactors.iclass;

import java.util.Arrays;

/**
 * A frame sent by the iClass module in autonomous mode: a two-byte length, the header, the
 * response whose card data starts at byte 12 with a tag, the length at byte 13 (the unused-bits
 * byte plus the PACS bytes), the number of unused trailing bits at byte 14 and the PACS bytes from
 * byte 15, then, when the frame carries one, the CRC of everything before it (high byte first).
 */
public class IClassFrame {

    // ----------------------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------------------
    /**
     * Index of the PACS length byte
     */
    private static final int PACS_LENGTH_INDEX = 13;
    /**
     * Index of the first PACS byte, after the unused-bits byte
     */
    private static final int PACS_INDEX = 15;
    /**
     * Size of the CRC at the end of the frame
     */
    private static final int CRC_SIZE = 2;

    // ----------------------------------------------------------------------------
    // Fields
    // ----------------------------------------------------------------------------
    private final byte[] frame;
    private final byte[] pacs;

    // ----------------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------------
    /**
     * Parses a frame
     *
     * @param bytes   frame as read from the module
     * @param withCrc true when the frame ends with its CRC, which is then checked
     * @throws IllegalArgumentException if the CRC does not match or the frame is too short for its
     *                                  PACS
     */
    public IClassFrame(byte[] bytes, Boolean withCrc) {
        frame = Arrays.copyOf(bytes, bytes.length);
        int end = frame.length;

        if (withCrc) {
            if (frame.length < CRC_SIZE) {
                throw new IllegalArgumentException("Frame too short for a CRC");
            }
            end -= CRC_SIZE;
            int crc = CrcUtils.computeCRC(Arrays.copyOf(frame, end));
            if (frame[end] != (byte) (crc >> 8) || frame[end + 1] != (byte) crc) {
                throw new IllegalArgumentException("Bad frame CRC");
            }
        }

        if (end <= PACS_LENGTH_INDEX) {
            throw new IllegalArgumentException("Frame too short: " + frame.length + " bytes");
        }
        // The length counts the unused-bits byte too
        int pacsLength = (frame[PACS_LENGTH_INDEX] & 0xFF) - 1;
        if (pacsLength < 0 || PACS_INDEX + pacsLength > end) {
            throw new IllegalArgumentException("Frame too short for a PACS of " + pacsLength + " bytes");
        }
        pacs = Arrays.copyOfRange(frame, PACS_INDEX, PACS_INDEX + pacsLength);

        if (Boolean.TRUE.equals(InteractorsDefines.verbose)) {
            InteractorsDefines.LOG.debug(InteractorsDefines.TAG + " frame of " + frame.length + " bytes, PACS of "
                    + pacsLength + " bytes");
        }
    }

    // ----------------------------------------------------------------------------
    // Methods
    // ----------------------------------------------------------------------------
    /**
     * @return the whole frame
     */
    public byte[] getFrame() {
        return frame;
    }

    /**
     * @return the PACS bytes
     */
    public byte[] getPacs() {
        return pacs;
    }
}
