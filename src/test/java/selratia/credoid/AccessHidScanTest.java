package selratia.credoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import fr.norvodor.sdk.utils.core.CpcBytes;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/** P5: an HID card on the Access device's OMNIKEY, read by MainActivity's polling and parsed. */
@RunWith(RobolectricTestRunner.class)
public class AccessHidScanTest {
    private static final byte[] ATR = CpcBytes.parseHexStringToArray("3B8F8001804F0CA0000003060A001A0000000078");

    @Rule
    public TemporaryFolder gpio = new TemporaryFolder();

    private ActivityController<MainActivity> controller;

    private Object call(String method, Object arguments) {
        Object[] answer = new Object[1];
        controller.get().getFlutterEngine().getDartExecutor().dispatch("flutter.native/norvodor",
                new MethodCall(method, arguments), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        answer[0] = "error " + code;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = "notImplemented";
                    }
                });
        return answer[0];
    }

    /** Lets the polls run for ms of the main looper's time. */
    private void poll(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    @Test
    public void cardPacsIsReadAndParsed() throws Exception {
        ShadowBuild.setDevice("access");
        AccessDevice access = new AccessDevice(RuntimeEnvironment.getApplication(), gpio.getRoot());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Map<String, Object> init = new HashMap<>();
        init.put("readingFromLeft", false);
        init.put("readLength", 4);
        assertEquals(true, call("init", init));

        // 26 bits: four bytes after the header, the last 6 bits unused
        access.omnikey.present(AccessDevice.card(ATR, CpcBytes.parseHexStringToArray("BD05060B2C3D409000")));
        poll(1500);
        @SuppressWarnings("unchecked")
        Map<String, Object> parsed = (Map<String, Object>) call("getLatestParsedScanResult", null);
        assertEquals(26, parsed.get("bitLength"));
        assertEquals(new BigInteger("0B2C3D40", 16).shiftRight(6), new BigInteger(1, (byte[]) parsed.get("pacs")));

        access.omnikey.remove();
        poll(1500);
        assertNull(call("getLatestParsedScanResult", null));

        access.omnikey.present(AccessDevice.card(ATR, CpcBytes.parseHexStringToArray("BD0400F00F9000")));
        poll(1500);
        assertEquals(true, call("dispose", null));
        poll(200);
        assertNull(call("getLatestParsedScanResult", null));
    }
}
