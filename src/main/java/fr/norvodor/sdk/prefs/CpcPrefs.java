package fr.norvodor.sdk.prefs;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import fr.norvodor.sdk.utils.core.CpcResult.RESULT;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides a centralized settings storage system
 * <p>
 * How to use it
 * <pre>
 *	 CpcPrefs prefs = new CpcPrefs(getApplicationContext());
 *	 prefs.putString("a", "b");
 *	 prefs.putInt("b", 1);
 *	 prefs.putBoolean("c",true);
 *	 int word = prefs.getInt("b", 0)
 * </pre>
 * If the prefs content provider is not available, the getters return the default value.
 *
 * </p>
 */
public class CpcPrefs {

	private static final String TAG = "CpcPrefs";

	/**
	 * fillMap needs both the key and the value columns to build its map. getRes passes a null
	 * projection and reads all columns.
	 */
	private static final String[] PROJECTION_PREFS = new String[]{
			PrefsContract.Prefs.COLUMN_NAME_KEY,
			PrefsContract.Prefs.COLUMN_NAME_VALUE
	};

	private final WeakReference<Context> contextRef;


	/**
	 * Constructor
	 *
	 * @param context The context containing the settings
	 */
	public CpcPrefs(Context context) {
		// Only a weak reference to the application context is kept, so this object never holds an
		// Activity alive. Every method checks for a cleared reference and falls back instead of
		// throwing.
		contextRef = new WeakReference<>(context.getApplicationContext());
	}

