package fr.norvodor.lib.interactors.iclass;

import static fr.norvodor.sdk.utils.core.CpcBytes.parseHexStringToArray;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The autonomous-mode frame rules COneReader rests on: PACS after bytes 13 and 14, CRC check.
 */
public class IClassFrameTest {
    // Length, header, response, then 03 (tag) 05 (length) 06 (unused bits) and the PACS; CRC last
    private static final byte[] FRAME = parseHexStringToArray("0011000000000000BD000000030506025E3C81AE1F");

    private static void assertRejected(byte[] bytes, boolean withCrc) {
        try {
            new IClassFrame(bytes, withCrc);
            fail("frame accepted: " + Arrays.toString(bytes));
        } catch (IllegalArgumentException expected) {
            // rejected
        }
    }

    @Test
    public void withoutCrcThePacsMayEndTheFrame() {
        IClassFrame frame = new IClassFrame(parseHexStringToArray("0011000000000000BD00000003030001FF"), false);
        assertArrayEquals(parseHexStringToArray("01FF"), frame.getPacs());
    }

    @Test
    public void crcIsCheckedOnlyWhenTheFrameCarriesOne() {
        // CRC-16/KERMIT, bytes swapped: check value 0x2189 for "123456789"
        assertEquals(0x8921, CrcUtils.computeCRC("123456789".getBytes(StandardCharsets.US_ASCII)));

        byte[] badCrc = FRAME.clone();
        badCrc[badCrc.length - 1] ^= 0x01;
        assertRejected(badCrc, true);
        byte[] badByte = FRAME.clone();
        badByte[16] ^= 0x40;
        assertRejected(badByte, true);

        assertArrayEquals(parseHexStringToArray("025E3C81"), new IClassFrame(badCrc, false).getPacs());
    }

    @Test
    public void shortFramesAreRejected() {
        // PACS cut short, frame ending before byte 13, length byte 0
        assertRejected(Arrays.copyOf(FRAME, 17), false);
        assertRejected(Arrays.copyOf(FRAME, 13), false);
        assertRejected(parseHexStringToArray("0011000000000000BD0000000300"), false);
    }
}
