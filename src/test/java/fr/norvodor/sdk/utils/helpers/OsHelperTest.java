/*
 * Checks how OsHelper and CpcOs classify the device from the Build model, device and SDK level,
 * how they pick the system service package from the installed ones, and how OsHelper fetches the
 * serial number. Build fields are changed through ShadowBuild and reflection, and packages are
 * installed into Robolectric's package manager. The system info service is either made bindable
 * through ServiceStandIns.serve or declared unbindable. getSerial answers through a callback, so
 * the serial helper pumps the main looper until that callback replaces its placeholder.
 */
package fr.norvodor.sdk.utils.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;

import fr.norvodor.sdk.core.Defines;
import fr.norvodor.sdk.utils.service.ServiceStandIns;
import fr.norvodor.service.system.SystemInfoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Device family from Build values, the system service package among the installed ones,
 * and the serial number from the device's system service.
 */
@RunWith(RobolectricTestRunner.class)
public class OsHelperTest {

    /**
     * Robolectric's application for the test; packages are installed into it and services are
     * bound through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers an installed package with only its name filled in, so package lookup sees nothing
     * but the name.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String serial() throws InterruptedException {
        // The "pending" sentinel tells an answer that has not come yet apart from a null answer,
        // which the no-service test expects.
        final AtomicReference<String> serial = new AtomicReference<>("pending");
        OsHelper.getSerial(app, serial::set);
        // Polls up to 300 rounds of looper idle plus a 10 ms sleep, about 3 seconds. If the
        // callback never fires, the placeholder is returned and the assertion fails on it.
        for (int i = 0; i < 300 && "pending".equals(serial.get()); i++) {
            // Idling runs whatever the bind or the callback posted to the main thread; the sleep
            // leaves time for work on other threads.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return serial.get();
    }

    @Test
    public void readsTheSerialThroughTheSystemService() throws Exception {
        // The serial set on Build is what the served SystemInfoService is expected to report back
        // through its binder.
        ShadowBuild.setSerial("CONE0042");
        // Makes the system info bind action resolve to SystemInfoService inside this app's own
        // package.
        ServiceStandIns.serve(app, Defines.IntentDefines.INTENT_ACTION_SYSTEM_INFO_BIND,
                app.getPackageName(), SystemInfoService.class);

        assertEquals("CONE0042", serial());
    }

    @Test
    public void noSystemServiceGivesANullSerial() throws Exception {
        // With the action unbindable the bind fails, and getSerial is expected to call back with
        // null rather than never answer.
        shadowOf(app).declareActionUnbindable(Defines.IntentDefines.INTENT_ACTION_SYSTEM_INFO_BIND);

        assertNull(serial());
    }

    @Test
    public void tellsTheDeviceFamilyFromBuildValues() {
        // Model RapID-S2 counts as Cone. isConeV2 is false at the starting SDK level and true once
        // SDK_INT is 27, when isConeO also holds.
        ShadowBuild.setModel("RapID-S2");
        assertTrue(OsHelper.isCone());
        assertFalse(OsHelper.isConeV2());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        assertTrue(OsHelper.isConeV2());
        assertTrue(OsHelper.isConeO());
        // SDK_INT is set to 35 so that the later checks no longer run at level 27.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);

        // The model alone makes this a C5 and not a Cone, and CpcOs agrees with OsHelper.
        ShadowBuild.setModel("C-five(WOS)");
        assertFalse(OsHelper.isCone());
        assertTrue(OsHelper.isC5());
        assertTrue(CpcOs.isC5());

        // The model is set to x so that the following cases turn on Build.DEVICE alone.
        ShadowBuild.setModel("x");
        ShadowBuild.setDevice("ACCESS-er");
        assertTrue(OsHelper.isAccess());
        ShadowBuild.setDevice("C-eight");
        assertTrue(OsHelper.isC8());
        assertTrue(CpcOs.isC8());
        // Device msm8953_64 counts as IdPlatformV2 for OsHelper, while CpcOs.isIdPlatform stays
        // false for it.
        ShadowBuild.setDevice("msm8953_64");
        assertTrue(OsHelper.isIdPlatformV2());
        assertFalse(CpcOs.isIdPlatform());
    }

    @Test
    public void findsTheSystemServicePackageOfTheDevice() {
        ShadowBuild.setModel("C-five");
        ShadowBuild.setId("90.0.7");
        install("com.example.other");
        // Of the two installed packages, only the cfivedebug one is picked, and both helpers
        // return it; com.example.other is passed over.
        install("fr.norvodor.service.cfivedebug");

        assertEquals("fr.norvodor.service.cfivedebug", OsHelper.getSystemServicePackage(app));
        assertEquals("fr.norvodor.service.cfivedebug", CpcOs.getSystemServicePackage(app));
    }

    @Test
    public void theDevicesOwnServiceComesBeforeTheGenericOne() {
        ShadowBuild.setModel("C-five");
        ShadowBuild.setId("12.0.1");
        // Both the generic fr.norvodor.service and the model's own cfive package are installed,
        // and the model's own package wins.
        install("fr.norvodor.service");
        install("fr.norvodor.service.cfive");

        assertEquals("fr.norvodor.service.cfive", OsHelper.getSystemServicePackage(app));
    }

    @Test
    public void withoutItsOwnServiceFallsBackToAnotherOrTheBaseName() {
        ShadowBuild.setModel("C-five");
        ShadowBuild.setId("12.0.1");
        // With nothing installed, OsHelper returns the app's own package name, while CpcOs returns
        // the model's service name fr.norvodor.service.cfive.
        assertEquals(app.getPackageName(), OsHelper.getSystemServicePackage(app));
        assertEquals("fr.norvodor.service.cfive", CpcOs.getSystemServicePackage(app));

        // Once another device's package (cone) is installed, both helpers fall back to it instead.
        install("fr.norvodor.service.cone");
        assertEquals("fr.norvodor.service.cone", OsHelper.getSystemServicePackage(app));
        assertEquals("fr.norvodor.service.cone", CpcOs.getSystemServicePackage(app));
    }
}
