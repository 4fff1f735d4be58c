/*
 * Parses a card's answer-to-reset bytes into its convention, card type, offered and chosen
 * protocol, interface parameters, historical bytes and checksum. The constructor does all the
 * work. init reads the leading bytes, and getNbInterfaces counts the interface groups so the
 * per-group arrays can be sized. A single pass then walks the bytes with a running index, reading
 * each optional byte that the previous indicator byte announces. Every read checks the array
 * length, so a truncated array stops early and the fields it does not reach keep their defaults.
 */
package fr.norvodor.sdk.pcsc;

import fr.norvodor.sdk.pcsc.utils.Log;
import fr.norvodor.sdk.utils.core.CpcBytes;

class Atr {
    public static final String TAG = "Atr";

    public enum Convention {
        direct, inverse
    }

    public enum Type {
        contact, contactless
    }

    /**
     * The defaults below remain when the array is null, empty or too short to carry the matching
     * byte.
     */
    private Convention mConvention = Convention.direct;

    private byte mFirstOfferedProtocol = 0;
    private byte mProtocol = 0;
    private byte[] mHistoricalBytes = null;
    private byte mChecksum = 0x00;
    private byte mFidi = 0x11;
    private byte mExtraGuardTime = 0x00;
    private byte mIfsc = 0x00;
    private byte mWaitingIntegers = 0x00;
    private byte mClockStop = 0x00;
    private Type mType = Type.contact;

    private static final int TAI_MASK = 0x10;
    private static final int TBI_MASK = 0x20;
    private static final int TCI_MASK = 0x40;
    private static final int TDI_MASK = 0x80;
    private static final int CLOCKSTOP_MASK = 0x03;

    public Atr(byte[] atr) {
        if (atr != null && atr.length > 0) {
            Log.d(TAG, "ATR: " + CpcBytes.byteArrayToString(atr, atr.length));
            init(atr);
        }
    }

