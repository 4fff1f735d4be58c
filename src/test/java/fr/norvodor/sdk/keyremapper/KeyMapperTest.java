/*
 * Exercises the deprecated KeyMapper on two device models and its counterpart built by the mapping
 * package's ConeFactory. setUp installs the system services package, registers the bookmarks
 * provider under the settings authority and lists two launcher apps, Notes and Scanner, for
 * shortcut mappings to resolve against. Each test serves a remap or mapping service for binding
 * and takes the mapper from KeyMapper.Factory's single or from ConeFactory's. It then checks what
 * each mapping call leaves in the service or reads back from the mapper.
 */
package fr.norvodor.sdk.keyremapper;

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
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;

import com.android.providers.settings.BookmarksProvider;
import com.evderel.keyremap.RemapService;

import fr.norvodor.sdk.mapping.Mapper;
import fr.norvodor.sdk.mapping.Mapper.MappingType;
import fr.norvodor.sdk.mapping.Mapper.ProgKey;
import fr.norvodor.sdk.mapping.cone.ConeFactory;
import fr.norvodor.sdk.mapping.cone.KeyDefines;
import fr.norvodor.sdk.keyremapper.cone.MappingService;
import fr.norvodor.sdk.utils.service.ServiceStandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * The deprecated KeyMapper (C5 remap service; elsewhere the SDK's MappingService over the
 * native scancode remapper and the bookmarks provider) and its twin behind mapping's ConeFactory.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyMapperTest {

    private static final String BIND = "fr.norvodor.sdk.keyremapper.cone.BIND";
    private static final String SYSTEM_SERVICES = "fr.norvodor.service.cone";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PackageInfo services = new PackageInfo();
        services.packageName = SYSTEM_SERVICES;
        shadowOf(app.getPackageManager()).installPackage(services);
        // The bookmarks provider is registered under the authority "settings", ahead of the
        // shortcut mappings made in the tests.
        Robolectric.setupContentProvider(BookmarksProvider.class, "settings");
        for (String label : new String[]{"Notes", "Scanner"}) {
            ResolveInfo info = new ResolveInfo();
            info.nonLocalizedLabel = label;
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example." + label.toLowerCase();
            info.activityInfo.name = info.activityInfo.packageName + ".MainActivity";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
            // Both apps answer the launcher query, so shortcut mappings can find them by label or
            // by package.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
        }
    }

    @Test
    public void cfiveSendsKeyNamesToTheRemapService() throws Exception {
        // The model decides which service KeyMapper.Factory binds; this one binds the key remap
        // service served below.
        ShadowBuild.setModel("C-five");
        RemapService service = ServiceStandIns.serve(app, "com.evderel.keyremap.RemapService", "com.evderel.keyremap",
                RemapService.class);
        // The factory delivers the mapper through a single; await waits for it, and the first
        // value is taken.
        KeyMapper mapper = ServiceStandIns.await(KeyMapper.Factory.getKeyMapperSingle(app).test()).values().get(0);

        // Names resolve to the service's key codes: PROGKEY2 gives 295, while a name such as P4
        // gives 0.
        assertEquals(295, mapper.getProgKeyFromName("PROGKEY2"));
        assertEquals(0, mapper.getProgKeyFromName("P4"));
        // P1 resolves to 294 here, as the service's entry for 294 shows.
        mapper.mapKey(mapper.getProgKeyFromName("P1"), "DPAD_UP");
        mapper.mapKey(296, "TRIGGER_ALL");
        assertEquals("DPAD_UP", service.getKey(294));
        // TRIGGER_ALL, the name mapped on 296, is among the supported labels.
        assertTrue(mapper.getSupportedKeyCodeLabel().contains("TRIGGER_ALL"));
        mapper.removeMapping(294);
        assertNull(service.getKey(294));
        mapper.removeAllMapping();
        assertNull(service.getKey(296));
        // On this model, reading a mapping back throws a RuntimeException.
        try {
            mapper.getMapping(294);
            fail();
        } catch (RuntimeException expected) {
        }
        mapper.close();
        assertTrue(mapper.isClosed());
    }

    @Test
    public void coneRemapsScanCodesAndShortcutsThroughTheSdkService() throws Exception {
        ShadowBuild.setModel("C-One");
        // The other model binds the SDK's own MappingService through the BIND action in the system
        // services package.
        ServiceStandIns.serve(app, BIND, SYSTEM_SERVICES, MappingService.class);
        KeyMapper mapper = ServiceStandIns.await(KeyMapper.Factory.getKeyMapperSingle(app).test()).values().get(0);

        mapper.mapKey(mapper.getProgKeyFromName("P1"), "DPAD_UP");
        mapper.mapShortcut(mapper.getProgKeyFromName("P2"), "Notes");
        mapper.mapKey(6, "A");

        // Here P1 and P2 resolve to keys 3 and 4.
        assertEquals("DPAD_UP", mapper.getMapping(3));
        assertEquals("Notes", mapper.getMapping(4));
        // only the programmable keys 3 to 5 are read back
        assertEquals("", mapper.getMapping(6));
        mapper.removeMapping(4);
        // Removing key 4 leaves key 3 mapped.
        assertEquals("", mapper.getMapping(4));
        assertEquals("DPAD_UP", mapper.getMapping(3));
        mapper.removeAllMapping();
        assertEquals("", mapper.getMapping(3));
        // The label list has the same size as KeyDefines' labels, and each of its labels is found
        // there.
        assertEquals(KeyDefines.KEY_DEFINE_TO_KEY_EVENT.keySet().size(), mapper.getSupportedKeyCodeLabel().size());
        assertTrue(KeyDefines.KEY_DEFINE_TO_KEY_EVENT.keySet().containsAll(mapper.getSupportedKeyCodeLabel()));
        mapper.close();
    }

    @Test
    public void coneMapperTwinGivesKeyCodesAndPackagesBack() throws Exception {
        // No model is set: ConeFactory is used directly and binds the second-generation
        // MappingService.
        ServiceStandIns.serve(app, BIND, SYSTEM_SERVICES, fr.norvodor.sdk.mapping.cone.gen2.MappingService.class);
        Mapper mapper = ServiceStandIns.await(new ConeFactory().getMapperSingle(app).test()).values().get(0);

        mapper.mapKey(ProgKey.P1, KeyEvent.KEYCODE_DPAD_UP);
        // The shortcut is given by package, and the launcher entry from setUp supplies its
        // activity.
        mapper.mapShortcut(ProgKey.P2, app, "com.example.notes");

        assertEquals(KeyEvent.KEYCODE_DPAD_UP, mapper.getKeyMapping(ProgKey.P1));
        assertEquals(MappingType.KEY, mapper.getMappingType(ProgKey.P1));
        assertEquals("com.example.notes", mapper.getShortcutMapping(ProgKey.P2));
        assertEquals(MappingType.SHORTCUT, mapper.getMappingType(ProgKey.P2));
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.MainActivity"),
                mapper.getIntentMapping(ProgKey.P2).getComponent());
        // An intent mapping reads back as a shortcut that names its package.
        mapper.mapIntent(ProgKey.P3,
                new Intent().setClassName("com.example.scanner", "com.example.scanner.MainActivity"));
        assertEquals("com.example.scanner", mapper.getShortcutMapping(ProgKey.P3));
        mapper.removeAll();
        // After removeAll, key mappings read 0 and shortcut mappings read an empty string.
        assertEquals(0, mapper.getKeyMapping(ProgKey.P1));
        assertEquals("", mapper.getShortcutMapping(ProgKey.P2));
        mapper.close();
    }
}
