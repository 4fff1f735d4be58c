/*
 * Drives MainActivity's Flutter method channel on a C-One model, with an FTDI USB GPIO board and
 * the serial service behind the iClass reader's port. setUp prepares the board, the preferences
 * provider and the serial service binding before the activity is built, then takes the reader's
 * port. Each test first calls init over the channel and waits for the port to open. It then pushes
 * frames into the port as the module would and reads them back as parsed or raw results, each of
 * which a later call no longer returns.
 */
package selratia.credoid.readers;

import static fr.norvodor.sdk.utils.core.CpcBytes.parseHexStringToArray;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.ftdi.j2xx.FtdiChip;

import fr.norvodor.provider.prefs.PrefsProvider;
import fr.norvodor.sdk.core.Defines;
import fr.norvodor.sdk.prefs.PrefsContract;
import fr.norvodor.sdk.utils.helpers.OsHelper;
import fr.norvodor.sdk.utils.service.ServiceStandIns;
import fr.norvodor.service.serial.MultipleSerialCommunicationService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import selratia.credoid.MainActivity;

/**
 * C-One iClass scan from MainActivity: power through ConePeripheral on the USB-GPIO board,
 * the reader's port through the serial service, frames parsed by IClassFrame.
 */
@RunWith(RobolectricTestRunner.class)
public class COneReaderTest {
    /**
     * Device name of the GPIO board; FtdiChip.of(BOARD) looks up the chip under this same name.
     */
    private static final String BOARD = "/dev/bus/usb/001/002";
    /**
     * Channel name that call() dispatches every method on.
     */
    private static final String NORVODOR = "flutter.native/norvodor";
    // PACS 02 5E 3C 81 with 6 unused bits (26 bits), then a 5-byte PACS with 5 unused bits (35 bits)
    private static final String FRAME_26 = "0011000000000000BD000000030506025E3C81AE1F";
    private static final String FRAME_35 = "0012000000000000BD0000000306050A1B2C3D4E53CA";

    private ActivityController<MainActivity> controller;
    private MultipleSerialCommunicationService.Port port;

    @Before
    public void setUp() {
        // Both classes are reached through static methods (port, of), so their state is cleared
        // before each test builds a new activity.
        MultipleSerialCommunicationService.reset();
        FtdiChip.reset();
        // The model is set before the activity is built below, so the code that checks the model
        // sees a C-One.
        ShadowBuild.setModel(OsHelper.MODEL_CONE);
        Application app = RuntimeEnvironment.getApplication();

        // A package under this name is put into the shadow package manager, so a lookup of it
        // finds it installed.
        PackageInfo services = new PackageInfo();
        services.packageName = "fr.norvodor.service.cone";
        shadowOf(app.getPackageManager()).installPackage(services);
        // Registers PrefsProvider under its contract's authority, so content resolver calls on
        // that authority reach it.
        Robolectric.setupContentProvider(PrefsProvider.class, PrefsContract.AUTHORITY);
        // The serial reader answers "S1" for any package that asks.
        UsbDevice board = new UsbDevice.Builder(BOARD, 0x0403, 0x6010, 0, 0, 0, "FTDI", "FT201X USB GPIO", "1.0",
                new UsbConfiguration[0], "S1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "S1";
                    }
                });
        // The true flag grants USB permission for the board, so opening it needs no user prompt.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(board, true);
        // A bind on that action in the system service package then reaches
        // MultipleSerialCommunicationService.
        ServiceStandIns.serve(app, "fr.norvodor.service.serial.multiple.BIND",
                OsHelper.getSystemServicePackage(app), MultipleSerialCommunicationService.class);

        // setup() takes the activity through create, start and resume, so its Flutter engine
        // exists before call() is used.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The port the tests write module frames into and check for opened state and baud rate.
        port = MultipleSerialCommunicationService.port(Defines.SerialDefines.ASK_READER_PORT);
    }

    /**
     * Dispatches straight into the engine's Dart executor and returns what the handler answered
     * before dispatch returned. A one-slot array holds that answer because the anonymous Result
     * may only touch effectively final locals. A handler that answers later leaves null, and
     * errors and unimplemented methods come back as the strings "error" and "notImplemented".
     */
    private Object call(String method, Object arguments) {
        Object[] answer = new Object[1];
        controller.get().getFlutterEngine().getDartExecutor().dispatch(NORVODOR, new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer[0] = "error";
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = "notImplemented";
                    }
                });
        return answer[0];
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds. */
    private static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round moves the looper clock 50 ms and runs what is due, then sleeps 20 ms so
            // background threads such as the port's reader can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Checked once more so a condition that became true at the deadline still counts.
        return condition.getAsBoolean();
    }

    /**
     * init reads the tag from the left and keeps 4 bytes; it must answer true, and the port
     * opening can take up to 10 seconds.
     */
    private void init() throws InterruptedException {
        Map<String, Object> args = new HashMap<>();
        args.put("readingFromLeft", true);
        args.put("readLength", 4);
        assertEquals(true, call("init", args));
        assertTrue("the reader's port opens", waitFor(port::isOpened, 10000));
    }

    /** The module sends the frame; the answer comes once the polling thread has read it. */
    private Object send(String hex, String method) throws InterruptedException {
        port.deviceSend(parseHexStringToArray(hex));
        // The condition never holds, so this only runs the looper for 400 ms, giving the polling
        // thread time to take the frame.
        waitFor(() -> false, 400);
        return call(method, null);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cOneIClassScanGivesPacsAndBitLength() throws Exception {
        init();
        // The iClass module is powered on the board's pin 2 (mask bit cleared: pin up), the others as set
        assertEquals((byte) 0xFD, FtdiChip.of(BOARD).getBitMask());
        // The baud rate init set on the reader's port.
        assertEquals(9600, port.getBaudRate());

        Map<String, Object> parsed = (Map<String, Object>) send(FRAME_26, "getLatestParsedScanResult");
        assertEquals(26, parsed.get("bitLength"));
        assertArrayEquals(parseHexStringToArray("025E3C81"), (byte[]) parsed.get("pacs"));
        // The parsed result was taken by the previous call, so asking again gives null.
        assertNull(call("getLatestParsedScanResult", null));

        parsed = (Map<String, Object>) send(FRAME_35, "getLatestParsedScanResult");
        assertEquals(35, parsed.get("bitLength"));
        assertArrayEquals(parseHexStringToArray("0A1B2C3D4E"), (byte[]) parsed.get("pacs"));

        // The raw result is the frame's bytes unchanged.
        assertArrayEquals(parseHexStringToArray(FRAME_26), (byte[]) send(FRAME_26, "getLatestRawScanResult"));
        assertNull(call("getLatestRawScanResult", null));

        // After dispose, a frame sent to the port gives no raw result.
        assertEquals(true, call("dispose", null));
        assertNull(send(FRAME_26, "getLatestRawScanResult"));
    }

    @Test
    public void allZeroReadIsIgnoredAndBadCrcGivesNoResult() throws Exception {
        init();
        // Six zero bytes are dropped, while "000001" below, which is not all zero, comes back raw.
        assertNull(send("000000000000", "getLatestRawScanResult"));
        assertArrayEquals(parseHexStringToArray("000001"), (byte[]) send("000001", "getLatestRawScanResult"));

        // A frame whose CRC does not match is consumed and gives null
        assertNull(send(FRAME_26.substring(0, FRAME_26.length() - 2) + "1E", "getLatestParsedScanResult"));
        // The bad frame left no raw result either.
        assertNull(call("getLatestRawScanResult", null));
    }
}
