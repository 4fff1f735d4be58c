package fr.norvodor.sdk.keyremapper.cone;

import android.util.SparseArray;

/**
 * Key define names the C-One remapping service takes: the cone key defines that
 * fr.norvodor.sdk.mapping.cone.KeyDefines holds, in key code order.
 */
@Deprecated
public final class KeyDefines {

    private KeyDefines() {
    }

    // Package-private and returned through Arrays.asList, like the C-five labels.
    final static String[] KEYCODELABELS;

    static {
        SparseArray<String> defines = fr.norvodor.sdk.mapping.cone.KeyDefines.KEY_EVENT_TO_KEY_DEFINE;
        KEYCODELABELS = new String[defines.size()];
        for (int i = 0; i < defines.size(); i++) {
            KEYCODELABELS[i] = defines.valueAt(i);
        }
    }
}
