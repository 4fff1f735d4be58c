/*
 * Checks Mapper on each device path, chosen by the model or device name and, for one model, the
 * SDK level, against the remap services served for binding. connect gets the mapper from
 * Mapper.Factory's single on the io scheduler, waits for it and fails on an error. installApp adds
 * a launcher entry for shortcut mappings to resolve against, and setSdk rewrites
 * Build.VERSION.SDK_INT by reflection. Each test maps keys, intents and shortcuts, then reads them
 * back through the mapper and, where it holds the service's binder, through the service's own
 * interface.
 */
package fr.norvodor.sdk.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.KeyEvent;

import com.evderel.keyremap.RemapService;
import com.evderel.mapping.IRemapAPI;
import com.evderel.mapping.model.IntentType;

import fr.norvodor.sdk.mapping.Mapper.MappingType;
import fr.norvodor.sdk.mapping.Mapper.ProgKey;
import fr.norvodor.sdk.mapping.cone.gen1.Gen1MapperImpl;
import fr.norvodor.sdk.mapping.utils.MapperUtils;
import fr.norvodor.sdk.utils.service.ServiceStandIns;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/**
 * Mapper on each device path, against the device's remap service stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MapperTest {

    private static final String SCANNER = "com.example.scanner";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fixed component makes the intent comparable after its round trip through each service.
     */
    private final Intent scan = new Intent("com.example.SCAN")
            .setComponent(new ComponentName(SCANNER, SCANNER + ".ScanActivity"));

    private Mapper connect() throws InterruptedException {
        // Subscribing on the io scheduler runs the connection off the test thread while await
        // waits for it, and assertNoErrors turns a failed connection into a test failure.
        return ServiceStandIns.await(Mapper.Factory.getKeyMapperSingle(app).subscribeOn(Schedulers.io()).test())
                .assertNoErrors().values().get(0);
    }

    /** A launcher app as the package manager lists it. */
    private void installApp(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".MainActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    private static void setSdk(int sdk) {
        // SDK_INT is a static final field, so only reflection can change it; the tests put 35 back
        // in finally blocks.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @Test
    public void accessMapsKeysIntentsAndAppsOnServiceButtons() throws Exception {
        // This path is chosen by the device name rather than by the model.
        ShadowBuild.setDevice("access");
        com.evderel.mapping.service.RemapService service = ServiceStandIns.serve(app,
                "com.evderel.mapping.service.RemapService", "com.evderel.mapping",
                com.evderel.mapping.service.RemapService.class);
        // The service's binder, wrapped in its interface, lets the test read what was stored
        // without going through the mapper.
        IRemapAPI device = IRemapAPI.Stub.asInterface(service.onBind(null));
        installApp("com.example.notes", "Notes");
        Mapper mapper = connect();

        mapper.mapKey(ProgKey.P1, KeyEvent.KEYCODE_CAMERA);
        // An intent mapped with a trigger action, an intent type and a label; the label comes back
        // below as the shortcut mapping.
        mapper.mapIntent(ProgKey.P2, scan, KeyEvent.ACTION_DOWN, IntentType.ACTIVITY, "Scanner");
        mapper.mapShortcut(ProgKey.P3, app, "com.example.notes");

        assertEquals(KeyEvent.KEYCODE_CAMERA, mapper.getKeyMapping(ProgKey.P1));
        assertEquals(MappingType.KEY, mapper.getMappingType(ProgKey.P1));
        assertEquals(scan.getComponent(), mapper.getIntentMapping(ProgKey.P2).getComponent());
        assertEquals("com.example.SCAN", mapper.getIntentMapping(ProgKey.P2).getAction());
        assertEquals("Scanner", mapper.getShortcutMapping(ProgKey.P2));
        assertEquals(MappingType.SHORTCUT, mapper.getMappingType(ProgKey.P2));
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.MainActivity"),
                mapper.getIntentMapping(ProgKey.P3).getComponent());
        // P1 to P3 are the service's buttons 0 to 2
        assertEquals(KeyEvent.KEYCODE_CAMERA, device.getKeyMapping(0));
        // The intent descriptor for button 1 on key down carries the label given to mapIntent.
        assertEquals("Scanner", device.getIntentDescriptorMapping(1, KeyEvent.ACTION_DOWN).label);

        mapper.remove(ProgKey.P2);
        // Removing P2 drops its intent mapping but leaves P1's key.
        assertNull(mapper.getIntentMapping(ProgKey.P2));
        assertEquals(KeyEvent.KEYCODE_CAMERA, mapper.getKeyMapping(ProgKey.P1));
        mapper.removeAll();
        // removeAll resets keys to 0 and intents to null.
        assertEquals(0, mapper.getKeyMapping(ProgKey.P1));
        assertNull(mapper.getIntentMapping(ProgKey.P3));
        mapper.close();
        assertTrue(mapper.isClosed());
    }

    @Test
    public void coneFromOreoGivesTheMappedIntentBackAndReadsKeyNamesFromResources() throws Exception {
        ShadowBuild.setModel("C-One");
        ServiceStandIns.serve(app, "com.evderel.mapping.service.RemapService", "com.evderel.mapping",
                com.evderel.mapping.service.RemapService.class);
        // SDK 26 selects this model's newer path, and finally restores the level even if an
        // assertion fails.
        setSdk(26);
        try {
            Mapper mapper = connect();
            // KeyUtils' resource arrays give the same names and codes as the built-in map
            assertEquals(MapperUtils.KEY_MAP, MapperUtils.getKeyMap(app));

            mapper.mapIntent(ProgKey.P2, scan, KeyEvent.ACTION_DOWN, IntentType.BROADCAST, "Scanner");
            // The key code is looked up by its name in the resource-based map.
            mapper.mapKey(ProgKey.P1, MapperUtils.getKeyMap(app).get("DPAD_UP"));

            assertEquals(scan.getComponent(), mapper.getIntentMapping(ProgKey.P2).getComponent());
            assertEquals("Scanner", mapper.getShortcutMapping(ProgKey.P2));
            assertEquals(KeyEvent.KEYCODE_DPAD_UP, mapper.getKeyMapping(ProgKey.P1));
            mapper.close();
        } finally {
            setSdk(35);
        }
    }

    @Test
    public void coneBeforeOreoStoresIntentUrisOnKeysOneToThree() throws Exception {
        ShadowBuild.setModel("C-One");
        // The older service for this model, reached under its own action and package.
        utilities.RemapService service = ServiceStandIns.serve(app, "com.evderel.remapping.cone2.RemapService",
                "com.evderel.remapping.cone2", utilities.RemapService.class);
        utilities.IRemapAPI device = utilities.IRemapAPI.Stub.asInterface(service.onBind(null));
        installApp("com.example.notes", "Notes");
        // The level matters only while connecting: it is restored right after, yet the mapper goes
        // on using the older service.
        setSdk(25);
        Mapper mapper;
        try {
            mapper = connect();
        } finally {
            setSdk(35);
        }

        mapper.mapKey(ProgKey.P1, KeyEvent.KEYCODE_ENTER);
        mapper.mapShortcut(ProgKey.P2, app, "com.example.notes");
        mapper.mapIntent(ProgKey.P3, scan);

        // P1 is the service's key 1 here, not 0 as on the device-name path above.
        assertEquals(KeyEvent.KEYCODE_ENTER, device.getKeyMapping(1));
        assertEquals(MappingType.KEY, mapper.getMappingType(ProgKey.P1));
        assertEquals("com.example.notes", mapper.getShortcutMapping(ProgKey.P2));
        assertEquals(MappingType.SHORTCUT, mapper.getMappingType(ProgKey.P2));
        Intent back = mapper.getIntentMapping(ProgKey.P3);
        assertEquals(scan.getComponent(), back.getComponent());
        // An intent mapped without a label comes back with an empty title extra.
        assertEquals("", back.getStringExtra("com.android.settings.quicklaunch.TITLE"));

        mapper.remove(ProgKey.P1);
        // A removed key mapping reads back as key code 0.
        assertEquals(0, mapper.getKeyMapping(ProgKey.P1));
        mapper.removeAll();
        assertNull(mapper.getIntentMapping(ProgKey.P3));
        // After removeAll, the intent reads as null and the shortcut as an empty string.
        assertEquals("", mapper.getShortcutMapping(ProgKey.P2));
        mapper.close();
    }

    @Test
    public void coneFirstGenerationStartsTheRemappingServiceByPackage() {
        installApp("com.example.notes", "Notes");
        // Built directly with no service served: each call is sent as a started service intent,
        // and these are read back below in call order.
        Mapper mapper = new Gen1MapperImpl(app);

        mapper.mapKey(ProgKey.P1, KeyEvent.KEYCODE_DPAD_UP);
        mapper.mapShortcut(ProgKey.P2, app, "com.example.notes");
        mapper.remove(ProgKey.P1);
        mapper.removeAll();

        Intent key = shadowOf(app).getNextStartedService();
        assertEquals("fr.norvodor.service.keyremapping", key.getPackage());
        // P1 goes out as key 3, with the key code sent by its name, DPAD_UP.
        assertEquals(3, key.getIntExtra("KEY_PROG", 0));
        assertEquals("DPAD_UP", key.getStringExtra("KEY_CODE"));
        // The shortcut is sent by its launcher label, not by its package.
        assertEquals("Notes", shadowOf(app).getNextStartedService().getStringExtra("KEY_CODE"));
        // The third intent, from remove, carries the REMOVE action; the fourth, from removeAll, is
        // checked only for its package.
        assertEquals("fr.norvodor.service.keyremapping.REMOVE", shadowOf(app).getNextStartedService().getAction());
        assertEquals("fr.norvodor.service.keyremapping", shadowOf(app).getNextStartedService().getPackage());
    }

    @Test
    public void cfiveUsesTheSecondGenerationService() throws Exception {
        ShadowBuild.setModel("C-five");
        utilities.RemapService service = ServiceStandIns.serve(app, "com.evderel.remapping.cfive.RemapService",
                "com.evderel.remapping.cfive", utilities.RemapService.class);
        utilities.IRemapAPI device = utilities.IRemapAPI.Stub.asInterface(service.onBind(null));
        Mapper mapper = connect();

        mapper.mapKey(ProgKey.P3, KeyEvent.KEYCODE_BUTTON_MODE);
        mapper.mapIntent(ProgKey.P1, scan);

        // On this service, P3 is key 3.
        assertEquals(KeyEvent.KEYCODE_BUTTON_MODE, device.getKeyMapping(3));
        assertEquals(KeyEvent.KEYCODE_BUTTON_MODE, mapper.getKeyMapping(ProgKey.P3));
        assertEquals(scan.getComponent(), mapper.getIntentMapping(ProgKey.P1).getComponent());
        // An intent mapped without a label reads back its component's package as the shortcut.
        assertEquals(SCANNER, mapper.getShortcutMapping(ProgKey.P1));
        mapper.removeAll();
        assertEquals(0, mapper.getKeyMapping(ProgKey.P3));
        mapper.close();
    }

    @Test
    public void cfiveFallsBackToTheFirstServiceWhichTakesKeyNames() throws Exception {
        ShadowBuild.setModel("C-five");
        // Binding the second-generation action fails, so the factory has to fall back to the older
        // key remap service.
        shadowOf(app).declareActionUnbindable("com.evderel.remapping.cfive.RemapService");
        RemapService service = ServiceStandIns.serve(app, "com.evderel.keyremap.RemapService", "com.evderel.keyremap",
                RemapService.class);
        Mapper mapper = connect();

        mapper.mapKey(ProgKey.P1, KeyEvent.KEYCODE_DPAD_UP);
        // a key code without a key name is rejected: nothing is sent
        mapper.mapKey(ProgKey.P2, 999);
        mapper.mapIntent(ProgKey.P3, scan, KeyEvent.ACTION_DOWN, IntentType.ACTIVITY, "Scanner");

        // This service keeps key names by key code, with P1 to P3 on 294 to 296.
        assertEquals("DPAD_UP", service.getKey(294));
        assertNull(service.getKey(295));
        // Intents are kept as intent URIs, and parsing one back gives the mapped component.
        assertEquals(scan.getComponent(), Intent.parseUri(service.getShortcut(296), Intent.URI_INTENT_SCHEME).getComponent());
        mapper.remove(ProgKey.P1);
        assertNull(service.getKey(294));
        mapper.removeAll();
        assertNull(service.getShortcut(296));
        mapper.close();
    }

    @Test
    public void otherDevicesGetAMapperThatRefusesEveryCall() throws Exception {
        // No model or device is set and no service is served, yet the single still emits, so
        // blockingGet returns a mapper.
        Mapper mapper = Mapper.Factory.getKeyMapperSingle(app).blockingGet();
        try {
            mapper.mapKey(ProgKey.P1, KeyEvent.KEYCODE_A);
            fail();
        } catch (RuntimeException e) {
            // The refusal is a RuntimeException that carries this message.
            assertEquals("Not Implemented", e.getMessage());
        }
    }
}
