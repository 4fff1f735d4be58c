package fr.norvodor.sdk.utils.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Db contract for prefs database
 */
@Deprecated
public final class PrefsContract {
    /**
     * Must match the authority the prefs provider is registered under, or every URI below resolves
     * to no provider.
     */
    public static final String AUTHORITY = "fr.norvodor.provider.prefs";
    private static final String SCHEME = "content://";

    // Prevent instantiation
    private PrefsContract() {
    }

    /**
     * Table prefs
     */
    public static final class Prefs implements BaseColumns {
        /**
         * The single-row path keeps its trailing slash so that a row id can be appended directly.
         */
        private static final String PATH_PREFS = "/prefs";
        private static final String PATH_PREFS_ID = "/prefs/";
        /**
         * This utility class cannot be instantiated
         */
        private Prefs() {
        }

        /**
         * table name
         */
        public static final String TABLE_NAME = "prefs";

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI =
                Uri.parse(SCHEME + AUTHORITY + PATH_PREFS);

        /**
         * The content URI base for a single row. Callers must
         * append a numeric row id to this Uri to retrieve a row.
         */
        public static final Uri CONTENT_ID_URI_BASE =
                Uri.parse(SCHEME + AUTHORITY + PATH_PREFS_ID);

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of rows.
         */
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.fr.norvodor.provider.prefs";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single row.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.fr.norvodor.provider.prefs";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "key ASC";

        /**
         * The key column
         */
        public static final String COLUMN_NAME_KEY = "key";

        /**
         * The value column
         */
        public static final String COLUMN_NAME_VALUE = "value";
    }


    /**
     * Table wedgeapps
     */
    public static final class WedgeApps implements BaseColumns {
        private static final String PATH_WEDGEAPPS = "/wedgeapps";
        private static final String PATH_WEDGEAPPS_ID = "/wedgeapps/";

        /**
         * This utility class cannot be instantiated
         */
        private WedgeApps() {
        }

        /**
         * table name
         */
        public static final String TABLE_NAME = "wedgeapps";

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI =
                Uri.parse(SCHEME + AUTHORITY + PATH_WEDGEAPPS);

        /**
         * The content URI base for a single row. Callers must
         * append a numeric row id to this Uri to retrieve a row.
         */
        public static final Uri CONTENT_ID_URI_BASE =
                Uri.parse(SCHEME + AUTHORITY + PATH_WEDGEAPPS_ID);

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of rows.
         */
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.fr.norvodor.provider.wedgeapps";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single row.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.fr.norvodor.provider.wedgeapps";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "wedgeapp ASC";

        /**
         * The wedge app column
         */
        public static final String COLUMN_NAME_WEDGEAPP = "wedgeapp";
    }

    /**
     * Table powerState
     */
    public static final class PowerState implements BaseColumns {
        private static final String PATH_POWERSTATE = "/powerstate";
        private static final String PATH_POWERSTATE_ID = "/powerstate/";

        /**
         * This utility class cannot be instantiated
         */
        private PowerState() {
        }

        /**
         * table name
         */
        public static final String TABLE_NAME = "powerstate";

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI =
                Uri.parse(SCHEME + AUTHORITY + PATH_POWERSTATE);

        /**
         * The content URI base for a single row. Callers must
         * append a numeric row id to this Uri to retrieve a row.
         */
        public static final Uri CONTENT_ID_URI_BASE =
                Uri.parse(SCHEME + AUTHORITY + PATH_POWERSTATE_ID);

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of rows.
         */
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.fr.norvodor.provider.powerstate";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single row.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.fr.norvodor.provider.powerstate";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "interface ASC";

        /**
         * Interface column
         */
        public static final String COLUMN_NAME_INTERFACE = "interface";

        /**
         * The state column
         */
        public static final String COLUMN_NAME_STATE = "state";

        /**
         * The pin column
         */
        public static final String COLUMN_NAME_PIN = "pin";

    }
}
