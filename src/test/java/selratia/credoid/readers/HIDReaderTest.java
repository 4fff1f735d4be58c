package selratia.credoid.readers;

import static org.junit.Assert.assertEquals;

import fr.norvodor.sdk.utils.core.CpcBytes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.util.HashMap;

/** HIDReader's bit handling of the reader's PACS answer: byte 2 counts trailing bits to drop. */
@RunWith(RobolectricTestRunner.class)
public class HIDReaderTest {
    private final HIDReader reader = new HIDReader(RuntimeEnvironment.getApplication(), (type, data) -> { });

    private HashMap<String, Object> parse(String hex) {
        HashMap<String, Object> map = new HashMap<>();
        reader.parseData(map, CpcBytes.parseHexStringToArray(hex));
        return map;
    }

    private static BigInteger value(HashMap<String, Object> map) {
        return new BigInteger(1, (byte[]) map.get("pacs"));
    }

    @Test
    public void trailingBitsAreDroppedAndLeadingZerosCount() {
        // 35 bits: 0x0123456780 with its 5 last bits dropped; the leading zero bits stay counted
        HashMap<String, Object> map = parse("BD0605012345678F");
        assertEquals(35, map.get("bitLength"));
        assertEquals(new BigInteger("012345678F", 16).shiftRight(5), value(map));
    }
}
