/*
 * Covers CpcKeyboardWedge from registration to typed keys. register and unregister keep the app's
 * package in the prefs provider's wedge list, and injectData starts the wedge service in the
 * system services package. The service, run here by hand on that intent, injects key events that
 * the shadowed InputManager records. onTop sets which app the activity manager reports in the
 * foreground, and typed runs the service, waits for the expected number of events and returns the
 * key codes of the down events.
 */
package fr.norvodor.sdk.keyboardwedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.input.InputManager;
import android.view.InputEvent;
import android.view.KeyEvent;

import fr.norvodor.provider.prefs.PrefsProvider;
import fr.norvodor.sdk.prefs.CpcPrefs;
import fr.norvodor.sdk.prefs.PrefsContract;
import fr.norvodor.service.keyboardwedge.CpcKeyboardWedgeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wedge registration in the prefs provider, injectData to the device's wedge service, and the
 * service typing the data as key events into the input system.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CpcKeyboardWedgeTest.InputSystem.class)
public class CpcKeyboardWedgeTest {

    /** The device's input system: keeps the key events injected into it. */
    @Implements(InputManager.class)
    public static class InputSystem extends ShadowInputManager {
        /**
         * Copy-on-write, so typed can poll the size and iterate the list while events may still be
         * added.
         */
        static final List<KeyEvent> EVENTS = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected boolean injectInputEvent(InputEvent event, int mode) {
            // Each injected event is taken to be a KeyEvent; any other InputEvent would make this
            // cast throw.
            EVENTS.add((KeyEvent) event);
            // Every injection is reported to the caller as a success.
            return true;
        }
    }

    private static final String SYSTEM_SERVICES = "fr.norvodor.service.cone";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The list is static, so it is emptied before each test to keep the event counts per test.
        InputSystem.EVENTS.clear();
        Robolectric.setupContentProvider(PrefsProvider.class, PrefsContract.AUTHORITY);
        PackageInfo services = new PackageInfo();
        services.packageName = SYSTEM_SERVICES;
        // Installs the package that the wedge service intent is addressed to, as typed checks.
        shadowOf(app.getPackageManager()).installPackage(services);
    }

    private void onTop(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".MainActivity");
        // Replaces the task list with this single task, so pkg is the only top activity reported.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Runs the wedge service on the intent injectData started, and gives the key codes typed down. */
    private List<Integer> typed(int events) throws InterruptedException {
        Intent started = shadowOf(app).getNextStartedService();
        // injectData must have started the wedge service in the system services package, not in
        // the caller's package.
        assertEquals(new ComponentName(SYSTEM_SERVICES, CpcKeyboardWedgeService.class.getName()), started.getComponent());
        // The service is created and started on that intent here, in place of the system starting
        // it.
        Robolectric.buildService(CpcKeyboardWedgeService.class, started).create().startCommand(0, 1);
        // Waits up to 500 × 10 ms = 5 s for the expected number of events.
        for (int i = 0; i < 500 && InputSystem.EVENTS.size() < events; i++) {
            Thread.sleep(10);
        }
        List<Integer> downs = new ArrayList<>();
        for (KeyEvent event : InputSystem.EVENTS) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                downs.add(event.getKeyCode());
            }
        }
        // Checked after the wait, so too many events fail the test as well as too few.
        assertEquals(events, InputSystem.EVENTS.size());
        return downs;
    }

    @Test
    public void injectedDataIsTypedOnceTheWedgeAppLeftTheForeground() throws Exception {
        CpcKeyboardWedge.register(app);
        onTop("com.example.form");

        assertTrue(CpcKeyboardWedge.injectData(app, "Ab1\n".getBytes(StandardCharsets.UTF_8)));

        // The eight events hold these four downs, and the other four are not ACTION_DOWN.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_ENTER),
                typed(8));
        // The uppercase A is typed with shift held on its first event.
        assertTrue(InputSystem.EVENTS.get(0).isShiftPressed());
    }

    @Test
    public void quickFlagTypesEvenWithTheWedgeAppOnTop() throws Exception {
        CpcKeyboardWedge.register(app);
        onTop(app.getPackageName());

        assertTrue(CpcKeyboardWedge.injectData(app, "7".getBytes(StandardCharsets.UTF_8), CpcKeyboardWedge.FLAG_QUICK));

        assertEquals(Collections.singletonList(KeyEvent.KEYCODE_7), typed(2));
    }

    @Test
    public void aCharacterWithoutKeysIsNotTypedAsAnother() throws Exception {
        CpcKeyboardWedge.register(app);
        onTop("com.example.form");

        // U+0141 shares its low byte with 'A'
        assertTrue(CpcKeyboardWedge.injectData(app, "\u01411".getBytes(StandardCharsets.UTF_8), CpcKeyboardWedge.FLAG_QUICK));

        // Only the 1 is typed, as two events with one down, so the first character produced no
        // key.
        assertEquals(Collections.singletonList(KeyEvent.KEYCODE_1), typed(2));
    }

    @Test
    public void registersAnAppOnceAndUnregistersIt() {
        CpcPrefs prefs = new CpcPrefs(app);
        List<String> apps = new ArrayList<>();

        CpcKeyboardWedge.register(app);
        // Registering a second time still leaves a single entry.
        CpcKeyboardWedge.register(app);
        prefs.getListOfWedgeApp(apps);
        assertEquals(Collections.singletonList(app.getPackageName()), apps);

        CpcKeyboardWedge.unregister(app);
        CpcKeyboardWedge.unregister(app);
        // The same list is filled again, so this empty check holds only if getListOfWedgeApp
        // clears it before adding. Unregistering twice is not an error.
        prefs.getListOfWedgeApp(apps);
        assertTrue(apps.isEmpty());
    }
}