	/**
	 * Retrieves the value associated to the key
	 *
	 * @param key Key
	 * @return Value, null if not found, empty string if context is gone
	 */
	private String getRes(String key) {
		Context context = contextRef.get();

		if (context == null) {
			Log.e(TAG, "Context is null");
			// An empty string rather than null means getInt falls back to defaultValue because
			// parsing fails, getBoolean returns false, and getString returns "".
			return "";
		}

		ContentResolver cr = context.getContentResolver();

		String res = null;
		// This is null when no provider answers the URI. In that case res stays null and every
		// getter returns its default.
		ContentProviderClient client = cr.acquireContentProviderClient(PrefsContract.Prefs.CONTENT_URI);
		if (client != null) {
			try {
				Cursor cur = client.query(PrefsContract.Prefs.CONTENT_URI, null,
						PrefsContract.Prefs.COLUMN_NAME_KEY + "=?", new String[]{key},
						PrefsContract.Prefs.DEFAULT_SORT_ORDER);
				if (cur != null) {
					if (cur.moveToFirst()) {
						if (cur.moveToFirst()) {
							res = cur.getString(cur.getColumnIndex(PrefsContract.Prefs.COLUMN_NAME_VALUE));
						}
					}
					cur.close();
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} finally {
				// The client is released in finally, so a failing query still frees it. A new
				// client is acquired on each call.
				client.release();
			}
		}
		return res;
	}

	/**
	 * Gets the value corresponding to key
	 *
	 * @param key          Key
	 * @param defaultValue Value to return if this preference does not exist
	 * @return The preference value if it exists and is an int, or defaultValue
	 */
	public synchronized int getInt(String key, int defaultValue) {
		String res = getRes(key);
		if (res != null) {
			try {
				// A stored value that is not a decimal int, such as "abc" or "1.5", leaves
				// defaultValue unchanged.
				defaultValue = Integer.parseInt(res);
			} catch (Exception ignored) {
			}
		}
		return defaultValue;
	}

	/**
	 * Gets the value corresponding to key
	 *
	 * @param key          Key
	 * @param defaultValue Value to return if this preference does not exist
	 * @return The preference value if it exists, or defaultValue
	 */
	public synchronized boolean getBoolean(String key, boolean defaultValue) {
		String res = getRes(key);
		if (res != null) {
			try {
				// parseBoolean never throws. Any stored text other than "true" (in any case) gives
				// false, not defaultValue.
				defaultValue = Boolean.parseBoolean(res);
			} catch (Exception ignored) {
			}
		}
		return defaultValue;
	}

	/**
	 * Gets the value corresponding to key
	 *
	 * @param key          Key
	 * @param defaultValue Value to return if this preference does not exist
	 * @return The preference value if it exists, or defaultValue
	 */
	public synchronized String getString(String key, String defaultValue) {
		String res = getRes(key);
		if (res != null) {
			defaultValue = res;
		}
		return defaultValue;
	}

	/**
	 * Gets keys and associated values corresponding to keys contained in keys
	 *
	 * @param keys Keys to fetch at once
	 * @return Pairs of key and value
	 */
	public synchronized Map<String, String> getAll(Collection<String> keys) {
		Map<String, String> map = new HashMap<>();
		// With one key the map always gets an entry, holding null if the key is absent. With
		// several keys, absent keys get no entry. An empty collection returns an empty map.
		if (keys.size() == 1) {
			String key = keys.iterator().next();
			map.put(key, getRes(key));
		} else if (keys.size() > 1) {
			// fillMap is only reached with at least two keys, so its where clause always contains
			// " OR " to trim.
			fillMap(map, keys);
		}
		return map;
	}

	/**
	 * Fills map with all preferences corresponding to keys provided
	 *
	 * @param map Map to fill
	 * @param keys List of keys to find
	 */
	private void fillMap(Map<String, String> map, Collection<String> keys) {
		Context context = contextRef.get();

		if (context == null) {
			Log.e(TAG, "Context is null");
			return;
		}

		ContentResolver cr = context.getContentResolver();
		ContentProviderClient client = cr.acquireContentProviderClient(PrefsContract.Prefs.CONTENT_URI);

		StringBuilder where = new StringBuilder();
		// One placeholder per key. For 3 keys this gives "key=? OR key=? OR key=?", and the trim
		// below drops the trailing " OR ".
		for (int i = 0; i < keys.size(); i++) {
			where.append(PrefsContract.Prefs.COLUMN_NAME_KEY + "=? OR ");
		}
		// Remove last OR
		where.replace(where.lastIndexOf(" OR "), where.length(), "");

		if (client != null) {
			try {
				// The keys array fills the placeholders in iteration order. Rows arrive sorted by
				// key ascending. A duplicated key simply yields one map entry.
				Cursor cur = client.query(PrefsContract.Prefs.CONTENT_URI,
						PROJECTION_PREFS,
						where.toString(),
						keys.toArray(new String[keys.size()]),
						PrefsContract.Prefs.DEFAULT_SORT_ORDER);
				if (cur != null) {
					int colKey = cur.getColumnIndex(PrefsContract.Prefs.COLUMN_NAME_KEY);
					int colValue = cur.getColumnIndex(PrefsContract.Prefs.COLUMN_NAME_VALUE);
					while (cur.moveToNext()) {
						map.put(cur.getString(colKey), cur.getString(colValue));
					}
					cur.close();
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} finally {
				client.release();
			}
		}

	}

	/**
	 * Set a preference value.
	 *
	 * @param key   Key
	 * @param value Value for key
	 */
	public synchronized RESULT putInt(String key, int value) {
		ContentValues values = new ContentValues();
		values.put(PrefsContract.Prefs.COLUMN_NAME_KEY, key);
		values.put(PrefsContract.Prefs.COLUMN_NAME_VALUE, String.valueOf(value));

		// Ints, booleans and strings share the same value column as text, so the getters parse
		// them back from strings.
		return insert(values);
	}

	/**
	 * Set a preference value.
	 *
	 * @param key   Key
	 * @param value Value for key
	 */
	public synchronized RESULT putBoolean(String key, boolean value) {
		ContentValues values = new ContentValues();
		values.put(PrefsContract.Prefs.COLUMN_NAME_KEY, key);
		values.put(PrefsContract.Prefs.COLUMN_NAME_VALUE, String.valueOf(value));

		return insert(values);
	}

	/**
	 * Set a preference value.
	 *
	 * @param key   Key
	 * @param value Value for key
	 */
	public synchronized RESULT putString(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(PrefsContract.Prefs.COLUMN_NAME_KEY, key);
		values.put(PrefsContract.Prefs.COLUMN_NAME_VALUE, value);

		return insert(values);
	}

	/**
	 * Insert preference and value in prefs app
	 *
	 * @param values Key and value to set
	 */
	private synchronized RESULT insert(ContentValues values) {
		RESULT result = RESULT.ERROR;
		Context context = contextRef.get();

		if (context == null) {
			Log.e(TAG, "Context is null");
			return result;
		}
		try {
			ContentResolver cr = context.getContentResolver();
			// The provider answers with a null Uri when no row was inserted, and that is reported
			// as ERROR.
			result = (cr.insert(PrefsContract.Prefs.CONTENT_URI, values) == null)
					? RESULT.ERROR
					: RESULT.OK;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			result = RESULT.ERROR;
		}
		return result;
	}

	/**
	 * Delete an entry
	 *
	 * @param key Key to delete
	 */
	public synchronized RESULT deleteEntry(String key) {
		RESULT result = RESULT.ERROR;
		Context context = contextRef.get();

		if (context == null) {
			Log.e(TAG, "Context is null");
			return result;
		}
		try {
			ContentResolver cr = context.getContentResolver();

			StringBuilder where = new StringBuilder();
			where.append(PrefsContract.Prefs.COLUMN_NAME_KEY + "=?");

			// A delete that matched zero rows is reported as NOT_FOUND.
			result = (cr.delete(PrefsContract.Prefs.CONTENT_URI, where.toString(), new String[]{key}) == 0)
					? RESULT.NOT_FOUND
					: RESULT.OK;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			result = RESULT.ERROR;
		}
		return result;
	}

	/**
	 * Put a new wedge app
	 *
	 * @param wedgeApp Name of the new wedge app
	 * @return ALREADY_SET if the insertion raised an SQL error
	 */
	public synchronized RESULT putWedgeApp(String wedgeApp) {
		RESULT result = RESULT.ERROR;
		Context context = contextRef.get();

		if (context == null) {
			Log.e(TAG, "Context is null");
			return result;
		}
		try {
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();

			values.put(PrefsContract.WedgeApps.COLUMN_NAME_WEDGEAPP, wedgeApp);

			// An SQLException from the insert is reported as ALREADY_SET, while any other
			// exception gives ERROR.
			result = (cr.insert(PrefsContract.WedgeApps.CONTENT_URI, values) == null)
					? RESULT.ERROR
					: RESULT.OK;
		} catch (SQLException e) {
			Log.d(TAG, e.toString());
			result = RESULT.ALREADY_SET;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			result = RESULT.ERROR;
		}
		return result;
	}

	/**
	 * Get a list of wedge app
	 *
	 * @param wedgeApps List to fill with strings
	 * @return {@link RESULT} Error status
	 */
	public synchronized RESULT getListOfWedgeApp(Collection<String> wedgeApps) {
		RESULT result = RESULT.OK;
		Context context = contextRef.get();

		if (context == null) {
			Log.e(TAG, "Context is null");
			return RESULT.ERROR;
		}

		// The collection is emptied only after the context check, so on ERROR for a missing
		// context the caller's contents are untouched. A later query failure can leave it partly
		// filled.
		wedgeApps.clear();

		try {
			ContentResolver cr = context.getContentResolver();
			Cursor cur = cr.query(PrefsContract.WedgeApps.CONTENT_URI, null, null, null, null);
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						int index = cur.getColumnIndex(PrefsContract.WedgeApps.COLUMN_NAME_WEDGEAPP);
						wedgeApps.add(cur.getString(index));
					} while (cur.moveToNext());
				}
				cur.close();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			result = RESULT.ERROR;
		}
		return result;
	}