    private void init(byte[] atr) {
        // Checking the TS
        Log.d(TAG, "TS: " + CpcBytes.byteArrayToString(new byte[]{atr[0]}, 1));
        // Only a first byte of 0x3F selects inverse; any other value keeps direct.
        if (atr[0] == 0x3F) {
            mConvention = Convention.inverse;
        }
        Log.d(TAG, "Convention: " + mConvention.toString());

        if (atr.length < 2) {
            return;
        }

        byte T0 = atr[1];
        Log.d(TAG, "T0: " + CpcBytes.byteArrayToString(new byte[]{T0}, 1));
        byte Y1 = (byte) ((T0 >> 4) & 0x0f);
        // A high nibble of exactly 8 in T0, meaning only the TD bit is set, marks the card as
        // contactless.
        if (Y1 == 8) {
            mType = Type.contactless;
        }
        byte K = (byte) (T0 & 0x0f);
        Log.d(TAG, "Y1: " + CpcBytes.byteArrayToString(new byte[]{Y1}, 1));
        Log.d(TAG, "K: " + CpcBytes.byteArrayToString(new byte[]{K}, 1));

        // Each group index from 0 to interfaceNb has slots for its TA, TB and TC, plus the TD that
        // announces the next group; TD[0] is T0 itself.
        int interfaceNb = getNbInterfaces(atr);
        byte TA[] = new byte[interfaceNb + 1];
        byte TB[] = new byte[interfaceNb + 1];
        byte TC[] = new byte[interfaceNb + 1];
        byte TD[] = new byte[interfaceNb + 1];

        TD[0] = T0;

        // i is the index of the last byte consumed; each present byte advances it by one before it
        // is read.
        int i = 1;
        for (int interfaceOffset = 0; interfaceOffset < interfaceNb + 1; interfaceOffset++) {
            // Example: for 3B 95 11 01 followed by five historical bytes, T0=0x95 announces TA1
            // and TD1. TA1 (0x11) is stored as FiDi and TD1 (0x01) gives first offered protocol
            // T=1. TD1 announces nothing, so i ends at 3 and the K=5 historical bytes start at
            // index 4.
            if ((TD[interfaceOffset] & TAI_MASK) == TAI_MASK && i + 1 < atr.length) {
                i++;
                TA[interfaceOffset] = atr[i];
                Log.d(TAG, "TA" + Integer.toString(interfaceOffset + 1) + ": " + CpcBytes
                        .byteArrayToString(new byte[]{TA[interfaceOffset]}, 1));

                // Group index 0 holds TA1, index 2 holds TA3 and index 3 holds TA4; for TA4, only
                // its two low bits are kept as the clock stop value.
                if (interfaceOffset == 0) {
                    mFidi = TA[interfaceOffset];
                    Log.d(TAG, "FiDi: " + CpcBytes
                            .byteArrayToString(new byte[]{mFidi}, 1));
                } else if (interfaceOffset == 2) {
                    mIfsc = TA[interfaceOffset];
                    Log.d(TAG, "IFSC: " + CpcBytes
                            .byteArrayToString(new byte[]{mIfsc}, 1));
                } else if (interfaceOffset == 3) {
                    mClockStop = (byte) (TA[interfaceOffset] & CLOCKSTOP_MASK);
                    Log.d(TAG, "Clock stop: " + CpcBytes
                            .byteArrayToString(new byte[]{mClockStop}, 1));
                }
            }

            if ((TD[interfaceOffset] & TBI_MASK) == TBI_MASK && i + 1 < atr.length) {
                i++;
                TB[interfaceOffset] = atr[i];
                Log.d(TAG, "TB" + Integer.toString(interfaceOffset + 1) + ": " + CpcBytes
                        .byteArrayToString(new byte[]{TB[interfaceOffset]}, 1));

                if (interfaceOffset == 2) {
                    mWaitingIntegers = TB[interfaceOffset];
                    Log.d(TAG, "Waiting integers: " + CpcBytes
                            .byteArrayToString(new byte[]{mWaitingIntegers}, 1));
                }
            }

            if ((TD[interfaceOffset] & TCI_MASK) == TCI_MASK && i + 1 < atr.length) {
                i++;
                TC[interfaceOffset] = atr[i];
                Log.d(TAG, "TC" + Integer.toString(interfaceOffset + 1) + ": " + CpcBytes
                        .byteArrayToString(new byte[]{TC[interfaceOffset]}, 1));

                if (interfaceOffset == 0) {
                    mExtraGuardTime = TC[interfaceOffset];
                    Log.d(TAG, "Extra guard time: " + CpcBytes.byteArrayToString(new byte[]{TC[interfaceOffset]}, 1));
                }
            }

            if ((TD[interfaceOffset] & TDI_MASK) == TDI_MASK && i + 1 < atr.length
                    && interfaceOffset + 1 < TD.length) {
                i++;
                TD[interfaceOffset + 1] = atr[i];
                Log.d(TAG, "TD" + Integer.toString(interfaceOffset + 1) + ": " + CpcBytes
                        .byteArrayToString(new byte[]{TD[interfaceOffset + 1]}, 1));

                // The first TD sets both the first offered protocol and the current one; any later
                // TD offering T=1 overrides the current protocol.
                if ((interfaceOffset + 1) == 1) {
                    mFirstOfferedProtocol = (byte) (TD[interfaceOffset + 1] & 0x0f);
                    mProtocol = mFirstOfferedProtocol;
                    Log.d(TAG, "First offered protocol: T=" + Integer.toString(mFirstOfferedProtocol));
                } else {
                    byte protocol = (byte) (TD[interfaceOffset + 1] & 0x0f);
                    if (protocol == 1) {
                        mProtocol = protocol;
                        Log.d(TAG, "Protocol used: T=1");
                    }
                }
            }
        }

        // Clamps K to the bytes actually left after i and never below zero, so a short array
        // yields fewer historical bytes instead of an out-of-range copy.
        int historicalLength = Math.max(0, Math.min(K, atr.length - (i + 1)));
        mHistoricalBytes = new byte[historicalLength];
        System.arraycopy(atr, i + 1, mHistoricalBytes, 0, historicalLength);
        Log.d(TAG, "Historical bytes: " + CpcBytes.byteArrayToString(mHistoricalBytes, mHistoricalBytes.length));
        // A checksum is taken only when exactly one byte follows the historical bytes; in the
        // example above, a ten-byte array gives atr[9].
        if (atr.length - 1 == i + 1 + K) {
            mChecksum = atr[i + 1 + K];
            Log.d(TAG, "Checksum: " + CpcBytes.byteArrayToString(new byte[]{atr[i + 1 + K]}, 1));
        }
    }

    /**
     * Counts the TD bytes in the chain. Starting after T0, it skips the TA, TB and TC bytes each
     * indicator announces and follows TD links until one has no TD bit or the array ends. With
     * T0=0x95 and TD1=0x01 it returns 1. It needs at least two bytes, which init checks before
     * calling it.
     */
    private int getNbInterfaces(byte[] atr) {
        boolean nextTck = true;
        byte T0 = atr[1];
        int offset = 2;
        int nbInterface = 0;
        if ((T0 & TDI_MASK) == TDI_MASK) {
            nbInterface = 1;

            while (nextTck) {
                if ((T0 & TAI_MASK) == TAI_MASK) offset++;
                if ((T0 & TBI_MASK) == TBI_MASK) offset++;
                if ((T0 & TCI_MASK) == TCI_MASK) offset++;

                if (offset >= atr.length) break;
                T0 = atr[offset];
                if ((T0 & TDI_MASK) == TDI_MASK) {
                    offset++;
                    nbInterface++;
                } else nextTck = false;
            }
        }
        Log.d(TAG, "Nb of interfaces: " + Integer.toString(nbInterface));

        return nbInterface;
    }

    public byte getFirstOfferedProtocol() {
        return mFirstOfferedProtocol;
    }

    public byte getProtocol() {
        return mProtocol;
    }

    public Convention getConvention() {
        return mConvention;
    }

    public byte getFidi() {
        return mFidi;
    }

    public byte getExtraGuardTime() {
        return mExtraGuardTime;
    }

    public byte getIfsc() {
        return mIfsc;
    }

    public byte getWaitingIntegers() {
        return mWaitingIntegers;
    }

    public byte getClockStop() {
        return mClockStop;
    }

    public Type getType() {
        return mType;
    }
}
