/*
 * Keeps one log instance per file name in a static registry and sends each message through
 * java.util.logging to a rotating file and to Android Logcat. get builds an instance on first use:
 * configure resolves the file path, optionally under external storage, and addHandlers creates a
 * FileHandler and a LogcatHandler. Each tag passed to trace, debug, info, warn or error gets its
 * own lazily created logger, attached to all of the instance's handlers. remove and clear close
 * the handlers and drop the instance, and clear also deletes the numbered files and their lock
 * files. TextViewHandler lets a TextView receive records, posting them to the main thread and
 * optionally blocking the caller until the text is appended.
 */
package fr.norvodor.sdk.utils.helpers;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import fr.norvodor.sdk.utils.io.Interruptables;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.concurrent.Semaphore;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Write logs in text file
 */
public class CpcLog {

    private static final String  TAG                  = "CpcLog";
    private static final boolean DEBUG                = false;
    public final static String   MODEL_ROBOLECTRIC    = "robolectric";
    /**
     * Byte size at which the FileHandler moves to the next file. It is read only when an instance
     * is built, so a change affects later instances only.
     */
    public static int            SIZE_LIMIT           = 1024 * 1024;                 // 1 mB
    /**
     * clear loops over indices 0 to NB_FILE_LIMIT-1, so changing this value between creating and
     * clearing an instance changes which files are deleted.
     */
    public static int            NB_FILE_LIMIT        = 10;                          /* from 0 to NB_FILE_LIMIT-1 included */
    /**
     * Keyed by the name given to get and guarded by the static synchronized methods.
     */
    private static final HashMap<String, CpcLog> mCpcLogList = new HashMap<>();
    /**
     * One logger per tag, filled on demand by getLogger.
     */
    private final HashMap<String, Logger> mLoggerList = new HashMap<>();
    /**
     * Handlers are ordered by hash code, so one whose hash compares equal to a stored handler's
     * counts as a duplicate and is not added again.
     */
    private final TreeSet<Handler> mHandlerList = new TreeSet<>(new Comparator<Handler>() {

        public int compare(Handler lhs, Handler rhs) {
            return lhs.hashCode() - rhs.hashCode();
        }

    });
    /**
     * Log file pattern passed to FileHandler; it may contain %g, the generation placeholder.
     */
    private String  mPath   = null;
    private boolean bSaveOnSd;

    private CpcLog(Context context, String name, boolean saveOnSd, Formatter formatter) {
        // Do config
        bSaveOnSd = saveOnSd;
        // configure must run first because addHandlers reads the mPath it sets.
        configure(context, name);
        addHandlers(formatter);
    }

    /**
     * get instance of CpcLog, it will log on Logcat and flash
     *
     * @param name
     *            file name in clear on flash (on Logcat it will be SPECIFIED_TAG)
     * @return CpcLog instance
     */
    synchronized public static CpcLog get(String name) {
        return get(name, false);
    }

    /**
     * get instance of CpcLog
     *
     * @param name
     *            file name in clear
     * @param saveOnSd
     *            to save on flash or not
     * @return CpcLog instance
     */
    synchronized public static CpcLog get(String name, boolean saveOnSd) {
        return get(name, saveOnSd, new CpcLogcatFormatter());
    }

    synchronized public static CpcLog get(String name, boolean saveOnSd, Formatter formatter) {
        // Only the first call for a name builds the instance; later calls return it unchanged and
        // ignore their saveOnSd and formatter arguments. This overload passes a null context, so
        // configure uses the context-free storage lookup.
        if (!mCpcLogList.containsKey(name)) {
            mCpcLogList.put(name, new CpcLog(null, name, saveOnSd, formatter));
        }
        return mCpcLogList.get(name);
    }

    /**
     * get instance of CpcLog
     *
     * @param context
     *            Application context
     * @param name
     *            file name in clear
     * @param saveOnSd
     *            to save on flash or not
     * @return CpcLog instance
     */
    synchronized public static CpcLog get(Context context, String name, boolean saveOnSd) {
        return get(context, name, saveOnSd, new CpcLogcatFormatter());
    }

