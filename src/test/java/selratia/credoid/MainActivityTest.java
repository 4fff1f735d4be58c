package selratia.credoid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.olc.temperature.TemperatureSensor;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.util.HashMap;
import java.util.Map;

/**
 * The program's start and its channels through MainActivity as the Flutter engine stand-in
 * calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String NORVODOR = "flutter.native/norvodor";
    private static final String TEMPERATURE = "flutter.native/temperature";

    private ActivityController<MainActivity> controller;

    /**
     * The sensor's presence is static state in TemperatureSensor, so it is reset after each test
     * to keep one test's setting out of the next.
     */
    @After
    public void tearDown() {
        TemperatureSensor.setPresent(false);
    }

    /**
     * The Build fields are set before setup so that MainActivity sees the device model while it is
     * created.
     */
    private void start(String manufacturer, String model) {
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setModel(model);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The answer of a call from Dart: "success", "error" or "notImplemented", and its value. */
    private Object[] call(String channel, String method, Object arguments) {
        // The callback fills this array; the assertions assume dispatch answers before it returns,
        // and otherwise both slots stay null.
        Object[] answer = new Object[2];
        controller.get().getFlutterEngine().getDartExecutor().dispatch(channel, new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = "success";
                        answer[1] = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        // Only the error code is kept, not the message or the details.
                        answer[0] = "error";
                        answer[1] = errorCode;
                    }

                    @Override
                    public void notImplemented() {
                        // The second slot stays null, which the notImplemented assertions rely on.
                        answer[0] = "notImplemented";
                    }
                });
        return answer;
    }

    private static Map<String, Object> initArgs(boolean readingFromLeft, int readLength) {
        Map<String, Object> args = new HashMap<>();
        args.put("readingFromLeft", readingFromLeft);
        args.put("readLength", readLength);
        return args;
    }

    private static void keyLink(String output) {
        Intent intent = new Intent("com.telaeris.keylink.action.keylink_scan_data");
        intent.putExtra("output", output);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to its receiver before the next channel
        // call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startAnswersBothChannelsAndUnknownMethodsNotImplemented() {
        start("Google", "Pixel 8");

        // Dispose succeeds even before any init, and a Pixel 8 reports no temperature support.
        assertArrayEquals(new Object[]{"success", true}, call(NORVODOR, "dispose", null));
        assertArrayEquals(new Object[]{"success", false}, call(TEMPERATURE, "isDeviceSupported", null));
        assertArrayEquals(new Object[]{"notImplemented", null}, call(NORVODOR, "scan", null));
        assertArrayEquals(new Object[]{"notImplemented", null}, call(TEMPERATURE, "calibrate", null));
    }

    @Test
    public void initDisposeAndPauseResumeStartAndStopReaders() {
        start("Google", "Pixel 8");

        // A missing argument is an error answer and starts nothing
        assertEquals("error", call(NORVODOR, "init", null)[0]);
        keyLink("0x1A025E3C81");
        assertNull(call(NORVODOR, "getLatestRawScanResult", null)[1]);

        assertArrayEquals(new Object[]{"success", true}, call(NORVODOR, "init", initArgs(true, 4)));
        keyLink("0x1A025E3C81");
        // Worked example: "0x1A025E3C81" loses its prefix and gives the five bytes 1A 02 5E 3C 81.
        assertArrayEquals(new byte[]{0x1A, 0x02, 0x5E, 0x3C, (byte) 0x81},
                (byte[]) call(NORVODOR, "getLatestRawScanResult", null)[1]);
        // A read is handed out once
        assertNull(call(NORVODOR, "getLatestParsedScanResult", null)[1]);

        controller.pause();
        keyLink("0x1A025E3C81");
        // While the activity is paused the scan is not taken, and after resume it is taken again.
        assertNull(call(NORVODOR, "getLatestRawScanResult", null)[1]);
        controller.resume();
        keyLink("0x1A025E3C81");
        assertArrayEquals(new byte[]{0x1A, 0x02, 0x5E, 0x3C, (byte) 0x81},
                (byte[]) call(NORVODOR, "getLatestRawScanResult", null)[1]);

        assertArrayEquals(new Object[]{"success", true}, call(NORVODOR, "dispose", null));
        keyLink("0x1A025E3C81");
        assertNull(call(NORVODOR, "getLatestRawScanResult", null)[1]);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void xpid200OutputRules() {
        start("Google", "Pixel 8");
        call(NORVODOR, "init", initArgs(false, 4));

        // Not hex: no read
        keyLink("0x1AZZ");
        assertNull(call(NORVODOR, "getLatestRawScanResult", null)[1]);
        // Without the 0x prefix; the first byte is the bit length, read unsigned
        keyLink("F0A1B2");
        Map<String, Object> parsed = (Map<String, Object>) call(NORVODOR, "getLatestParsedScanResult", null)[1];
        // Read as a signed byte, 0xF0 would be -16; read unsigned it is 240, and the remaining
        // bytes A1 B2 become the PACS.
        assertEquals(240, parsed.get("bitLength"));
        assertArrayEquals(new byte[]{(byte) 0xA1, (byte) 0xB2}, (byte[]) parsed.get("pacs"));
        // A newer read replaces one not collected
        keyLink("0x0801");
        keyLink("0x0802");
        // Only 0802 is left, because 0801 was never collected.
        assertArrayEquals(new byte[]{0x08, 0x02}, (byte[]) call(NORVODOR, "getLatestRawScanResult", null)[1]);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void temperatureOnAlpsHandheld() {
        TemperatureSensor.setPresent(true);
        start("alps", "Android Handheld Terminal");

        assertArrayEquals(new Object[]{"success", true}, call(TEMPERATURE, "init", null));
        assertArrayEquals(new Object[]{"success", true}, call(TEMPERATURE, "isDeviceSupported", null));
        TemperatureSensor.measure(24.5f, 36.6f, 1200, 36.2f);
        Map<String, Object> t = (Map<String, Object>) call(TEMPERATURE, "measureTemperature", null)[1];
        // The sensor's four values come back under these keys with their types kept: the
        // temperatures as Float and the ADC value as Integer.
        assertEquals(24.5f, t.get("ambient"));
        assertEquals(36.6f, t.get("body"));
        assertEquals(1200, t.get("infrared_adc_min"));
        assertEquals(36.2f, t.get("object"));
    }

    @Test
    public void temperatureSupportRules() {
        // Another device is not supported even with a sensor that opens
        TemperatureSensor.setPresent(true);
        start("Google", "Pixel 8");
        call(TEMPERATURE, "init", null);
        assertArrayEquals(new Object[]{"success", false}, call(TEMPERATURE, "isDeviceSupported", null));
        // The first activity is torn down so that the second start builds a new one with the new
        // Build fields.
        controller.pause().stop().destroy();

        // The alps handheld, compared case-insensitively, needs init first
        start("ALPS", "android handheld terminal");
        assertArrayEquals(new Object[]{"success", false}, call(TEMPERATURE, "isDeviceSupported", null));
        // Without init, measureTemperature answers success with a null value rather than an error.
        assertArrayEquals(new Object[]{"success", null}, call(TEMPERATURE, "measureTemperature", null));
        call(TEMPERATURE, "init", null);
        assertArrayEquals(new Object[]{"success", true}, call(TEMPERATURE, "isDeviceSupported", null));
    }
}
