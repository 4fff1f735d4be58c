package fr.norvodor.sdk.hid.iclassProx;

/**
 * CRC utils representation
 *
 */
public class CrcUtils {

    /**
     * Compute a Cyclic redundancy check on the given array
     *
     * @param bytes Array on which the CRC will be checked
     * @return A short value matching the given array CRC
     */
    static int computeCRC(byte[] bytes) {
        int mTmpCRC = 0;

        // Nibble-wise CRC: each table entry equals index * 0x1081
        for (byte b : bytes) {
            mTmpCRC = (((mTmpCRC ^ b) & 0xF) * 0x1081) ^ (mTmpCRC >> 4);
            // b >> 4 sign-extends, but only its low nibble, which is the high nibble of b,
            // survives the mask.
            mTmpCRC = (((mTmpCRC ^ (b >> 4)) & 0xF) * 0x1081) ^ (mTmpCRC >> 4);

        }
        // Returns the 16-bit CRC with its bytes swapped, so 0x1234 becomes 0x3412. An empty array
        // gives 0.
        return ((mTmpCRC & 0xFF) << 8) | ((mTmpCRC >> 8) & 0xFF);
    }
}
