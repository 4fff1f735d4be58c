/*
 * Checks the prefs API over PrefsProvider, which provider() registers for each test that needs a
 * store. It covers typed put and get with defaults, batch reads and deletions, a list of wedge
 * apps without duplicates, and power states keyed by interface and pin. One test runs with no
 * provider to show that getters fall back to their defaults. Another swaps in Cursors to check
 * that reading a missing key closes its cursor. The last test mixes the deprecated helper with the
 * current class over the same store.
 */
package fr.norvodor.sdk.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import fr.norvodor.provider.prefs.PrefsProvider;
import fr.norvodor.sdk.utils.core.CpcResult.RESULT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Prefs.CpcPrefs and the deprecated utils.helpers.CpcPrefs over the device's prefs provider.
 */
@RunWith(RobolectricTestRunner.class)
public class CpcPrefsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The prefs provider, keeping the cursors it hands out. */
    public static class Cursors extends PrefsProvider {
        /**
         * Static so the test can reach the cursors of the provider instance Robolectric creates;
         * they are kept in query order.
         */
        static final List<Cursor> GIVEN = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            // Delegates to the real provider and records the cursor before returning it; closing
            // it is left to the caller.
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            GIVEN.add(cursor);
            return cursor;
        }
    }

    /**
     * Called by the tests that want a store; withoutTheProviderGettersGiveDefaults does not call
     * it.
     */
    private void provider() {
        Robolectric.setupContentProvider(PrefsProvider.class, PrefsContract.AUTHORITY);
    }

    @Test
    public void keepsTypedValuesUnderTheirKeys() {
        provider();
        CpcPrefs prefs = new CpcPrefs(app);

        assertEquals(RESULT.OK, prefs.putInt("count", 12));
        assertEquals(RESULT.OK, prefs.putBoolean("on", true));
        assertEquals(RESULT.OK, prefs.putString("name", "gate"));
        // A second put on the same key replaces its value, so count reads 13.
        assertEquals(RESULT.OK, prefs.putInt("count", 13));

        assertEquals(13, prefs.getInt("count", 0));
        assertTrue(prefs.getBoolean("on", false));
        assertEquals("gate", prefs.getString("name", null));
        // a value of another type falls back to the default, a missing key too
        assertEquals(7, prefs.getInt("name", 7));
        assertEquals("none", prefs.getString("missing", "none"));

        // When some keys are found, keys with no value are left out: three keys asked, two entries
        // returned.
        Map<String, String> all = prefs.getAll(Arrays.asList("count", "name", "missing"));
        assertEquals(2, all.size());
        assertEquals("13", all.get("count"));
        // With only a missing key asked, the map still holds that key, mapped to null.
        Map<String, String> one = prefs.getAll(Collections.singletonList("missing"));
        assertTrue(one.containsKey("missing"));
        assertNull(one.get("missing"));

        assertEquals(RESULT.OK, prefs.deleteEntry("count"));
        // Deleting the same key a second time gives NOT_FOUND, and reads fall back to the default.
        assertEquals(RESULT.NOT_FOUND, prefs.deleteEntry("count"));
        assertEquals(0, prefs.getInt("count", 0));
    }

    @Test
    public void listsEachWedgeAppOnce() {
        provider();
        CpcPrefs prefs = new CpcPrefs(app);
        List<String> apps = new ArrayList<>();

        assertEquals(RESULT.OK, prefs.putWedgeApp("com.example.a"));
        assertEquals(RESULT.OK, prefs.putWedgeApp("com.example.b"));
        // Adding an app that is already listed gives ALREADY_SET and keeps a single entry.
        assertEquals(RESULT.ALREADY_SET, prefs.putWedgeApp("com.example.a"));
        // Fills the caller's list in the order the apps were added.
        assertEquals(RESULT.OK, prefs.getListOfWedgeApp(apps));
        assertEquals(Arrays.asList("com.example.a", "com.example.b"), apps);

        assertEquals(RESULT.OK, prefs.removeWedgeApp("com.example.a"));
        assertEquals(RESULT.NOT_FOUND, prefs.removeWedgeApp("com.example.a"));
        // The same list is passed again; afterwards it holds only com.example.b, so the call
        // replaces what apps held instead of appending.
        prefs.getListOfWedgeApp(apps);
        assertEquals(Collections.singletonList("com.example.b"), apps);
    }

    @Test
    public void keepsOnePowerStatePerInterfaceAndPin() {
        provider();
        CpcPrefs prefs = new CpcPrefs(app);

        assertEquals(RESULT.OK, prefs.setPowerState("usbgpio", "2", 1));
        assertEquals(RESULT.OK, prefs.setPowerState("usbgpio", "3", 1));
        // Pin 2 is overwritten while pin 3 keeps its own state.
        assertEquals(RESULT.OK, prefs.setPowerState("usbgpio", "2", 0));

        assertEquals(0, prefs.getPowerState("usbgpio", "2"));
        assertEquals(1, prefs.getPowerState("usbgpio", "3"));
        // -1 means no state is stored for that interface and pin.
        assertEquals(-1, prefs.getPowerState("gpio", "2"));
        assertEquals(RESULT.OK, prefs.deleteAllPowerState());
        assertEquals(-1, prefs.getPowerState("usbgpio", "3"));
    }

    @Test
    public void withoutTheProviderGettersGiveDefaults() {
        CpcPrefs prefs = new CpcPrefs(app);

        assertEquals(5, prefs.getInt("count", 5));
        assertTrue(prefs.getBoolean("on", true));
        // Without the provider, the power state also falls back to -1.
        assertEquals(-1, prefs.getPowerState("usbgpio", "2"));
    }

    @Test
    public void readingAMissingKeyClosesItsCursor() {
        // Cursors takes PrefsProvider's place under the same authority, so each cursor it hands
        // out is kept.
        Robolectric.setupContentProvider(Cursors.class, PrefsContract.AUTHORITY);

        assertEquals(5, new fr.norvodor.sdk.utils.helpers.CpcPrefs(app).getInt("missing", 5));
        // The first cursor handed out must be closed even though the key had no row.
        assertTrue(Cursors.GIVEN.get(0).isClosed());
    }

    @Test
    public void deprecatedHelperSharesTheSameStore() {
        provider();
        fr.norvodor.sdk.utils.helpers.CpcPrefs old = new fr.norvodor.sdk.utils.helpers.CpcPrefs(app);
        CpcPrefs prefs = new CpcPrefs(app);

        // A boolean written by the old helper reads back in the new class, and a string goes the
        // other way.
        assertEquals(RESULT.OK, old.putBoolean("touch", false));
        assertFalse(prefs.getBoolean("touch", true));
        assertEquals(RESULT.OK, prefs.putString("mode", "x"));
        assertEquals("x", old.getString("mode", ""));
        assertEquals(RESULT.OK, old.putWedgeApp("com.example.a"));
        // The duplicate check holds through the old helper too.
        assertEquals(RESULT.ALREADY_SET, old.putWedgeApp("com.example.a"));
        assertEquals(RESULT.OK, old.setPowerState("gpio", "1", 1));
        assertEquals(1, prefs.getPowerState("gpio", "1"));
        assertEquals(RESULT.OK, old.deleteEntry("mode"));
        assertEquals(RESULT.NOT_FOUND, old.removeWedgeApp("com.example.z"));
    }
}
