package fr.norvodor.sdk.pcsc.apdu;

import android.util.Log;

/**
 * APDU command builder
 */
public class ApduBuilder {

    private static final String TAG = "Apdu";

    // Instructions
    public static final byte INS_GENERAL_AUTHENTICATE = (byte) 0x86;
    public static final byte INS_AUTHENTICATE = (byte) 0x82;
    public static final byte INS_WRITE_BINARY = (byte) 0xD6;
    public static final byte INS_READ_BINARY = (byte) 0xB0;

    // Key types
    public static final byte KEY_TYPE_A = (byte) 0x60;
    /**
     * Key type B, used in the authenticate APDU like KEY_TYPE_A.
     */
    public static final byte KEY_TPE_B = (byte) 0x61;

    // Class
    public static final byte CLASS_DEF = (byte) 0xFF;

    private ApduBuilder() {
    }

    /**
     * Get an APDU to load a key in a Mifare card
     *
     * @param keyNumber Key number to load
     * @param key       6 bytes key
     * @return APDU
     */
    public static byte[] getMifareLoadKeyApdu(byte keyNumber, byte[] key) {
        // Only keys longer than six bytes are rejected. Lc is set to the real key length, so a
        // shorter key gives a shorter APDU.
        if (key == null) return null;
        if (key.length > 6) {
            Log.e(TAG, "Invalid key lengh " + key.length + " instead of 6");
            return null;
        }
        byte[] apdu = new byte[5 + key.length];
        int i = 0;
        apdu[i++] = CLASS_DEF;
        apdu[i++] = INS_AUTHENTICATE;
        apdu[i++] = 0x20;
        apdu[i++] = keyNumber;
        apdu[i++] = (byte) key.length;
        System.arraycopy(key, 0, apdu, i, key.length);
        return apdu;
    }

    /**
     * Get an APDU to load a key in a Mifare card in keynumber 1
     *
     * @param key 6 bytes key
     * @return APDU
     */
    public static byte[] getMifareLoadKeyApdu(byte[] key) {
        return getMifareLoadKeyApdu((byte)1, key);
    }

    /**
     * Get an APDU to load default key (0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF) in a Mifare card
     *
     * @return APDU
     */
    public static byte[] getMifareLoadDefaultKeyApdu() {
        // Loads into key number 1, giving FF 82 20 01 06 FF FF FF FF FF FF (11 bytes).
        return getMifareLoadKeyApdu(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
    }

    /**
     * Get an APDU to authenticate a block of a Mifare card
     *
     * @param blockNumber Block number that can be authenticated with the authentication key
     * @param keyType     Key type A or B
     * @param keyNumber Key number to use
     * @return APDU
     */
    public static byte[] getMifareLoadAuthenticationApdu(byte blockNumber, byte keyType, byte keyNumber) {
        // Lc is 5 because five data bytes follow: 01, 00, the block, the key type and the key
        // number. This gives a 10-byte APDU.
        byte[] apdu = new byte[10];
        int i = 0;
        apdu[i++] = CLASS_DEF;
        apdu[i++] = INS_GENERAL_AUTHENTICATE;
        apdu[i++] = 0x00;
        apdu[i++] = 0x00;
        apdu[i++] = 0x05;
        apdu[i++] = 0x01;
        apdu[i++] = 0x00;
        apdu[i++] = blockNumber;
        apdu[i++] = keyType;
        apdu[i++] = keyNumber;
        return apdu;
    }

    /**
     * Get an APDU to authenticate a block of a Mifare card.
     * Key number 1 and key type A are used
     *
     * @param blockNumber Block number that can be authenticated with the authentication key
     * @return APDU
     */
    public static byte[] getLoadAuthenticationApdu(byte blockNumber) {
        // Key type A and key number 1 must match the slot filled by the one-argument load key
        // APDU.
        return getMifareLoadAuthenticationApdu(blockNumber, KEY_TYPE_A, (byte)1);
    }

    /**
     * Get an APDU to write data on a Mifare card
     *
     * @param blockNumber Block number to write
     * @param data        Data to write : must have a length of 4 (mini pages) or 16 (blocks)
     * @return APDU
     */
    public static byte[] getWriteBlockApdu(byte blockNumber, byte[] data) {
        if (data == null) return null;
        // Only 4 or 16 bytes are accepted. Example: 16 bytes of data give a 21-byte APDU with Lc
        // 0x10.
        if ((data.length != 4) && (data.length != 16)){
            Log.e(TAG, "Invalid data lengh " + data.length + " instead of 4 or 16");
            return null;
        }
        byte[] apdu = new byte[5 + data.length];
        int i = 0;
        apdu[i++] = CLASS_DEF;
        apdu[i++] = INS_WRITE_BINARY;
        apdu[i++] = 0x00;
        apdu[i++] = blockNumber;
        apdu[i++] = (byte) data.length;
        System.arraycopy(data, 0, apdu, i, data.length);
        return apdu;
    }

    /**
     * Get an APDU to read data on a Mifare card
     *
     * @param blockNumber Block number to read
     * @param len         Length of data to read
     * @return APDU
     */
    public static byte[] getReadBlockApdu(byte blockNumber, byte len) {
        // No length check: len is placed as-is in the Le byte of this 5-byte APDU.
        byte[] apdu = new byte[5];
        int i = 0;
        apdu[i++] = CLASS_DEF;
        apdu[i++] = INS_READ_BINARY;
        apdu[i++] = 0x00;
        apdu[i++] = blockNumber;
        apdu[i++] = len;
        return apdu;
    }
}
