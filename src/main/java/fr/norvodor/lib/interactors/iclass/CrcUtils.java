package fr.norvodor.lib.interactors.iclass;

/**
 * Class for handling checksum of AID
 */
public class CrcUtils {

    /**
     * Computes the checksum (crc) of frame
     *
     * @param lpBuf is the buffer containing frame
     * @return crc
     */
    static int computeCRC(byte[] lpBuf) {
        int crc = 0x00;
        int q;

        // Each byte is folded in as two 4-bit nibbles, low nibble first. crc never exceeds 16
        // bits.
        for (byte aLpBuf : lpBuf) {
            q = (crc ^ aLpBuf) & 0x0F;
            crc = (crc >> 4) ^ (q * 0x1081);
            q = ((crc ^ (aLpBuf >> 4)) & 0x0F);
            crc = (crc >> 4) ^ (q * 0x1081);
        }

        // Swaps the two bytes, so 0x1234 becomes 0x3412. An empty buffer gives 0.
        return (((crc & 0xFF) << 8) | ((crc >> 8) & 0xFF));
    }
}
