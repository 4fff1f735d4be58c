package fr.norvodor.sdk.hdk.cone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * S3 on a C-One v2 (Android 8.1): the external port's pins over the GPIO service.
 */
@RunWith(RobolectricTestRunner.class)
public class GpioPortTest {

    @Rule
    public TemporaryFolder hdkRoot = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // GpioPort takes its pin prefix when it loads, so the device is a C-One v2 from the start.
        ShadowBuild.setModel("C-One");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        System.setProperty("hdk.root", hdkRoot.getRoot().getPath());
        for (String name : new String[]{"COUT1", "CINPUT1", "INPUT"}) {
            node(name, "0");
        }
        Intent bind = new Intent(GpioService.BIND).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, GpioService.class),
                Robolectric.buildService(GpioService.class).create().get().onBind(bind));
    }

    @After
    public void tearDown() {
        GpioPort.GpioManager.get().close();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    private void node(String name, String value) throws Exception {
        File file = new File(hdkRoot.getRoot(), "dev/EXTERNAL_PORT_" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), value.getBytes(StandardCharsets.US_ASCII));
    }

    private String level(String name) throws Exception {
        return new String(Files.readAllBytes(new File(hdkRoot.getRoot(), "dev/EXTERNAL_PORT_" + name).toPath()),
                StandardCharsets.US_ASCII).trim();
    }

    private static <T> TestObserver<T> await(TestObserver<T> observer, int count) throws InterruptedException {
        for (int i = 0; i < 300 && observer.valueCount() < count && observer.errorCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return observer;
    }

    @Test
    public void setThenGetGivesTheValueBackAndInputsFollowTheDevice() throws Exception {
        GpioPort port = await(GpioPort.GpioManager.get().getGpioSingle(app).test(), 1).values().get(0);

        assertEquals(RESULT.OK, port.setPin1(GpioPort.PIN_UP));
        assertTrue(port.getOutPin1());
        assertEquals("1", level("COUT1"));

        assertFalse(port.getInPin1());
        node("CINPUT1", "1");
        assertTrue(port.getInPin1());

        // No COUT2 node on this device.
        assertEquals(RESULT.OPEN_FAIL, port.setPin2(GpioPort.PIN_UP));
    }

    @Test
    public void observeInputPin4ReadsTheInputNode() throws Exception {
        TestObserver<Boolean> observer = GpioPort.observeInputPin4(app, 20, TimeUnit.MILLISECONDS).test();
        await(observer, 1);
        assertFalse(observer.values().get(0));

        node("INPUT", "1");
        for (int i = 0; i < 300 && !observer.values().contains(true); i++) {
            Thread.sleep(10);
        }
        assertTrue(observer.values().contains(true));
        observer.dispose();
    }
}