    synchronized public static CpcLog get(Context context, String name, boolean saveOnSd, Formatter formatter) {
        if (!mCpcLogList.containsKey(name)) {
            mCpcLogList.put(name, new CpcLog(context, name, saveOnSd, formatter));
        }
        return mCpcLogList.get(name);
    }

    /**
     * A caller that still holds the removed instance keeps logging to handlers that are now
     * closed.
     */
    synchronized public static void remove(String name) {
        if (mCpcLogList.containsKey(name)) {
            // Closing the handlers gives up the log file and its lock for a later get.
            for (final Handler h : mCpcLogList.remove(name).mHandlerList) {
                h.close();
            }
        }
    }

    /**
     * Clear log files for a given log (used list are erased too)
     */
    synchronized public static void clear(String name) {
        if (mCpcLogList.containsKey(name)) {
            final CpcLog cpcLog = mCpcLogList.remove(name);

            for (final Handler h : cpcLog.mHandlerList) {
                h.close();
            }

            /* Delete base log file */
            CpcFile.deleteFile(new File(cpcLog.getLogPath()));

            /* Delete all log file */
            for (int nb = 0; nb < NB_FILE_LIMIT; nb++) {

                // With the pattern "app%g.log" and the default limit of 10, this covers app0.log
                // to app9.log; without %g it covers mPath.0 to mPath.9.
                final String logPath = cpcLog.getLogPath(nb);
                /* Delete log file */
                CpcFile.deleteFile(new File(logPath));

                /* Delete lock file generated by jdk */
                CpcFile.deleteFile(new File(logPath + ".lck"));
            }
        }
    }

    /**
     * For mPath "logs/app", returns "logs/app" if that file exists, otherwise "logs/app.0".
     */
    public String getLogPath() {

        if (!mPath.contains("%g")) {
            if (new File(mPath).exists()) {
                return mPath;
            }
        }

        return getLogPath(0);
    }

    public String getLogPath(final int id) {

        String logPath;

        // Without %g, FileHandler appends "." and the generation number when the file count is
        // above one, so this matches its naming.
        if (!mPath.contains("%g")) {
            /* old case */
            logPath = mPath + "." + id;
        } else {
            /* set number */
            logPath = mPath.replace("%g", "" + id);
        }

        return logPath;
    }

    /**
     * The new handler is attached to every logger created so far; later loggers get it from
     * mHandlerList in getLogger.
     */
    synchronized public void addHandler(Handler h) {
        if (mHandlerList.add(h)) {
            for (Logger l : mLoggerList.values()) {
                l.addHandler(h);
            }
        }
    }

    private void configure(Context context, String path) {
        String pathExt = "";
        // Under Robolectric, or when saving on SD is not requested, pathExt stays the empty
        // string.
        if (bSaveOnSd && !isRobolectric()) {
            if (context == null) {
                pathExt = CpcFile.tryGettingSdExternalStorage();
            } else {
                pathExt = CpcFile.tryGettingSdExternalStorage(context);
            }
        }

        // A null from the storage lookup means no external storage, so the bare name is used as
        // the path.
        if (pathExt != null) {
            mPath = CpcFile.combinePath(pathExt, path);
        } else {
            Log.e(TAG, "No external storage available to store " + path);
            mPath = path;
        }
    }

