/*
 * Looks up the active keyboard (input method) and its subtypes through the system
 * InputMethodManager and the secure settings. The default input method id is read from
 * Settings.Secure and matched against the list of enabled input methods. Subtypes are identified
 * by a string built from their locale and their KeyboardLayoutSet extra value. That same string is
 * used both to report the current subtype and to find a subtype's display name across all enabled
 * input methods.
 */
package fr.norvodor.sdk.utils.helpers;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import java.util.List;

public class CpcInputMethod {

    private static final String TAG                 = "CpcInputMethod";

    private final InputMethodManager ime;

    private Context                  context;

    /**
     * Constructor
     */
    public CpcInputMethod(Context context) {

        this.context = context;
        // The manager comes from the application context, while the given context is kept for
        // reading settings and resolving display names.
        ime = (InputMethodManager) (context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE));

    }

    /**
     * Retrieve info of current input method
     *
     * @return info of the enabled input method matching the default one, null if none matches
     */
    public InputMethodInfo getCurrentInputMethodInfo() {

        final List<InputMethodInfo> enabledImeInfoList = ime.getEnabledInputMethodList();
        // The result stays null when no enabled method's id equals this settings value, including
        // when the setting is unset.
        final String currentInputMethodId = getDefaultInputMethodId();

        /* Retrieve current InputMethod */
        for (final InputMethodInfo property : enabledImeInfoList) {

            if (property.getId().equals(currentInputMethodId)) {
                return property;
            }

        }

        return null;
    }

    /**
     * Get the default input method id
     */
    public String getDefaultInputMethodId() {

        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /**
     * Get the default subtype id
     */
    public String getDefaultSubtypeId() {

        final InputMethodSubtype subtype = ime.getCurrentInputMethodSubtype();

        return getIdFromSubtype(subtype);
    }

    /**
     * Get input method manager
     */
    public InputMethodManager getInputMethodManager() {

        return ime;

    }

    /**
     * Returns "" when no subtype of any enabled method yields the given id. Ids must use the
     * getIdFromSubtype format, such as a value from getDefaultSubtypeId, and must not be null
     * because of the equals call below.
     */
    public String getDisplayNameFromSubtypeId(String id) {

        String displayName = "";
        final List<InputMethodInfo> enabledImeInfoList = ime.getEnabledInputMethodList();

        /* Look for the first subtype matching the given id */
        for (final InputMethodInfo property : enabledImeInfoList) {

            for (int i = 0; i < property.getSubtypeCount(); i++) {

                final InputMethodSubtype subtype = property.getSubtypeAt(i);
                final String clientSubtypeId = getIdFromSubtype(subtype);

                if (id.equals(clientSubtypeId)) {

                    displayName += subtype.getDisplayName(context, property.getPackageName(), null);
                    return displayName;

                }
            }

        }
        return displayName;
    }

    /**
     * Builds "locale, KeyboardLayoutSet=layout": a fr_FR subtype with extra value AZERTY gives
     * "fr_FR, KeyboardLayoutSet=AZERTY", and a missing extra gives "fr_FR,
     * KeyboardLayoutSet=null". A null subtype gives "".
     */
    private String getIdFromSubtype(final InputMethodSubtype subtype) {
        String id = "";
        if (subtype != null) {
            final String layout = subtype.getExtraValueOf("KeyboardLayoutSet");

            String layoutName;
            if (layout == null) {
                layoutName = "null";
            } else {
                layoutName = layout;
            }
            final String literalLayout = "KeyboardLayoutSet" + "=" + layoutName;
            final String locale = subtype.getLocale();
            id = locale + ", " + literalLayout;
        }
        return id;
    }
}
