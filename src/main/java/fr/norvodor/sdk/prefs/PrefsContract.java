package fr.norvodor.sdk.prefs;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract of the prefs content provider.
 */
public final class PrefsContract {


	private static final String SCHEME = "content://";
	/**
	 * This must equal the authority declared by the prefs content provider, or
	 * acquireContentProviderClient returns null and all reads fall back to defaults. Prefs builds
	 * its MIME types from it, giving vnd.android.cursor.dir/vnd.fr.norvodor.provider.prefs.
	 * WedgeApps and PowerState spell their MIME suffixes literally, so editing this constant does
	 * not change theirs.
	 */
	public static final String AUTHORITY = "fr.norvodor.provider.prefs";

	/**
	 * This class only holds constants and is never instantiated. Each nested table class
	 * implements BaseColumns, which adds the _ID and _COUNT column names.
	 */
	private PrefsContract() {
	}

	/**
	 * Prefs SQL table
	 */
	public static final class Prefs implements BaseColumns {

		/**
		 * Table name
		 */
		public static final String TABLE_NAME = "prefs";

		/**
		 * Key column name
		 */
		public static final String COLUMN_NAME_KEY = "key";

		/**
		 * Value column name
		 */
		public static final String COLUMN_NAME_VALUE = "value";

		/**
		 * Path for prefs table
		 */
		private static final String PATH_PREFS = "/prefs";
		/**
		 * Path for prefs table with item id.
		 */
		private static final String PATH_PREFS_ID = "/prefs/";


		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_PREFS);

		/**
		 * The content URI base for a single prefs. When appended with an link ID, this
		 * URI returns a single prefs item pref.
		 */
		public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_PREFS_ID);

		/**
		 * The MIME type for {@link #CONTENT_URI} providing a directory of prefs.
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd." + AUTHORITY;

		/**
		 * The MIME type for a {@link #CONTENT_URI} sub-directory of a single prefs.
		 */
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd." + AUTHORITY;

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = Prefs.COLUMN_NAME_KEY + " ASC";

		/**
		 * Private constructor
		 */
		private Prefs() {
		}
	}

	/**
	 * Wedge apps SQL table
	 */
	public static final class WedgeApps implements BaseColumns {

		/**
		 * Table name
		 */
		public static final String TABLE_NAME = "wedgeapps";

		/**
		 * Wedge app column name
		 */
		public static final String COLUMN_NAME_WEDGEAPP = "wedgeapp";

		/**
		 * Path for wedgeapps table
		 */
		private static final String PATH_WEDGEAPPS = "/wedgeapps";
		/**
		 * Path for wedgeapps table with item id.
		 */
		private static final String PATH_WEDGEAPPS_ID = "/wedgeapps/";


		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_WEDGEAPPS);

		/**
		 * The content URI base for a single wedgeapps. When appended with an link ID, this
		 * URI returns a single wedgeapps item pref.
		 */
		public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_WEDGEAPPS_ID);

		/**
		 * The MIME type for {@link #CONTENT_URI} providing a directory of wedgeapps.
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.fr.norvodor.provider.wedgeapps";

		/**
		 * The MIME type for a {@link #CONTENT_URI} sub-directory of a single wedgeapps.
		 */
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.fr.norvodor.provider.wedgeapps";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = WedgeApps.COLUMN_NAME_WEDGEAPP + " ASC";

		/**
		 * Private constructor
		 */
		private WedgeApps() {
		}

	}

	/**
	 * Power state SQL table
	 */
	public static final class PowerState implements BaseColumns {

		/**
		 * Table name
		 */
		public static final String TABLE_NAME = "powerstate";

		/**
		 * Interface column name
		 */
		public static final String COLUMN_NAME_INTERFACE = "interface";

		/**
		 * Pin column name
		 */
		public static final String COLUMN_NAME_PIN = "pin";

		/**
		 * State column name
		 */
		public static final String COLUMN_NAME_STATE = "state";

		/**
		 * Path for powerstate table
		 */
		private static final String PATH_POWERSTATE = "/powerstate";
		/**
		 * Path for powerstate table with item id.
		 */
		private static final String PATH_POWERSTATE_ID = "/powerstate/";


		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_POWERSTATE);

		/**
		 * The content URI base for a single power state. When appended with an link ID, this
		 * URI returns a single power state item.
		 */
		public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_POWERSTATE_ID);

		/**
		 * The MIME type for {@link #CONTENT_URI} providing a directory of power states.
		 */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.fr.norvodor.provider.powerstate";

		/**
		 * The MIME type for a {@link #CONTENT_URI} sub-directory of a single power state.
		 */
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.fr.norvodor.provider.powerstate";

		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = PowerState.COLUMN_NAME_INTERFACE + " ASC";

		/**
		 * Private constructor
		 */
		private PowerState() {
		}
	}

}
