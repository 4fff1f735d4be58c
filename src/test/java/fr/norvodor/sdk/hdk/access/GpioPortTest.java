package fr.norvodor.sdk.hdk.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import fr.norvodor.sdk.hdk.system.GpioService;
import fr.norvodor.sdk.utils.core.CpcResult.RESULT;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * S3 on an Access device: the expansion port's pins over the GPIO service, and the older
 * in-process ExpansionPort.
 */
@RunWith(RobolectricTestRunner.class)
public class GpioPortTest {

    @Rule
    public TemporaryFolder hdkRoot = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ShadowBuild.setDevice("access");
        System.setProperty("hdk.root", hdkRoot.getRoot().getPath());
        node("GPIO1", "0");
        node("GPIO2", "0");
        Intent bind = new Intent(GpioService.BIND).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, GpioService.class),
                Robolectric.buildService(GpioService.class).create().get().onBind(bind));
    }

    @After
    public void tearDown() {
        GpioPort.GpioManager.get().close();
    }

    private File node(String name, String value) throws Exception {
        File file = new File(hdkRoot.getRoot(), "dev/EXTEND_" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), value.getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    private String level(String name) throws Exception {
        return new String(Files.readAllBytes(new File(hdkRoot.getRoot(), "dev/EXTEND_" + name).toPath()),
                StandardCharsets.US_ASCII).trim();
    }

    private static <T> TestObserver<T> await(TestObserver<T> observer, int count) throws InterruptedException {
        for (int i = 0; i < 300 && observer.valueCount() < count && observer.errorCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return observer;
    }

    private GpioPort port() throws InterruptedException {
        return await(GpioPort.GpioManager.get().getGpioSingle(app).test(), 1).values().get(0);
    }

    @Test
    public void setThenGetGivesTheValueBack() throws Exception {
        GpioPort port = port();

        assertEquals(RESULT.OK, port.setGpio1(GpioPort.PIN_UP));
        assertTrue(port.getGpio1());
        assertEquals("1", level("GPIO1"));
        assertEquals(RESULT.OK, port.setGpio1(GpioPort.PIN_DOWN));
        assertFalse(port.getGpio1());
        assertEquals("0", level("GPIO1"));
    }

    @Test
    public void aPinWithoutNodeIsRefusedWithAnError() throws Exception {
        GpioPort port = port();

        // The device has no VCC_EN node here.
        assertEquals(RESULT.OPEN_FAIL, port.setVccEn(true));
        assertFalse(port.getVccEn());
    }

    @Test
    public void observeGpioReportsAChangeTheDeviceMakes() throws Exception {
        TestObserver<Boolean> observer = GpioPort.observeGpio(app, 2, 20, TimeUnit.MILLISECONDS).test();
        await(observer, 1);
        assertFalse(observer.values().get(0));

        node("GPIO2", "1");
        for (int i = 0; i < 300 && !observer.values().contains(true); i++) {
            Thread.sleep(10);
        }
        assertTrue(observer.values().contains(true));

        // Disposing the last observer closes the input's connection to the service.
        observer.dispose();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void expansionPortDrivesThePinsInProcess() throws Exception {
        assertEquals(RESULT.OK, ExpansionPort.setPin(app, ExpansionPort.EXTEND_GPIO2, true));
        assertTrue(ExpansionPort.getPin(ExpansionPort.EXTEND_GPIO2));
        assertTrue(ExpansionPort.getPinState(app, ExpansionPort.EXTEND_GPIO2));
        assertEquals("1", level("GPIO2"));

        assertEquals(RESULT.INVALID_PARAM, ExpansionPort.setPin(app, 9, true));
        assertFalse(ExpansionPort.getPin(9));
    }
}
