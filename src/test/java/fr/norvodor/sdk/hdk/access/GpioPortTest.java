/*
 * Reports the device as "access" and points a GpioDevice at a temporary folder, with EXTEND_GPIO1
 * and EXTEND_GPIO2 starting at "0". GpioPort, from GpioManager's single, writes and reads those
 * node files through the GPIO service. observeGpio emits an input's value as the file changes, and
 * the deprecated ExpansionPort drives the same nodes in-process. tearDown closes the manager, so
 * each test opens its port anew.
 */
package fr.norvodor.sdk.hdk.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import fr.norvodor.sdk.hdk.system.GpioDevice;
import fr.norvodor.sdk.utils.core.CpcResult.RESULT;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.TimeUnit;

/**
 * On an Access device: the expansion port's pins over the GPIO service, and the older
 * in-process ExpansionPort.
 */
@RunWith(RobolectricTestRunner.class)
public class GpioPortTest {

    /**
     * A fresh folder per test, so node files never carry over.
     */
    @Rule
    public TemporaryFolder hdkRoot = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private GpioDevice device;

    @Before
    public void setUp() throws Exception {
        // The device name is set before the nodes and port exist.
        ShadowBuild.setDevice("access");
        device = new GpioDevice(app, hdkRoot.getRoot());
        // Both pins start low, so the first reads give false.
        device.set("dev/EXTEND_GPIO1", "0");
        device.set("dev/EXTEND_GPIO2", "0");
    }

    @After
    public void tearDown() {
        GpioPort.GpioManager.get().close();
    }

    @Test
    public void setThenGetGivesTheValueBackOrTheRefusal() throws Exception {
        // The port arrives asynchronously; the test waits for the first value.
        TestObserver<GpioPort> opened = GpioPort.GpioManager.get().getGpioSingle(app).test();
        GpioDevice.await(() -> opened.valueCount() > 0);
        GpioPort port = opened.values().get(0);

        // Each write is checked three ways: the result, the getter, and the node file holding "1"
        // or "0".
        assertEquals(RESULT.OK, port.setGpio1(GpioPort.PIN_UP));
        assertTrue(port.getGpio1());
        assertEquals("1", device.get("dev/EXTEND_GPIO1"));
        assertEquals(RESULT.OK, port.setGpio1(GpioPort.PIN_DOWN));
        assertFalse(port.getGpio1());
        assertEquals("0", device.get("dev/EXTEND_GPIO1"));

        // This device has no VCC_EN node: the service refuses the pin.
        assertEquals(RESULT.OPEN_FAIL, port.setVccEn(true));
        // After the refused write, the getter reports false.
        assertFalse(port.getVccEn());
    }

    @Test
    public void observeGpioReportsAChangeTheDeviceMakes() throws Exception {
        // The test then changes EXTEND_GPIO2, so the 2 selects that pin here.
        TestObserver<Boolean> observer = GpioPort.observeGpio(app, 2, 20, TimeUnit.MILLISECONDS).test();
        GpioDevice.await(() -> observer.valueCount() > 0);
        // The first value matches the node's initial "0".
        assertFalse(observer.values().get(0));

        device.set("dev/EXTEND_GPIO2", "1");
        // Writing "1" to the node must produce a true emission.
        GpioDevice.await(() -> observer.values().contains(true));
        assertTrue(observer.values().contains(true));

        // Disposing the last observer closes the input's connection to the service.
        observer.dispose();
        // Checked right after dispose, so the unbind happens during dispose.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void expansionPortDrivesThePinsInProcess() throws Exception {
        // The in-process call writes the node directly, and both getters read back true.
        assertEquals(RESULT.OK, ExpansionPort.setPin(app, ExpansionPort.EXTEND_GPIO2, true));
        assertTrue(ExpansionPort.getPin(ExpansionPort.EXTEND_GPIO2));
        assertTrue(ExpansionPort.getPinState(app, ExpansionPort.EXTEND_GPIO2));
        assertEquals("1", device.get("dev/EXTEND_GPIO2"));

        // Pin 9 is outside the port, so setPin returns INVALID_PARAM and getPin gives false.
        assertEquals(RESULT.INVALID_PARAM, ExpansionPort.setPin(app, 9, true));
        assertFalse(ExpansionPort.getPin(9));
    }
}