    private void addHandlers(Formatter formatter) {
        try {
            // An empty path skips the file handler. An IOException while opening it is printed. In
            // both cases only Logcat output remains.
            if (!mPath.isEmpty()) {
                CpcFile.mkdirs(mPath); // Create empty dirs
                // With append set to true, existing content in the current file is kept instead of
                // being truncated.
                FileHandler fh = new FileHandler(mPath, SIZE_LIMIT, NB_FILE_LIMIT, true);
                fh.setFormatter(formatter);
                fh.setLevel(Level.ALL);
                mHandlerList.add(fh);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        LogcatHandler lch = new LogcatHandler();
        lch.setLevel(Level.ALL);
        mHandlerList.add(lch);
    }

    /**
     * Not synchronized itself; every caller is a synchronized logging method, so access to
     * mLoggerList is serialized per instance.
     */
    private Logger getLogger(String name) {

        Logger l = null;
        if (mLoggerList.containsKey(name)) {
            l = mLoggerList.get(name);
        } else {
            // The logger is not registered with the LogManager, so the same tag in two instances
            // gives two separate loggers, each with only its own instance's handlers.
            l = UnregisteredLogger.getLogger(name);
            for (Handler h : mHandlerList) {
                l.addHandler(h);
            }
            // Level ALL lets every record through to the handlers, which are also set to ALL.
            l.setLevel(Level.ALL);
            mLoggerList.put(name, l);
        }
        return l;
    }

    synchronized public void trace(String tag, String message) {
        // FINEST reaches Logcat as verbose through LogcatHandler.
        getLogger(tag).log(Level.FINEST, message);
    }

    synchronized public void debug(String tag, String message) {
        getLogger(tag).log(Level.FINE, message);
    }

    synchronized public void info(String tag, String message) {
        getLogger(tag).log(Level.INFO, message);
    }

    synchronized public void warn(String tag, String message) {
        getLogger(tag).log(Level.WARNING, message);
    }

    synchronized public void error(String tag, String message) {
        getLogger(tag).log(Level.SEVERE, message);
    }

    /**
     * Log text as info on the "CpcLog" java logger
     *
     * @param text
     *            Text to log
     */
    @Deprecated
    public void append(String text) throws IOException {
        // Logs through the globally registered logger, not this instance's handlers, so the text
        // goes wherever that logger is configured to send it.
        Logger.getLogger(CpcLog.class.getSimpleName()).info(text);
    }

    @Deprecated
    public void purge() {
    }

    @Deprecated
    public void append(String text, boolean date) throws IOException {
        append(text);
    }

    public static boolean isRobolectric() {
        // True only when the build fingerprint is exactly "robolectric".
        return Build.FINGERPRINT.equals(MODEL_ROBOLECTRIC);
    }

    private static class UnregisteredLogger extends Logger {

        UnregisteredLogger(String name) {
            super(name, null);
        }

        public static Logger getLogger(String name) {
            return new UnregisteredLogger(name);
        }
    }

    /**
     * Make a TextView usable as a log destination
     */
    public static class TextViewHandler extends Handler {

        private static final String TAG = "TextViewHandler";

        /**
         * Starts at zero, so an acquire in publish blocks until handleMessage releases a permit.
         */
        private final Semaphore    sem  = new Semaphore(0);  // Create a semaphore initialized to 0

        private TextView           mTv      = null;
        private OsHandler          mOsHandler   = null;
        private boolean            mWait    = true;

        /**
         * Make any TextView behave as a Handler
         *
         * @param tv
         *            TextView on which you want to make the appender
         */
        public TextViewHandler(TextView tv) {

            setTv(tv);

            setFormatter(new Formatter() {

                @Override
                public String format(LogRecord r) {
                    return r.getMessage();
                }
            });
        }

        /**
         * Make any TextView behave as a Handler
         *
         * @param tv
         *            TextView on which you want to make the appender
         */
        public TextViewHandler(TextView tv, boolean wait) {

            this(tv);

            mWait = wait;

        }

        /**
         * Replaces both the TextView and the OsHandler; the new OsHandler captures the value mWait
         * has at this moment.
         */
        synchronized public void setTv(TextView tv) {

            Log.d(TAG, "Set TV");

            mTv = tv;
            mOsHandler = new OsHandler(tv, sem, mWait);

        }

        @Override
        public void close() {

        }


        @Override
        public void flush() {

        }

        @Override
        public void publish(LogRecord record) {

            // Appending directly on the UI thread is required: waiting on the semaphore there
            // would never return, because the message it waits for runs on that same thread.
            if (CpcApp.isUiThread()) {
                mTv.append(getFormatter().format(record));
            } else {
                // The formatted string travels in msg.obj with what set to 0.
                mOsHandler.sendMessage(mOsHandler.obtainMessage(0, getFormatter().format(record)));
                if (mWait) {
                    // Blocks the logging thread until the main thread has appended this message.
                    Interruptables.acquireQuietly(sem);
                }

            }
        }

        private static class OsHandler extends android.os.Handler {

            /**
             * Weak references let the TextView and semaphore be collected; handleMessage throws if
             * either has been collected.
             */
            private WeakReference<TextView>  mWeakTvRef  = null;
            private WeakReference<Semaphore> mWeakSemRef = null;
            private boolean                  mWait       = true;

            /**
             * Constructor
             *
             * @param tv
             *            TV to make appendable
             * @param sem
             *            Semaphore to release when message has been appended
             * @param release
             *            True if you need to release semaphore, false otherwise
             */
            OsHandler(final TextView tv, final Semaphore sem, final boolean release) {
                // Bound to the main looper so handleMessage runs on the UI thread, where the
                // TextView may be changed.
                super(Looper.getMainLooper());
                mWeakTvRef = new WeakReference<>(tv);
                mWeakSemRef = new WeakReference<>(sem);
                mWait = release;
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                TextView tv = mWeakTvRef.get();
                Semaphore sem = mWeakSemRef.get();
                if (tv == null || sem == null) {
                    throw new RuntimeException("Should not be here");
                } else {
                    tv.append((CharSequence) msg.obj);

                    if (mWait) {
                        // One permit is released per appended message, matching the single acquire
                        // in publish.
                        sem.release();
                    }
                }
            }
        }
    }

    private static class LogcatHandler extends Handler {


        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }

        @Override
        public void publish(LogRecord record) {

            // Levels are compared by identity, so custom Level instances, ALL and OFF match no
            // branch and are dropped. The logger name, which is the tag, becomes the Logcat tag.
            Level l = record.getLevel();
            if (l == Level.FINEST) {
                Log.v(record.getLoggerName(), record.getMessage());
            } else if (l == Level.FINER) {
                Log.v(record.getLoggerName(), record.getMessage());
            } else if (l == Level.FINE) {
                Log.d(record.getLoggerName(), record.getMessage());
            } else if (l == Level.CONFIG) {
                Log.i(record.getLoggerName(), record.getMessage());
            } else if (l == Level.INFO) {
                Log.i(record.getLoggerName(), record.getMessage());
            } else if (l == Level.WARNING) {
                Log.w(record.getLoggerName(), record.getMessage());
            } else if (l == Level.SEVERE) {
                Log.e(record.getLoggerName(), record.getMessage());
            }
        }
    }

    public static class CpcLogcatFormatter extends CpcLogFormatter {

        final private static String sep = " ";

        @Override
        public String format(LogRecord r) {
            // After the timestamp, an INFO record from tag Net on thread 7 gives " I/Net(7):
            // message" followed by a newline.
            return CpcDate.timestampToDate(r.getMillis(), "MM-dd HH:mm:ss:SSS") + sep
                    + javaLevelToAndroidLevel(r.getLevel()) + "/" + r.getLoggerName()
                    + "(" + r.getThreadID() + "): " + r.getMessage() + "\n";
        }
    }

    public static class CpcLogFormatter extends Formatter {

        final private static String sep = " - ";

        @Override
        public String format(LogRecord r) {
            return CpcDate.timestampToDate(r.getMillis()) + sep + r.getMessage() + "\n";
        }

        protected String javaLevelToAndroidLevel(Level l) {
            // Levels that match no branch are reported as "V".
            String ret = "V";
            if (l == Level.FINEST) {
                ret = "V";
            } else if (l == Level.FINER) {
                ret = "V";
            } else if (l == Level.FINE) {
                ret = "D";
            } else if (l == Level.CONFIG) {
                ret = "I";
            } else if (l == Level.INFO) {
                ret = "I";
            } else if (l == Level.WARNING) {
                ret = "W";
            } else if (l == Level.SEVERE) {
                ret = "E";
            }
            return ret;
        }
    }
}