	/**
	 * Remove a wedge app
	 *
	 * @param wedgeApp Name of the wedge app to remove
	 * @return RESULT {@link RESULT}
	 */
	public synchronized RESULT removeWedgeApp(String wedgeApp) {
		RESULT result = RESULT.ERROR;
		Context context = contextRef.get();

		if (context == null) {
			Log.e(TAG, "Context is null");
			return result;
		}
		try {
			ContentResolver cr = context.getContentResolver();

			StringBuilder where = new StringBuilder();
			where.append(PrefsContract.WedgeApps.COLUMN_NAME_WEDGEAPP + "=?");

			// An SQLException here is reported as NOT_FOUND instead of ERROR.
			result = (cr.delete(PrefsContract.WedgeApps.CONTENT_URI, where.toString(), new String[]{wedgeApp}) == 0)
					? RESULT.NOT_FOUND
					: RESULT.OK;
		} catch (SQLException e) {
			Log.d(TAG, e.toString());
			result = RESULT.NOT_FOUND;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			result = RESULT.ERROR;
		}
		return result;
	}


	/**
	 * Set power state for interface and pin
	 *
	 * @param iface  Interface name
	 * @param pin    Pin number
	 * @param state  Power state
	 * @return Error status
	 */
	public synchronized RESULT setPowerState(String iface, String pin, int state) {
		RESULT result = RESULT.ERROR;
		Context context = contextRef.get();

		if (context == null) {
			Log.e(TAG, "Context is null");
			return result;
		}

		ContentValues values = new ContentValues();
		values.put(PrefsContract.PowerState.COLUMN_NAME_INTERFACE, iface);
		values.put(PrefsContract.PowerState.COLUMN_NAME_PIN, pin);
		// The state is stored as its decimal text, e.g. 1 becomes "1". getPowerState reads it back
		// with getInt.
		values.put(PrefsContract.PowerState.COLUMN_NAME_STATE, String.valueOf(state));

		try {
			ContentResolver cr = context.getContentResolver();
			result = (cr.insert(PrefsContract.PowerState.CONTENT_URI, values) == null)
					? RESULT.ERROR
					: RESULT.OK;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			result = RESULT.ERROR;
		}
		return result;
	}

