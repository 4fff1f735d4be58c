/*
 * Drives MainActivity on a Robolectric "access" device whose OMNIKEY reader is simulated by
 * AccessDevice, with its GPIO files kept in a temporary folder. The test calls init through
 * AccessDevice.call, presents a card and advances the main looper so the polling reads it. It then
 * checks the parsed bit length and PACS, that a removed card yields nothing, that a new card is
 * read again, and that no read is reported after dispose.
 */
package selratia.credoid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import fr.norvodor.sdk.utils.core.CpcBytes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** An HID card on the Access device's OMNIKEY, read by MainActivity's polling and parsed. */
@RunWith(RobolectricTestRunner.class)
public class AccessHidScanTest {
    private static final byte[] ATR = CpcBytes.parseHexStringToArray("3B8F8001804F0CA0000003060A001A0000000078");

    @Rule
    public TemporaryFolder gpio = new TemporaryFolder();

    /** Lets the polls run for ms of the main looper's time. */
    private static void poll(long ms) throws InterruptedException {
        // Each pass sleeps 20 ms of real time so the reader's threads can run, then advances the
        // looper by 100 ms; poll(1500) is 15 passes, and a value that is not a multiple of 100
        // rounds up, so poll(150) is two passes.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void cardPacsIsReadAndParsed() throws Exception {
        ShadowBuild.setDevice("access");
        AccessDevice access = new AccessDevice(RuntimeEnvironment.getApplication(), gpio.getRoot());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> init = new HashMap<>();
        init.put("readingFromLeft", false);
        init.put("readLength", 4);
        assertEquals(true, AccessDevice.call(activity, "init", init));

        // 26 bits: the four bytes after the header, their last 6 bits unused
        access.omnikey.present(AccessDevice.card(ATR, CpcBytes.parseHexStringToArray("BD05060B2C3D409000")));
        poll(1500);
        // By now the polling has written 1 to this file under dev/ in the temporary folder.
        assertEquals("1", new String(Files.readAllBytes(new File(gpio.getRoot(), "dev/EXTEND_VCC_EN").toPath())).trim());
        @SuppressWarnings("unchecked")
        Map<String, Object> parsed = (Map<String, Object>) AccessDevice.call(activity, "getLatestParsedScanResult", null);
        assertEquals(26, parsed.get("bitLength"));
        // Worked number: 0B2C3D40 holds 32 bits, and shifting out the 6 unused ones leaves the
        // 26-bit value, compared unsigned with the pacs bytes.
        assertEquals(new BigInteger("0B2C3D40", 16).shiftRight(6), new BigInteger(1, (byte[]) parsed.get("pacs")));

        // No card: nothing is read, and polling goes on for the next card
        access.omnikey.remove();
        poll(1500);
        assertNull(AccessDevice.call(activity, "getLatestParsedScanResult", null));
        access.omnikey.present(AccessDevice.card(ATR, CpcBytes.parseHexStringToArray("BD0400F00F9000")));
        poll(1000);
        // The raw result is the card's response without its trailing 9000.
        assertArrayEquals(CpcBytes.parseHexStringToArray("BD0400F00F"),
                (byte[]) AccessDevice.call(activity, "getLatestRawScanResult", null));

        assertEquals(true, AccessDevice.call(activity, "dispose", null));
        poll(1000);
        assertNull(AccessDevice.call(activity, "getLatestParsedScanResult", null));
    }
}
