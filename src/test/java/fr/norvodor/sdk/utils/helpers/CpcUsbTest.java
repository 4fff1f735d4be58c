/*
 * Checks CpcUsb, UsbHelper, RxUsbHelper and UsbUtils against Robolectric's USB manager. plug
 * registers a device whose name is a file path in a temporary folder, so a test can make its node
 * exist or not, and it sets whether permission is already granted. The tests cover waiting for a
 * device to appear, asking for and answering permission, and the timeouts. Note the argument
 * order: CpcUsb takes PID before VID, while UsbHelper and RxUsbHelper take VID before PID.
 */
package fr.norvodor.sdk.utils.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import fr.norvodor.sdk.power.utils.UsbUtils;
import fr.norvodor.sdk.utils.core.CpcResult.RESULT;
import fr.norvodor.sdk.utils.usb.RxUsbHelper;
import fr.norvodor.sdk.utils.usb.UsbHelper;
import fr.norvodor.sdk.utils.usb.UsbId;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Waiting for a USB device and for the permission to use it, under Robolectric's USB manager.
 */
@RunWith(RobolectricTestRunner.class)
public class CpcUsbTest {

    /**
     * Vendor and product ids shared by every plugged device; 0x1111 stands for another product of
     * the same vendor.
     */
    private static final int VID = 0x076B;
    private static final int PID = 0x5427;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private UsbManager usbManager;

    @Before
    public void setUp() {
        usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
    }

    /** A device on the bus; its node exists when nodeExists. */
    private UsbDevice plug(int vid, int pid, boolean nodeExists, boolean permitted) throws Exception {
        // One node file per vendor/product pair, so two plugged devices never share a path.
        File node = new File(tmp.getRoot(), "bus-" + vid + "-" + pid);
        if (nodeExists) {
            assertTrue(node.createNewFile());
        }
        // The serial reader stub answers "SN1" to any package that asks.
        UsbDevice device = new UsbDevice.Builder(node.getPath(), vid, pid, 0, 0, 0, "maker",
                "reader", "1.0", new UsbConfiguration[0], "SN1", false, false, false, false,
                false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN1";
                    }
                });
        shadowOf(usbManager).addOrUpdateUsbDevice(device, permitted);
        return device;
    }

    @Test
    public void waitsForTheDeviceThenAsksPermission() throws Exception {
        plug(VID, PID, true, false);

        // 10 is the number of waiting steps. The device is present at once, so OK comes back
        // without a timeout.
        assertEquals(RESULT.OK, CpcUsb.waitingForDeviceConnected(app, PID, VID, 10));
        assertEquals(RESULT.OK, CpcUsb.getUsbAuthorization(app, PID, VID, null, 10));
        assertEquals(RESULT.OK, UsbHelper.getUsbPermission(app, VID, PID, 1, TimeUnit.SECONDS));
        // Only the one device matches this VID/PID pair.
        assertEquals(1, CpcUsb.countDevice(app, VID, PID));
    }

    @Test
    public void permissionRepliesGoToThisAppAndCanCarryTheGrant() throws Exception {
        plug(VID, PID, true, false);
        assertEquals(RESULT.OK, CpcUsb.getUsbAuthorization(app, PID, VID, null, 10));

        // FLAG_NO_CREATE returns a PendingIntent only if one with this action and package already
        // exists, which proves getUsbAuthorization created its reply intent.
        PendingIntent cpcUsb = PendingIntent.getBroadcast(app, 0, new Intent("fr.norvodor.permission.usb")
                .setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE);
        assertNotNull(cpcUsb);
        for (PendingIntent reply : new PendingIntent[]{cpcUsb, UsbHelper.getPermissionIntent(app)}) {
            // Both reply intents name this app's package, and both are mutable, so the permission
            // answer can add EXTRA_PERMISSION_GRANTED to them.
            assertEquals(app.getPackageName(), shadowOf(reply).getSavedIntent().getPackage());
            assertTrue((shadowOf(reply).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);
        }
    }

    @Test
    public void anAbsentDeviceTimesOutAfterTheGivenSteps() throws Exception {
        // The other product has a node but is not the one asked for. The listed product has no
        // node, so it does not count as connected.
        plug(VID, 0x1111, true, true);
        plug(VID, PID, false, true);

        long start = SystemClock.uptimeMillis();
        // Three steps take at least 300 ms, so each step waits at least 100 ms.
        assertEquals(RESULT.TIMEOUT, CpcUsb.waitingForDeviceConnected(app, PID, VID, 3));
        assertTrue(SystemClock.uptimeMillis() - start >= 300);
        // With zero steps and no node present, the result is NOT_CONNECTED instead of TIMEOUT.
        assertEquals(RESULT.NOT_CONNECTED, CpcUsb.getUsbAuthorization(app, PID, VID, null, 0));
        // The other product of the vendor matches the wildcard, the listed one without its node
        // does not.
        assertTrue(CpcUsb.isPidConnected(app, -1, VID));
        assertFalse(CpcUsb.isPidConnected(app, PID, VID));
        // The listed device has no node, so the wait for disconnection succeeds at once.
        assertEquals(RESULT.OK, CpcUsb.waitingForDeviceDisconnected(app, PID, VID, 0));
        // Ids that no device carries time out after the 200 ms given.
        assertEquals(RESULT.TIMEOUT, UsbHelper.waitingForDeviceConnected(app, 0x0001, 0x0002, 200,
                TimeUnit.MILLISECONDS));
    }

    @Test
    public void permissionResultFollowsTheAnswer() throws Exception {
        RxUsbHelper rx = new RxUsbHelper();
        rx.setConnectionTimeout(200, TimeUnit.MILLISECONDS);
        rx.setPermissionTimeout(300, TimeUnit.MILLISECONDS);

        // With no device, the 200 ms connection timeout ends the wait as NOT_CONNECTED.
        assertEquals(RESULT.NOT_CONNECTED, rx.getUsbPermissionResult(app, VID, PID).blockingGet());

        plug(VID, PID, true, false);
        // The device is present but nobody answers, so the 300 ms permission timeout gives
        // TIMEOUT.
        assertEquals(RESULT.TIMEOUT, rx.getUsbPermissionResult(app, VID, PID).blockingGet());

        rx.setPermissionTimeout(5, TimeUnit.SECONDS);
        TestObserver<RESULT> refused = rx.getUsbPermissionResult(app, VID, PID)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).test();
        Intent answer = new Intent(UsbHelper.ACTION_USB_PERMISSION)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
        // The request runs on an io thread and may register its receiver after the first
        // broadcast, so the refusal is resent every 10 ms (up to 300 times) until a value arrives.
        for (int i = 0; i < 300 && refused.valueCount() == 0; i++) {
            app.sendBroadcast(answer);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        refused.assertValue(RESULT.NOT_AUTHORIZED);
    }

    @Test
    public void usbUtilsWaitsForEachUsbDevice() throws Exception {
        plug(VID, PID, true, true);
        UsbUtils usbUtils = new UsbUtils();

        // The list holds UsbId.NONE and the plugged id. With Single.just(RESULT.IGNORE) as the
        // last argument, the result is OK.
        assertEquals(RESULT.OK, usbUtils.waitingForUsbDevice(app, true,
                java.util.Arrays.asList(UsbId.NONE, new UsbId(VID, PID)), Single.just(RESULT.IGNORE))
                .blockingGet());
    }
}