	/**
	 * Get power state for interface and pin
	 *
	 * @param iface Interface name
	 * @param pin   Pin number
	 * @return Power state, -1 if not found
	 */
	public synchronized int getPowerState(String iface, String pin) {
		// -1 is returned for a missing context, no matching row, or any query failure.
		int ret = -1;
		Context context = contextRef.get();

		if (context == null) {
			Log.e(TAG, "Context is null");
			return ret;
		}


		try {
			ContentResolver cr = context.getContentResolver();
			Cursor c = cr.query(PrefsContract.PowerState.CONTENT_URI,
					null,
					PrefsContract.PowerState.COLUMN_NAME_INTERFACE + "=? AND " + PrefsContract.PowerState.COLUMN_NAME_PIN + "=?",
					new String[]{iface, pin},
					PrefsContract.PowerState.DEFAULT_SORT_ORDER);
			if (c != null) {
				if (c.moveToFirst()) {
					// Only the first row in interface order is read if several share the same
					// interface and pin.
					ret = c.getInt(c.getColumnIndex(PrefsContract.PowerState.COLUMN_NAME_STATE));
				}
				c.close();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return ret;
	}


	/**
	 * Delete all existing power state preferences
	 */
	public synchronized RESULT deleteAllPowerState() {
		RESULT result = RESULT.OK;
		Context context = contextRef.get();

		if (context == null) {
			Log.e(TAG, "Context is null");
			return RESULT.ERROR;
		}

		try {
			ContentResolver cr = context.getContentResolver();
			// The empty selection with no arguments applies no row filter.
			cr.delete(PrefsContract.PowerState.CONTENT_URI, "", null);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			result = RESULT.ERROR;
		}
		return result;
	}


}
