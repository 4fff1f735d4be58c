package fr.norvodor.sdk.utils.helpers;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.provider.PrefsContract;

import java.util.Collection;

/**
 * Get and put preferences from the system preferences.
 */
@Deprecated
public class CpcPrefs {

    private static final String TAG = "CpcPrefs";

    private Context mContext;

    /**
     * Construct the CpcPrefs class.
     *
     * @param ctx context used to reach the preferences provider
     */
    public CpcPrefs(Context ctx) {
        mContext = ctx;
    }

    /**
     * Get the preferences from the database.
     *
     * @param key identification key
     * @return the preference, or null if nothing found
     */
    private String getRes(String key) {
        // Every read acquires a provider client and gives it back. Null means no client, no row,
        // or a failed query, and each getter then falls back to its default.
        String str = null;
        ContentProviderClient client = mContext.getContentResolver()
                .acquireContentProviderClient(PrefsContract.Prefs.CONTENT_URI);
        // The client is null when nothing serves the preferences URI. Reads then return null and
        // never throw.
        if (client != null) {
            try {
                // The key is bound as a selection argument, so any key text is matched literally.
                // Only the first row in ascending key order is read.
                Cursor c = client.query(PrefsContract.Prefs.CONTENT_URI, null, "key=?",
                        new String[]{key}, "key ASC");
                if (c != null) {
                    if (c.moveToFirst()) {
                        str = c.getString(c.getColumnIndex("value"));
                    }
                    c.close();
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            } finally {
                // Released in finally so the client goes back to the resolver even when the query
                // throws.
                client.release();
            }
        }
        return str;
    }

    /**
     * Get an int from the database, or default value if not found.
     *
     * @param key identification key
     * @param def default value
     * @return preference set or default value
     */
    public synchronized int getInt(String key, int def) {
        // Values are stored as text. For example, "12" reads as 12, while "abc" or a number
        // outside int range silently gives def.
        int ret = def;
        String str = getRes(key);
        if (str != null) {
            try {
                ret = Integer.parseInt(str);
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Get an boolean from the database, or default value if not found.
     *
     * @param key identification key
     * @param def default value
     * @return preference set or default value
     */
    public synchronized boolean getBoolean(String key, boolean def) {
        boolean ret = def;
        String str = getRes(key);
        if (str != null) {
            try {
                // parseBoolean never throws. Any text other than "true" (any case) reads as false
                // rather than def, so a stored "yes" gives false.
                ret = Boolean.parseBoolean(str);
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Get an String from the database, or default value if not found.
     *
     * @param key identification key
     * @param def default value
     * @return preference set or default value
     */
    public synchronized String getString(String key, String def) {
        // A stored value is returned as is, even an empty one. def is used only when no value
        // could be read.
        String ret = getRes(key);
        if (ret == null) {
            ret = def;
        }
        return ret;
    }

    /**
     * Store int in the database.
     *
     * @param key identification key
     * @param val value
     * @return RESULT
     */
    public synchronized CpcResult.RESULT putInt(String key, int val) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        // Stored as decimal text so getInt can parse it back.
        cv.put("value", String.valueOf(val));
        return insert(cv);
    }


    /**
     * Store boolean in the database.
     *
     * @param key identification key
     * @param val value
     * @return RESULT
     */
    public synchronized CpcResult.RESULT putBoolean(String key, boolean val) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", String.valueOf(val));
        return insert(cv);
    }

    /**
     * Store String in the database.
     *
     * @param key identification key
     * @param val value
     * @return RESULT
     */
    public synchronized CpcResult.RESULT putString(String key, String val) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", val);
        return insert(cv);
    }

    /**
     * Insert values in database.
     *
     * @param cv values to insert
     * @return RESULT
     */
    private synchronized CpcResult.RESULT insert(ContentValues cv) {
        CpcResult.RESULT res;
        try {
            Uri ret = mContext.getContentResolver().insert(PrefsContract.Prefs.CONTENT_URI, cv);
            // A null URI from the provider counts as a failed insert. Exceptions map to ERROR as
            // well.
            res = ret == null ? CpcResult.RESULT.ERROR : CpcResult.RESULT.OK;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            res = CpcResult.RESULT.ERROR;
        }
        return res;
    }

    /**
     * Delete the specified entry.
     *
     * @param key identification key
     * @return RESULT
     */
    public synchronized CpcResult.RESULT deleteEntry(String key) {
        CpcResult.RESULT res;
        try {
            int ret = mContext.getContentResolver().delete(PrefsContract.Prefs.CONTENT_URI,
                    "key=?", new String[]{key});
            // Zero deleted rows is reported as NOT_FOUND rather than ERROR.
            res = ret == 0 ? CpcResult.RESULT.NOT_FOUND : CpcResult.RESULT.OK;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            res = CpcResult.RESULT.ERROR;
        }
        return res;
    }


    /**
     * Set the wedge application name allowed to communicate with the system.
     *
     * @param wedgeapp name of the application to register (typically a com.*.* name)
     * @return result
     */
    public synchronized CpcResult.RESULT putWedgeApp(String wedgeapp) {
        CpcResult.RESULT res;
        try {
            ContentResolver cr = mContext.getContentResolver();
            ContentValues cv = new ContentValues();
            cv.put("wedgeapp", wedgeapp);
            Uri ret = cr.insert(PrefsContract.WedgeApps.CONTENT_URI, cv);
            res = ret == null ? CpcResult.RESULT.ERROR : CpcResult.RESULT.OK;
        } catch (SQLException e) {
            Log.d(TAG, e.toString());
            res = CpcResult.RESULT.ALREADY_SET;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            res = CpcResult.RESULT.ERROR;
        }
        return res;
    }

    /**
     * Get list of wedge application.
     *
     * @param list empty list that will be filled, must not be null.
     * @return result
     */
    public synchronized CpcResult.RESULT getListOfWedgeApp(Collection<String> list) {
        CpcResult.RESULT res = CpcResult.RESULT.OK;
        // Cleared before the query. The list must not be null, and on ERROR it may hold only the
        // rows read so far.
        list.clear();
        try {
            Cursor c = mContext.getContentResolver()
                    .query(PrefsContract.WedgeApps.CONTENT_URI, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // One entry per row, in the order the provider returns them.
                        list.add(c.getString(c.getColumnIndex("wedgeapp")));
                    } while (c.moveToNext());
                }

                c.close();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            res = CpcResult.RESULT.ERROR;
        }
        return res;
    }

    /**
     * Remove a specified wedge application.
     *
     * @param wedgeApp package name linked to the application.
     * @return result
     */
    public synchronized CpcResult.RESULT removeWedgeApp(String wedgeApp) {
        CpcResult.RESULT res;
        try {
            int ret = mContext.getContentResolver().delete(PrefsContract.WedgeApps.CONTENT_URI,
                    "wedgeapp=?", new String[]{wedgeApp});
            res = ret == 0 ? CpcResult.RESULT.NOT_FOUND : CpcResult.RESULT.OK;
        } catch (SQLException e) {
            Log.d(TAG, e.toString());
            res = CpcResult.RESULT.NOT_FOUND;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            res = CpcResult.RESULT.ERROR;
        }
        return res;
    }

    /**
     * Set the power state for given pin and interface.
     *
     * @param intf  interface
     * @param pin   pin (power ID)
     * @param state ON or OFF for this interface
     * @return result
     */
    public synchronized CpcResult.RESULT setPowerState(String intf, String pin, int state) {
        ContentValues cv = new ContentValues();
        cv.put("interface", intf);
        cv.put("pin", pin);
        // State is stored as text and read back with getInt in getPowerState.
        cv.put("state", String.valueOf(state));
        CpcResult.RESULT res;
        try {
            Uri ret = mContext.getContentResolver().insert(PrefsContract.PowerState.CONTENT_URI, cv);
            res = ret == null ? CpcResult.RESULT.ERROR : CpcResult.RESULT.OK;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            res = CpcResult.RESULT.ERROR;
        }
        return res;
    }

    /**
     * Get the last power states.
     *
     * @param intf interface id
     * @param pin  pin id
     * @return the power state, or -1 if not found
     */
    public synchronized int getPowerState(String intf, String pin) {
        // -1 means no row or a failed query. A stored state of -1 reads the same.
        int ret = -1;
        try {
            Cursor c = mContext.getContentResolver()
                    .query(PrefsContract.PowerState.CONTENT_URI, null,
                            "interface=? AND pin=?",
                            new String[]{intf, pin}, "interface ASC");
            if (c != null) {
                if (c.moveToFirst()) {
                    ret = c.getInt(c.getColumnIndex("state"));
                }
                c.close();
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return ret;
    }

    /**
     * Wipe all power states.
     *
     * @return result
     */
    public synchronized CpcResult.RESULT deleteAllPowerState() {
        // The result stays OK unless the delete throws.
        CpcResult.RESULT ret = CpcResult.RESULT.OK;
        try {
            mContext.getContentResolver().delete(PrefsContract.PowerState.CONTENT_URI, "", null);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            ret = CpcResult.RESULT.ERROR;
        }
        return ret;
    }
}
