/*
 * Tests UHFReader's cut of a tag ID and the session and power it takes from the "uhf_settings"
 * preferences. The reader is built on a device named "access". Idling the main looper lets the
 * library hand the reader over, and setup() only takes effect after that. Inventory runs from
 * start() on another thread, so tests poll CAENRFIDReader until the tag is seen or power goes back
 * to -1 after stop().
 */
package selratia.credoid.readers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.valrinor.RFIDLibrary.CAENRFIDLogicalSourceConstants;
import com.valrinor.RFIDLibrary.CAENRFIDReader;

import fr.norvodor.sdk.utils.core.CpcBytes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** UHFReader's cut of a tag ID (left or right, readLength bytes) and its session choice. */
@RunWith(RobolectricTestRunner.class)
public class UHFReaderTest {
    /**
     * A 12-byte tag ID: its first 5 bytes are E280116060 and its last 4 are 1B2C3D4E.
     */
    private static final byte[] TAG = CpcBytes.parseHexStringToArray("E28011606000020A1B2C3D4E");

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<byte[]> reads = new ArrayList<>();
    private UHFReader reader;

    @Before
    public void access() {
        ShadowBuild.setDevice("access");
        // Each read the reader reports is appended to reads.
        reader = new UHFReader(app, (type, data) -> reads.add(data));
    }

    private HashMap<String, Object> parse(byte[] id) {
        HashMap<String, Object> map = new HashMap<>();
        reader.parseData(map, id);
        return map;
    }

    @Test
    public void cutKeepsReadLengthBytesFromTheChosenSide() {
        // Before the library hands over the reader, setup is ignored: the last 4 bytes
        reader.setup(true, 2);
        // setup(true, 2) had no effect, so the cut is 4 bytes from the right, not 2 from the left.
        assertArrayEquals(CpcBytes.parseHexStringToArray("1B2C3D4E"), (byte[]) parse(TAG).get("pacs"));

        // Running the main looper lets the library hand over the reader, after which setup takes
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
        reader.setup(true, 5);
        HashMap<String, Object> left = parse(TAG);
        assertArrayEquals(CpcBytes.parseHexStringToArray("E280116060"), (byte[]) left.get("pacs"));
        // bitLength is 8 bits per kept byte: 5 × 8 = 40.
        assertEquals(40, left.get("bitLength"));

        reader.setup(false, 4);
        HashMap<String, Object> right = parse(TAG);
        assertArrayEquals(CpcBytes.parseHexStringToArray("1B2C3D4E"), (byte[]) right.get("pacs"));
        assertEquals(32, right.get("bitLength"));

        // A tag shorter than readLength is kept whole
        HashMap<String, Object> shortTag = parse(CpcBytes.parseHexStringToArray("0A0B0C"));
        assertArrayEquals(CpcBytes.parseHexStringToArray("0A0B0C"), (byte[]) shortTag.get("pacs"));
        // Three bytes are kept whole, giving 3 × 8 = 24 bits, though readLength is 4.
        assertEquals(24, shortTag.get("bitLength"));
    }

    private void startAndAwaitInventory() throws InterruptedException {
        reader.start();
        // Polls for at most 200 × 10 ms, about 2 seconds, until the inventory has seen TAG.
        for (int i = 0; i < 200 && CAENRFIDReader.tags(TAG) == 0; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void sessionAndPowerComeFromTheStoredSettings() throws Exception {
        // The reader is handed over before start() runs.
        shadowOf(Looper.getMainLooper()).idle();
        // commit() writes synchronously, so start() reads S3 and 316.
        app.getSharedPreferences("uhf_settings", 0).edit().putString("session", "S3").putInt("power", 316).commit();
        startAndAwaitInventory();
        assertEquals(CAENRFIDLogicalSourceConstants.EPC_C1G2_SESSION_S3, CAENRFIDReader.session("Source_0"));
        assertEquals(316, CAENRFIDReader.power());
        assertArrayEquals(TAG, reads.get(0));

        // An unknown session leaves the source's session as it was
        reader.stop();
        // Polls for up to 2 seconds until power() reads -1 after stop().
        for (int i = 0; i < 200 && CAENRFIDReader.power() != -1; i++) {
            Thread.sleep(10);
        }
        app.getSharedPreferences("uhf_settings", 0).edit().putString("session", "S7").commit();
        startAndAwaitInventory();
        // S7 is not a known session, so the source keeps S3 from the first run.
        assertEquals(CAENRFIDLogicalSourceConstants.EPC_C1G2_SESSION_S3, CAENRFIDReader.session("Source_0"));
    }
}
