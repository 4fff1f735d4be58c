package fr.norvodor.sdk.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Process;

import fr.norvodor.sdk.utils.core.CpcHolder;
import fr.norvodor.sdk.utils.core.CpcResult.RESULT;
import fr.norvodor.sdk.utils.helpers.CpcSettings;
import fr.norvodor.sdk.utils.service.ServiceStandIns;
import fr.norvodor.service.settings.CpcSettingsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Settings/SettingsManager and Nfc against the device's settings service, CpcSettings by
 * startService, and Nfc.enableBySystem on the NFC adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static final String BIND = "fr.norvodor.service.settings.BIND";
    private static final String SYSTEM_SERVICES = "fr.norvodor.service.cone";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private CpcSettingsService service;

    @Before
    public void setUp() {
        // The package has to exist in the package manager for a bind or start aimed at it to
        // resolve.
        PackageInfo services = new PackageInfo();
        services.packageName = SYSTEM_SERVICES;
        shadowOf(app.getPackageManager()).installPackage(services);
        service = ServiceStandIns.serve(app, BIND, SYSTEM_SERVICES, CpcSettingsService.class);
    }

    /** Runs a blocking call off the main thread, as a caller must, while the main looper runs. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        // Each call gets a new single-thread executor, so blocking calls never share a worker.
        Future<T> future = Executors.newSingleThreadExecutor().submit(call);
        // Idles the main looper up to 500 times, 10 ms apart (about 5 s), so service connection
        // callbacks can be delivered while the worker waits on them.
        for (int i = 0; i < 500 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Robolectric tells a connection it is disconnected when it is unbound: let that pass
        shadowOf(Looper.getMainLooper()).idle();
        return future.get();
    }

    @Test
    public void putsEachKindOfSettingThroughTheService() throws Exception {
        // The test connector's result is awaited, and its first Settings value is taken.
        Settings settings = ServiceStandIns.await(SettingsManager.get().getConnector(app).test()).values().get(0);

        assertEquals(RESULT.OK, settings.putGlobal("wifi_sleep_policy", 2));
        assertEquals(RESULT.OK, settings.putSecure("long_press_timeout", 1.5f));
        assertEquals(RESULT.OK, settings.putSystem("screen_off_timeout", 60000L));
        assertEquals(RESULT.OK, settings.putCustom("beep", true));

        // Every value is stored as text: 2 becomes "2", 1.5f becomes "1.5", 60000L becomes
        // "60000". The custom value stays in the service's own store, not in the provider.
        assertEquals("2", android.provider.Settings.Global.getString(resolver, "wifi_sleep_policy"));
        assertEquals("1.5", android.provider.Settings.Secure.getString(resolver, "long_press_timeout"));
        assertEquals("60000", android.provider.Settings.System.getString(resolver, "screen_off_timeout"));
        assertEquals("true", service.getCustom("beep"));
        settings.close();
        assertTrue(settings.isClosed());
    }

    @Test
    public void closeUnbindsAfterTheCallersContextIsGone() throws Exception {
        ContextWrapper caller = new ContextWrapper(app);
        WeakReference<Context> gone = new WeakReference<>(caller);
        Settings settings = ServiceStandIns.await(SettingsManager.get().getConnector(caller).test()).values().get(0);
        caller = null;
        // Forces collection up to 100 times, so the caller's context is gone before close runs.
        for (int i = 0; i < 100 && gone.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(gone.get());

        settings.close();
        // close still unbinds through the application even though the caller's context was
        // collected, which leaves exactly one unbound connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void nfcIsSetThroughTheCustomSetting() throws Exception {
        assertEquals(RESULT.OK, offMain(() -> Nfc.enableSync(app, false)));
        assertEquals("false", service.getCustom("nfc"));

        final CpcHolder<RESULT> result = new CpcHolder<>(null);
        // enable reports through a callback, so the loop idles the main looper until a result
        // arrives or about 5 s pass.
        Nfc.enable(app, true, result::setValue);
        for (int i = 0; i < 500 && result.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(RESULT.OK, result.getValue());
        assertEquals("true", service.getCustom("nfc"));
    }

    @Test
    public void nfcWithoutTheSettingsServiceIsAnError() throws Exception {
        // The bind action can no longer be bound, so the call returns ERROR and "nfc" is never
        // written.
        shadowOf(app).declareActionUnbindable(BIND);

        assertEquals(RESULT.ERROR, offMain(() -> Nfc.enableSync(app, true)));
        assertNull(service.getCustom("nfc"));
    }

    @Test
    public void nfcBySystemNeedsTheSystemUid() {
        // The device claims an NFC feature, so only the uid check decides the first result.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);

        assertEquals(RESULT.NOT_AUTHORIZED, Nfc.enableBySystem(app, true));
        app.getApplicationInfo().uid = Process.SYSTEM_UID;
        assertEquals(RESULT.OK, Nfc.enableBySystem(app, true));
        assertTrue(NfcAdapter.getDefaultAdapter(app).isEnabled());
        assertEquals(RESULT.OK, Nfc.enableBySystem(app, false));
        assertFalse(NfcAdapter.getDefaultAdapter(app).isEnabled());
    }

    @Test
    public void cpcSettingsStartsTheServiceWithTheTableAndValue() {
        CpcSettings.setSetting(app, CpcSettings.SettingType.System, "screen_brightness", 120);
        CpcSettings.setSetting(app, CpcSettings.SettingType.Global, "auto_time", "0");

        // One intent per setSetting call, taken in order. Each one is run through a freshly built
        // service, because CpcSettings itself only starts the service. The int 120 arrives as the
        // text "120".
        for (int i = 0; i < 2; i++) {
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(SYSTEM_SERVICES, started.getPackage());
            Robolectric.buildService(CpcSettingsService.class, started).create().startCommand(0, 1);
        }
        assertEquals("120", android.provider.Settings.System.getString(resolver, "screen_brightness"));
        assertEquals("0", android.provider.Settings.Global.getString(resolver, "auto_time"));
    }
}
