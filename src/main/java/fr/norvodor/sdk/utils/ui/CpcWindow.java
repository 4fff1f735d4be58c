/*
 * Static helpers that change one activity's window: one turns the keep-screen-on flag on or off,
 * the other sets brightness for that window alone. Nothing is stored between calls.
 */
package fr.norvodor.sdk.utils.ui;

import android.app.Activity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.security.InvalidParameterException;

public class CpcWindow {

    public static final float BRIGHTNESS_MIN = 0f;
    public static final float BRIGHTNESS_MAX = 1f;
    private static final String TAG = "CpcWindow";

    private CpcWindow() {
        // Nothing to do
    }

    // Keep screen on
    public static void keepScreenOn(Activity activity, boolean on) {
        try {
            if (on) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception ex) {
            // Errors while changing the flag are logged and swallowed, so callers never see them.
            Log.e(TAG, ex.toString());
        }
    }

    // Set brightness
    public static void setBrightness(Activity activity, float fValue) {
        // Both bounds are inclusive: 0 and 1 pass, while 1.5 throws before the window is touched.
        if ((fValue < BRIGHTNESS_MIN) || (fValue > BRIGHTNESS_MAX)) {
            throw new InvalidParameterException("Brightness must be between 0 and 1");
        }

        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = fValue;
        // The new brightness takes effect only once the changed attributes are set back on the
        // window.
        window.setAttributes(layoutParams);
    }

}
