/*
 * Checks the CpcBytes helpers for hex text and byte order on fixed values.
 */
package fr.norvodor.sdk.utils.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CpcBytesTest {

    @Test
    public void hexTextBothWays() {
        byte[] bytes = {0x01, (byte) 0xAB, (byte) 0xFF};
        // By default every byte is written in upper-case hex with spaces between. A length of 2
        // with no separator gives "01AB". A negative length gives an empty string, and a length
        // beyond the array stops at the last byte.
        assertEquals("01 AB FF", CpcBytes.byteArrayToString(bytes));
        assertEquals("01AB", CpcBytes.byteArrayToString(bytes, 2, false));
        assertEquals("", CpcBytes.byteArrayToString(bytes, -1));
        assertEquals("01 AB FF", CpcBytes.byteArrayToString(bytes, 10));
        // Parsing ignores letter case and accepts text with or without the spaces it writes.
        assertArrayEquals(bytes, CpcBytes.parseHexStringToArray("01abFF"));
        assertArrayEquals(bytes, CpcBytes.parseHexStringToArray(CpcBytes.byteArrayToString(bytes)));
    }

    @Test
    public void byteOrder() {
        // Little-endian 10 27 00 00 is 0x2710, that is 10000.
        byte[] le = {0x10, 0x27, 0x00, 0x00};
        assertEquals(10000, CpcBytes.byteArrayToInt(le, false));
        assertArrayEquals(le, CpcBytes.intToByteArray(10000, false));
        assertArrayEquals(new byte[]{0x00, 0x00, 0x27, 0x10}, CpcBytes.intToByteArray(10000, true));
        assertEquals((short) 0x0102, CpcBytes.byteArrayToShort(new byte[]{1, 2}, true));
        // Five big-endian bytes fill the low 40 bits of the long.
        assertEquals(0x0102030405L, CpcBytes.byteArrayToLong(new byte[]{1, 2, 3, 4, 5}, true));
        assertArrayEquals(new byte[]{1, 2, 3}, CpcBytes.appendTwoByteArrays(new byte[]{1}, new byte[]{2, 3}));
    }
}
