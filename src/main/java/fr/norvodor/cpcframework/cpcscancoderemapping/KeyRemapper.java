package fr.norvodor.cpcframework.cpcscancoderemapping;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.util.SparseIntArray;

import fr.norvodor.sdk.utils.debug.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridges the native scancode remapper and the settings bookmarks provider, which stores P-key
 * shortcuts as quick-launch entries keyed by a shortcut value.
 */
public final class KeyRemapper {

    private static final boolean DEBUG = false;

    static {
        // Loaded when the class initializes, so every native method below is bound before first
        // use. A missing library makes the class fail to load.
        System.loadLibrary("KeyRemap-jni");
    }

    private final Uri mBookmarkUri = Uri.parse("content://settings/bookmarks");
    /**
     * SparseIntArray.get returns 0 for a scancode with no entry, so every lookup falls back to
     * shortcut value 0.
     */
    private final SparseIntArray mapping;
    private final ArrayList<String> progArray;
    private static final String TAG = "KeyMapper";


    /**
     * Constructor
     */
    public KeyRemapper() {
        mapping = new SparseIntArray();
        progArray = new ArrayList<String>();
        // The native remapper reports these labels for programmable keys. getKeyMapping treats
        // them as shortcut bindings rather than keycodes.
        progArray.add("P1");
        progArray.add("P2");
        progArray.add("P3");
    }

    /**
     * Map key to shortcut Change mapping and launcher shortcut
     *
     * @param context context
     * @param key     scancode
     * @param action  label of the application to launch
     */
    public void remapToShortcut(Context context, int key, String action) {
        // Remap
        L.m(TAG, DEBUG, action);
        // The bookmark is written before the native switch. If no launcher label matches, nothing
        // is written, but the switch still runs.
        setShortcut(context, key, action);
        switchToShortcut(key);
    }

    /**
     * Remove shortcut
     *
     * @param context context
     * @param key     scancode
     */
    public void removeShortcut(Context context, int key) {
        int shortcutKey = mapping.get(key);
        // Deletes every bookmark row with that shortcut value. Matching no rows is not an error.
        context.getContentResolver().delete(mBookmarkUri, "shortcut=?", new String[]{String.valueOf(shortcutKey)});
    }

    /**
     * Set shortcut
     *
     * @param context context
     * @param key     scancode
     * @param action  label of the application to launch
     */
    private void setShortcut(Context context, int key, String action) {
        L.m(TAG, DEBUG, action);
        int shortcutKey = mapping.get(key);

        // Search for the launcher activity whose label matches
        String title;

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        String category = "android.intent.category.LAUNCHER";
        mainIntent.addCategory(category);

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);

        // The first launcher activity whose label equals action wins, and any later matches are
        // ignored. If none matches, the method writes nothing.
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo ri = list.get(i);

            if (ri != null) {
                boolean match = ri.loadLabel(pm).equals(action);
                if (match) {
                    // Get informations
                    Log.d(TAG, "setShortcut - found");
                    title = (String) ri.loadLabel(pm);

                    ActivityInfo ai = ri.activityInfo;
                    category = "com.android.settings.quicklaunch";

                    // Prepare intent
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setClassName(ai.packageName, ai.name);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.putExtra(category + ".TITLE", title);
                    intent.putExtra(category + ".PACKAGENAME", ri.activityInfo.packageName);
                    intent.putExtra(category + ".SHORTCUT", "");

                    // Prepare value
                    ContentValues values = new ContentValues();
                    values.put("title", title);
                    // Keeps only the text after the last dot, so the folder value is
                    // "@quicklaunch".
                    values.put("folder", "@" + category.substring(category.lastIndexOf(".") + 1));
                    values.put("intent", intent.toUri(0));
                    values.put("shortcut", shortcutKey);
                    values.put("ordering", 0);

                    // Delete, set
                    context.getContentResolver().delete(mBookmarkUri,
                            "shortcut=?", new String[]{String.valueOf(shortcutKey)});
                    // The delete of the same shortcut value runs first, so a rebound key keeps a
                    // single bookmark row.
                    context.getContentResolver().insert(mBookmarkUri, values);

                    return;
                }
            }
        }
    }

    /**
     * Get scancode mapping
     *
     * @param context
     * @return String
     */
    public String getKeyMapping(Context context, int key) {
        String s = "";

        // Only scancodes 3 to 5 are looked up. Any other value logs an error and returns an empty
        // string.
        if (key >= 3 && key <= 5) {
            // Set keycode
            s = getRemapping(key);

            // Identify P keys
            if (progArray.contains(s)) {
                // A P-label means the key launches an app, so the bookmark title is returned in
                // place of the raw label.
                s = getShortcutMapping(context, key);
            }
        } else {
            Log.e(TAG, "Key " + key + " is out of bound");
        }
        return s;
    }

    /**
     * Queries the bookmarks provider for the title of the shortcut bound to the key.
     *
     * @param context context
     * @param key     scancode
     * @return shortcut title, or an empty string if none is found
     */
    private String getShortcutMapping(Context context, int key) {
        String retValue = "";
        final String[] titleString = new String[]{"title"};
        String selection = "shortcut=?";
        String[] selectParams = new String[]{String.valueOf(mapping.get(key))};

        Cursor cursor = context.getContentResolver().query(mBookmarkUri,
                titleString, selection, selectParams, null);

        if (cursor == null) {
            Log.e(TAG, "Cursor is null");
        } else if (cursor.getCount() < 1) {
            Log.e(TAG, "No match");
            cursor.close();
        } else {
            // If several rows share the shortcut value, only the first title is returned. A null
            // cursor or no rows leaves the empty string.
            cursor.moveToFirst();
            retValue = cursor.getString(cursor.getColumnIndex("title"));
            cursor.close();
        }

        return retValue;
    }

    /**
     * Switch to a shortcut session.
     *
     * @param key scancode
     */
    private static native void switchToShortcut(int key);

    /**
     * Remap a scancode.
     *
     * @param key     scancode
     * @param keyCode Android keycode
     */
    public static native void remap(int key, String keyCode);

    /**
     * Removes the remapping of the given scancode.
     *
     * @param key scancode
     */
    public static native void removeRemapping(int key);

    /**
     * Removes all scancode remap. –  Former remapping will be forgotten.
     */
    public static native void removeAllRemappings();

    /**
     * Returns the mapping of a given scancode.
     *
     * @param key scancode
     * @return Android keycode
     */
    private static native String getRemapping(int key);
}
