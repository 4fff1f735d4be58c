/*
 * Tests PowerManager end to end against pin nodes under a temporary folder, plus a bound Id2mp
 * service for the HAL cases. Each test registers Recorder listeners that append one line per event
 * to the shared heard list. It then waits through awaitHeard for an exact count before checking
 * texts and pin levels. setUp writes VCC_EN low for every test, while IO_EN is created only by
 * tests that want the service to open it. tearDown releases the manager and closes the
 * GpioManager, so no binding or listener carries into the next test. The last test uses
 * ContextWrapper subclasses to record which context unbinds the HAL.
 */
package fr.norvodor.sdk.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import fr.norvodor.sdk.hdk.access.GpioPort;
import fr.norvodor.sdk.hdk.idplatform.IdPlatformDevice;
import fr.norvodor.sdk.hdk.idplatform.system.HalController;
import fr.norvodor.sdk.hdk.idplatform.system.HalControllerManager;
import fr.norvodor.sdk.hdk.system.GpioDevice;
import fr.norvodor.sdk.power.api.PowerListener;
import fr.norvodor.sdk.power.api.peripheral.Peripheral;
import fr.norvodor.sdk.power.impl.access.AccessPeripheral;
import fr.norvodor.sdk.power.impl.dummy.DummyPeripheral;
import fr.norvodor.sdk.power.impl.idplatform.IdPlatformPeripheral;
import fr.norvodor.sdk.power.utils.PowerAble;
import fr.norvodor.sdk.utils.core.CpcResult.RESULT;
import fr.norvodor.service.powermgmt.Id2mp;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * PowerManager powers peripherals through their descriptors and tells the listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerManagerTest {

    /**
     * Pin node paths relative to the temporary root. Whether IO_EN exists decides whether the GPIO
     * service can open it, which is how one test forces a failure.
     */
    private static final String IO_EN = "dev/EXTEND_IO_EN";
    private static final String VCC_EN = "dev/EXTEND_VCC_EN";

    /**
     * A new folder for each test, so pin levels written by one test are not seen by another.
     */
    @Rule
    public TemporaryFolder hdkRoot = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * tearDown calls releaseAndUnregister on this object after each test.
     */
    private final PowerManager pm = PowerManager.get();
    /**
     * A thread-safe list, because listener calls may come from a thread other than the test's
     * while awaitHeard polls its size.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Registered without a peripheral filter; its lines start with "all".
     */
    private final PowerListener listener = new Recorder("all");
    private GpioDevice device;

    /**
     * Formats each event as name, up or down, the RESULT and the peripheral. For example, listener
     * "all" hearing RESULT.OK for DummyPeripheral.NO_OP adds "all up OK NO_OP", so tests can tell
     * listeners apart by name.
     */
    private class Recorder implements PowerListener {
        private final String name;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public void onPowerUp(RESULT res, Peripheral peripheral) {
            heard.add(name + " up " + res + " " + peripheral);
        }

        @Override
        public void onPowerDown(RESULT res, Peripheral peripheral) {
            heard.add(name + " down " + res + " " + peripheral);
        }
    }

    @Before
    public void setUp() throws Exception {
        // GpioDevice gets the test's temporary root, and set and get address the IO_EN and VCC_EN
        // paths under it.
        device = new GpioDevice(app, hdkRoot.getRoot());
        // IO_EN's node is made by the tests that need it.
        device.set(VCC_EN, "0");
    }

    @After
    public void tearDown() {
        pm.releaseAndUnregister();
        // Each test starts with the GPIO service unbound.
        GpioPort.GpioManager.get().close();
    }

    /**
     * Polls until at least count lines arrive, then asserts exactly count, so an extra or
     * duplicate callback fails the test instead of passing unnoticed. The list itself is the
     * assertion message, to show what was heard.
     */
    private void awaitHeard(int count) throws InterruptedException {
        GpioDevice.await(() -> heard.size() >= count);
        assertEquals(heard.toString(), count, heard.size());
    }

    @Test
    public void accessPeripheralPowersOnAndOffThroughTheGpioService() throws Exception {
        ShadowBuild.setDevice("access");
        // Creates the IO_EN node at level 0 so the GPIO service can open it.
        device.set(IO_EN, "0");
        pm.registerListener(listener);

        // The listener is waited for rather than assumed done when powerOn returns.
        pm.powerOn(app, AccessPeripheral.RFID_CAEN_R1270C_GPIO);
        awaitHeard(1);
        assertEquals("all up OK RFID_CAEN_R1270C_GPIO", heard.get(0));
        // Power-up drives both pins to "1" and power-down drives both back to "0".
        assertEquals("1", device.get(IO_EN));
        assertEquals("1", device.get(VCC_EN));

        pm.powerOff(app, AccessPeripheral.RFID_CAEN_R1270C_GPIO);
        awaitHeard(2);
        assertEquals("all down OK RFID_CAEN_R1270C_GPIO", heard.get(1));
        assertEquals("0", device.get(IO_EN));
        assertEquals("0", device.get(VCC_EN));

        // Releasing unbinds the GPIO service (pins keep their level); the next request binds
        // again. As on Android, an unbind tells the connection nothing.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        pm.releaseResources();
        // No binding is left after release, so the next powerOn has to bind again and must still
        // be answered.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        pm.powerOn(app, AccessPeripheral.RFID_CAEN_R1270C_GPIO);
        awaitHeard(3);
        assertEquals("all up OK RFID_CAEN_R1270C_GPIO", heard.get(2));
    }

    @Test
    public void requestsMadeWhileTheServiceBindsAreAllAnswered() throws Exception {
        device.set(IO_EN, "0");
        pm.registerListener(listener);

        // Both requests are sent back to back before any binding exists. Each must be answered
        // once, in either order, so contains is used instead of indexes, and the exact count of 2
        // rules out duplicates.
        pm.powerOn(app, AccessPeripheral.RFID_CAEN_R1270C_GPIO);
        pm.powerOn(app, AccessPeripheral.RFID_ASK_UCM108_GPIO);
        awaitHeard(2);

        assertTrue(heard.toString(), heard.contains("all up OK RFID_CAEN_R1270C_GPIO"));
        assertTrue(heard.toString(), heard.contains("all up OK RFID_ASK_UCM108_GPIO"));
    }

    @Test
    public void aPinTheServiceRefusesGivesItsErrorToListeners() throws Exception {
        // No IO_EN node: the GPIO service cannot open it.
        pm.registerListener(listener);

        pm.powerOn(app, AccessPeripheral.RFID_CAEN_R1270C_GPIO);
        awaitHeard(1);

        // The failure to open the pin comes back as OPEN_FAIL in the up callback rather than as an
        // exception.
        assertEquals("all up OPEN_FAIL RFID_CAEN_R1270C_GPIO", heard.get(0));
        // IO_EN comes first, so VCC_EN is left alone.
        assertEquals("0", device.get(VCC_EN));
    }

    @Test
    public void listenersHearOnlyWhatTheyRegisteredFor() throws Exception {
        PowerListener posted = new Recorder("posted");
        pm.registerListener(listener);
        // Filtered to one access peripheral, so it must stay silent for NO_OP; awaitHeard's exact
        // count of 2 catches it if it speaks.
        pm.registerListener(new Recorder("caen"), AccessPeripheral.RFID_CAEN_R1270C_GPIO);
        // Registered with a Handler on the main looper, so its callbacks are delivered through
        // that Handler.
        pm.registerListener(posted, new Handler(Looper.getMainLooper()));

        pm.powerOn(app, DummyPeripheral.NO_OP);
        awaitHeard(2);
        assertTrue(heard.toString(), heard.contains("all up OK NO_OP"));
        assertTrue(heard.toString(), heard.contains("posted up OK NO_OP"));

        // Unregistering the plain listener also drops its handler wrapper.
        heard.clear();
        // posted was registered with a Handler, yet unregistering it by the plain listener must
        // still remove it; only "all" may hear the power-down.
        pm.unregisterListener(posted);
        pm.powerOff(app, DummyPeripheral.NO_OP);
        awaitHeard(1);
        assertEquals("all down OK NO_OP", heard.get(0));
    }

    @Test
    public void powerSyncBlocksForTheSameResult() throws Exception {
        device.set(IO_EN, "0");
        AtomicReference<RESULT> result = new AtomicReference<>();
        PowerAble powerAble = new PowerAble(AccessPeripheral.RFID_CAEN_R1270C_GPIO);
        // powerSync is called off the test thread; the test waits for that thread to end, then
        // reads the result it stored.
        Thread caller = new Thread(() -> result.set(powerAble.powerSync(app, true)));
        caller.start();
        GpioDevice.await(() -> !caller.isAlive());

        assertEquals(RESULT.OK, result.get());
        assertEquals("1", device.get(IO_EN));
        // For NO_OP, powerSync(false) returns OK even when called on the test thread.
        assertEquals(RESULT.OK, new PowerAble(DummyPeripheral.NO_OP).powerSync(app, false));
    }

    @Test
    public void idPlatformPeripheralPowersThroughTheHal() throws Exception {
        ShadowBuild.setModel("S700");
        // Id2mp keeps its plugged ports in static state; after powerOn, isPowered shows that
        // FINGERPRINT was routed to this port.
        Id2mp.plug(Id2mp.USB, "CBM_USB1");
        Intent bind = new Intent("fr.norvodor.service.power.IdPlatform.BIND").setPackage(app.getPackageName())
                .setComponent(new ComponentName(app.getPackageName(), "fr.norvodor.service.powermgmt.Id2mp"));
        // Routes bindService for this intent to an Id2mp created in process by Robolectric, so the
        // HAL calls reach it directly.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.setupService(Id2mp.class).onBind(bind));
        pm.registerListener(listener);

        pm.powerOn(app, IdPlatformPeripheral.FINGERPRINT);
        awaitHeard(1);
        assertEquals("all up OK FINGERPRINT", heard.get(0));
        assertTrue(Id2mp.isPowered(Id2mp.USB, "CBM_USB1"));
        // The same power state is read back through the controller that HalControllerManager hands
        // out, for the CBM device.
        assertTrue(HalControllerManager.get().getHalControllerSingle(app).blockingGet()
                .getPower(IdPlatformDevice.CBM));

        // Nothing of the OCR type is fitted.
        pm.powerOn(app, IdPlatformPeripheral.OCR);
        awaitHeard(2);
        assertEquals("all up INVALID_PARAM OCR", heard.get(1));
        // Clears Id2mp's static state so later tests start with nothing plugged.
        Id2mp.reset();
    }

    @Test
    public void theHalIsReleasedThroughTheContextThatBoundIt() throws Exception {
        ShadowBuild.setModel("S700");
        Intent bind = new Intent("fr.norvodor.service.power.IdPlatform.BIND").setPackage(app.getPackageName())
                .setComponent(new ComponentName(app.getPackageName(), "fr.norvodor.service.powermgmt.Id2mp"));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.setupService(Id2mp.class).onBind(bind));
        List<String> unbound = new CopyOnWriteArrayList<>();
        HalControllerManager hal = HalControllerManager.get();

        // The first request binds through its Unbinder; the test waits until the controller has
        // been emitted.
        TestObserver<HalController> first = hal.getHalControllerSingle(new Unbinder(unbound, "first")).test();
        GpioDevice.await(() -> first.valueCount() > 0);
        // The second request is checked without waiting: its value must already be there.
        hal.getHalControllerSingle(new Unbinder(unbound, "second")).test().assertValueCount(1);
        hal.release();
        // Only "first" unbinds. release goes through the context that made the binding, not
        // through the latest caller.
        assertEquals("[first]", unbound.toString());
    }

    /**
     * Records its name on each unbindService call before passing the call on to the application,
     * so the test sees which wrapper released the binding.
     */
    private class Unbinder extends ContextWrapper {
        private final List<String> unbound;
        private final String name;

        Unbinder(List<String> unbound, String name) {
            super(app);
            this.unbound = unbound;
            this.name = name;
        }

        @Override
        public void unbindService(ServiceConnection conn) {
            unbound.add(name);
            super.unbindService(conn);
        }
    }
}
