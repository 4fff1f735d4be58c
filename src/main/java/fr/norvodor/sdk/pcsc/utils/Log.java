package fr.norvodor.sdk.pcsc.utils;

/**
 * Traces of the PC/SC stack; debug traces are printed only when DEBUG is set.
 */
public class Log {
    private static final boolean DEBUG = false;

    private Log() {
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
