/*
 * Deprecated helper that writes the touch screen disable flag to a kernel debug file. It remembers
 * the last written value in preferences and skips the write when the stored value already matches.
 * sendIntentDisabled broadcasts the request instead of writing the file.
 */
package fr.norvodor.sdk.hdk.cone;

import android.content.Context;

import fr.norvodor.sdk.hdk.internal.IntentSender;
import fr.norvodor.sdk.hdk.system.Gpio;
import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.helpers.CpcPrefs;

@Deprecated
public final class TouchScreen {
    public static final String TAG = "TouchScreen";

    private static final String DISABLE_TOUCH_FILE = "/sys/kernel/debug/askey_touch/ft5x06/disable_output";

    private TouchScreen() {
    }

    public static void disable(Context ctx, boolean isDisabled) {

        final CpcPrefs prefs = new CpcPrefs(ctx);
        // Until something is stored, the default differs from the request, so it is written.
        boolean pref = prefs.getBoolean("TOUCH_SCREEN_DISABLE",!isDisabled);

        if (pref != isDisabled) {
            // The preference changes only after the file write returns OK, so a failed write is
            // tried again on the next call.
            if (Gpio.setGpio(DISABLE_TOUCH_FILE, isDisabled) == CpcResult.RESULT.OK) {
                prefs.putBoolean("TOUCH_SCREEN_DISABLE", isDisabled);
            }
        }
    }

    public static void sendIntentDisabled(Context ctx, boolean isDisabled) {
        IntentSender.sendIntent(ctx, "TOUCH_SCREEN_DISABLE", isDisabled);
    }

}
