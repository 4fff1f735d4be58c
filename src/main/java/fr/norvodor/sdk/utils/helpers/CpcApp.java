package fr.norvodor.sdk.utils.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

/**
 * Application helpers.
 */
public class CpcApp {

    private CpcApp() {
    }

    /**
     * True when the application runs with the system uid (android:sharedUserId="android.uid.system").
     */
    public static boolean isSharingSystemUid(Context context) {
        return context.getApplicationInfo().uid == Process.SYSTEM_UID;
    }

    /**
     * True when called on the main (UI) thread.
     */
    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
