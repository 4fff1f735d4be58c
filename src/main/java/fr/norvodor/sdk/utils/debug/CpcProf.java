package fr.norvodor.sdk.utils.debug;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures the time between begin and end of a named section; printed only when prof is set.
 */
public class CpcProf {
    private static final String TAG = "CpcProf";
    private static final Map<String, Long> starts = new HashMap<>();

    private CpcProf() {
    }

    public static synchronized void begin(boolean prof, String name) {
        if (prof) {
            starts.put(name, SystemClock.elapsedRealtime());
        }
    }

    public static synchronized void end(boolean prof, String name) {
        if (prof) {
            Long start = starts.remove(name);
            if (start != null) {
                Log.d(TAG, name + ": " + (SystemClock.elapsedRealtime() - start) + " ms");
            }
        }
    }
}
