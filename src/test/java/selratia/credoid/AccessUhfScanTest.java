package selratia.credoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.valrinor.RFIDLibrary.CAENRFIDReader;

import fr.norvodor.sdk.utils.core.CpcBytes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.HashMap;
import java.util.Map;

/** UHF tags from the Access device's CAEN module, reported by MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccessUhfScanTest {
    @Rule
    public TemporaryFolder gpio = new TemporaryFolder();

    /** The module's side: the tags once the reader's inventory runs; false if it never does. */
    private static boolean tags(byte[]... ids) throws InterruptedException {
        // Makes up to 300 tries 10 ms apart, about 3 s; a positive return from tags means a
        // running inventory took the tags, the same reading HostExample gives it.
        for (int i = 0; i < 300; i++) {
            if (CAENRFIDReader.tags(ids) > 0) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void tagIsReported() throws Exception {
        ShadowBuild.setDevice("access");
        // The instance is not kept, because the test reaches the module only through
        // CAENRFIDReader's static tags.
        new AccessDevice(RuntimeEnvironment.getApplication(), gpio.getRoot());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> init = new HashMap<>();
        init.put("readingFromLeft", false);
        init.put("readLength", 4);
        assertEquals(true, AccessDevice.call(activity, "init", init));

        byte[] first = CpcBytes.parseHexStringToArray("E28011606000020A1B2C3D4E");
        assertEquals(true, tags(first));
        // The cut itself is UHFReaderTest's; here the tag reaches the UHF reader's parsing
        @SuppressWarnings("unchecked")
        Map<String, Object> parsed = (Map<String, Object>) AccessDevice.call(activity, "getLatestParsedScanResult", null);
        assertNotNull(parsed.get("pacs"));

        assertEquals(true, AccessDevice.call(activity, "dispose", null));
        Thread.sleep(300);
        // The return value is ignored: with the inventory stopped the tag is expected not to be
        // read, and the next line checks that.
        CAENRFIDReader.tags(first);
        assertNull(AccessDevice.call(activity, "getLatestParsedScanResult", null));
    }
}
