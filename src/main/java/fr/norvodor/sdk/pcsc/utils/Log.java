package fr.norvodor.sdk.pcsc.utils;

/**
 * Traces of the PC/SC stack, printed only when {@link #DEBUG} is set.
 */
public class Log {
    public static boolean DEBUG = false;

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
