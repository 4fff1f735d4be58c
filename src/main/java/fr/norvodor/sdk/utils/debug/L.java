package fr.norvodor.sdk.utils.debug;

import android.util.Log;

/**
 * Debug traces naming the calling method; printed only when the caller's debug flag is set.
 */
public class L {

    private L() {
    }

    /**
     * Logs the calling method.
     */
    public static void m(String tag, boolean debug) {
        if (debug) {
            Log.d(tag, caller());
        }
    }

    /**
     * Logs the calling method and a message.
     */
    public static void m(String tag, boolean debug, String msg) {
        if (debug) {
            Log.d(tag, caller() + " " + msg);
        }
    }

    /**
     * Logs the calling method and the current thread.
     */
    public static void mt(String tag, boolean debug) {
        if (debug) {
            Log.d(tag, caller() + " " + getThreadInfo());
        }
    }

    /**
     * Logs the calling method, the current thread and a message.
     */
    public static void mt(String tag, boolean debug, String msg) {
        if (debug) {
            Log.d(tag, caller() + " " + getThreadInfo() + " " + msg);
        }
    }

    /**
     * Name and id of the current thread, e.g. "[main:1]".
     */
    public static String getThreadInfo() {
        Thread t = Thread.currentThread();
        return "[" + t.getName() + ":" + t.getId() + "]";
    }

    private static String caller() {
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        // 0 getStackTrace, 1 caller(), 2 L.m/mt, 3 the method that logs
        return st.length > 3 ? st[3].getMethodName() + "()" : "";
    }
}
