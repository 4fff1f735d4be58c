/*
 * Sends a power-management request to a component in the system service package, as a
 * started-service intent carrying one boolean extra. The extra's key is supplied by the caller.
 */
package fr.norvodor.sdk.hdk.internal;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import fr.norvodor.sdk.utils.helpers.OsHelper;

/**
 * Internal intent sender
 */
public final class IntentSender {
    private static final String TAG = "IntentSenderInternal";

    private IntentSender() {
        /* private to force static only object */
    }

    private static Intent getIntent(Context context) {
        Intent intent = new Intent();
        Log.e(TAG, "Service package : " + OsHelper.getSystemServicePackage(context));
        // The package name is resolved on every call, once here and once for the log line above.
        intent.setClassName(OsHelper.getSystemServicePackage(context), "fr.norvodor.service.powermgmt.Cone");
        intent.setAction("fr.norvodor.intent.powermanagementrequest");
        return intent;
    }

    public static void sendIntent(Context context, String string, boolean power) {
        Log.d(TAG, "Send intent " + string);
        Intent intent = getIntent(context);
        // The caller's string is the extra key and the power flag is its value.
        intent.putExtra(string, power);
        context.startService(intent);
    }
}
