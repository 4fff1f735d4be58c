/*
 * Gets a SystemFilesConnector from SystemFilesConnectorManager's RxJava source and reads it
 * through a TestObserver. The first test puts battery file contents in SystemFileService and maps
 * the bind intent (action SERVICE_ACTION_BIND, this app's package) to that service's binder, then
 * checks that each getter parses its file and that close marks the connector closed. The second
 * makes that action unbindable and expects a ResultException carrying SERVICE_NOT_FOUND. tearDown
 * resets the service's files so values do not carry between tests.
 */
package fr.norvodor.sdk.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import fr.norvodor.sdk.core.Defines.BatteryDefines;
import fr.norvodor.sdk.hdk.system.GpioDevice;
import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.service.battery.SystemFileService;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Battery readings through SystemFilesConnector from the device's battery service.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemFilesConnectorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same manager hands out the connector and later reports whether it is closed.
     */
    private final SystemFilesConnector.SystemFilesConnectorManager manager =
            SystemFilesConnector.SystemFilesConnectorManager.Companion.get();

    @After
    public void tearDown() {
        SystemFileService.reset();
    }

    /**
     * Blocks until the observer has a value or an error, so it returns for both the success and
     * the failure case.
     */
    private static <T> TestObserver<T> await(TestObserver<T> observer) throws InterruptedException {
        GpioDevice.await(() -> observer.valueCount() + observer.errorCount() > 0);
        return observer;
    }

    @Test
    public void readsTheBatteryFilesThroughTheService() throws Exception {
        // The trailing newline must not break parsing: "87\n" reads back as 87.0.
        SystemFileService.setFile(BatteryDefines.CAPACITY_PATH, "87\n");
        SystemFileService.setFile(BatteryDefines.TEMP_PATH, "253");
        SystemFileService.setFile(BatteryDefines.VOLTAGE_NOW_PATH, "3987000");
        // A negative current must keep its sign.
        SystemFileService.setFile(BatteryDefines.CURRENT_NOW_PATH, "-215000");
        SystemFileService.setFile(BatteryDefines.PRESENT_PATH, "1");
        SystemFileService.setFile(BatteryDefines.HEALTH_PATH, "Good");
        SystemFileService.setFile(BatteryDefines.STATUS_PATH, "Discharging");
        // Action and package must match the intent the connector binds with, or the bind finds no
        // service.
        Intent bind = new Intent(SystemFilesConnectorKt.SERVICE_ACTION_BIND).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, SystemFileService.class),
                Robolectric.buildService(SystemFileService.class).create().get().onBind(bind));

        // The first and only connector emitted.
        SystemFilesConnector connector = await(manager.getConnector(app).test()).values().get(0);

        // A delta of 0 means each file must parse to exactly the number written, e.g. "3987000" to
        // 3987000.0.
        assertEquals(87.0, connector.getCapacity(), 0);
        assertEquals(253.0, connector.getTemp(), 0);
        assertEquals(3987000.0, connector.getVoltage(), 0);
        assertEquals(-215000.0, connector.getCurrent(), 0);
        assertEquals(1.0, connector.getPresent(), 0);
        assertEquals("Good", connector.getHealth());
        assertEquals("Discharging", connector.getStatus());

        connector.close();
        assertTrue(manager.isClosed(connector));
    }

    @Test
    public void noBatteryServiceGivesServiceNotFound() throws Exception {
        // Makes the bind fail, which the connector reports as an error, not a value.
        shadowOf(app).declareActionUnbindable(SystemFilesConnectorKt.SERVICE_ACTION_BIND);

        TestObserver<SystemFilesConnector> observer = await(manager.getConnector(app).test());

        // Type checked before the cast, so any other error fails the assertion.
        observer.assertError(e -> e instanceof CpcResult.ResultException
                && ((CpcResult.ResultException) e).getResult() == CpcResult.RESULT.SERVICE_NOT_FOUND);
    }
}
