/*
 * Reports the device as a C-One at SDK 27 and checks GpioPort over the GPIO service. Output pin 1
 * writes EXTERNAL_PORT_COUT1, input pin 1 follows EXTERNAL_PORT_CINPUT1 as the file changes, and
 * pin 2 fails with OPEN_FAIL because no node exists for it. tearDown closes the manager and puts
 * SDK_INT back to 35, so later tests do not see 27.
 */
package fr.norvodor.sdk.hdk.cone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import fr.norvodor.sdk.hdk.system.GpioDevice;
import fr.norvodor.sdk.utils.core.CpcResult.RESULT;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/**
 * On a C-One v2 (Android 8.1): the external port's pins over the GPIO service.
 */
@RunWith(RobolectricTestRunner.class)
public class GpioPortTest {

    /**
     * Root for the node files, fresh for each test.
     */
    @Rule
    public TemporaryFolder hdkRoot = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        GpioPort.GpioManager.get().close();
        // SDK_INT is a static field, so without this later tests would keep 27.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    @Test
    public void setThenGetGivesTheValueBackAndInputsFollowTheDevice() throws Exception {
        // GpioPort takes its pin prefix when it loads, so the device is a C-One v2 from the start.
        ShadowBuild.setModel("C-One");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        // Built after the model and SDK are set, so the node files use the C-One names.
        GpioDevice device = new GpioDevice(app, hdkRoot.getRoot());
        device.set("dev/EXTERNAL_PORT_COUT1", "0");
        device.set("dev/EXTERNAL_PORT_CINPUT1", "0");
        // Opening is asynchronous; the wait ensures a port exists before it is used.
        TestObserver<GpioPort> opened = GpioPort.GpioManager.get().getGpioSingle(app).test();
        GpioDevice.await(() -> opened.valueCount() > 0);
        GpioPort port = opened.values().get(0);

        // Setting pin 1 high must report OK, read back true and write "1" to the node.
        assertEquals(RESULT.OK, port.setPin1(GpioPort.PIN_UP));
        assertTrue(port.getOutPin1());
        assertEquals("1", device.get("dev/EXTERNAL_PORT_COUT1"));

        assertFalse(port.getInPin1());
        // A read right after the file change already sees "1", so each read reaches the node with
        // no cached value.
        device.set("dev/EXTERNAL_PORT_CINPUT1", "1");
        assertTrue(port.getInPin1());

        // No COUT2 node on this device.
        assertEquals(RESULT.OPEN_FAIL, port.setPin2(GpioPort.PIN_UP));
    }
}
