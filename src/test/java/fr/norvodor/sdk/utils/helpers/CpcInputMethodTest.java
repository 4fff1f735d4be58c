/*
 * Checks CpcInputMethod against Robolectric's input method manager. The default input method is
 * chosen by the id in the secure DEFAULT_INPUT_METHOD setting, not by its place in the enabled
 * list. Subtypes are named by an id of the form locale plus extra value, which the class maps back
 * to display names.
 */
package fr.norvodor.sdk.utils.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * CpcInputMethod over the input method manager and the default input method setting.
 */
@RunWith(RobolectricTestRunner.class)
public class CpcInputMethodTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The id of the returned InputMethodInfo is built from the package and the service name pkg +
     * ".Ime", and the default-method setting must match that id.
     */
    private static InputMethodInfo ime(String pkg, InputMethodSubtype... subtypes) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = pkg;
        info.serviceInfo.name = pkg + ".Ime";
        info.serviceInfo.applicationInfo = new ApplicationInfo();
        info.serviceInfo.applicationInfo.packageName = pkg;
        return new InputMethodInfo(info, false, null, Arrays.asList(subtypes), 0, false);
    }

    /**
     * The display name is "locale layout" and the extra value is "KeyboardLayoutSet=" plus the
     * layout, so each subtype has a distinct id.
     */
    private static InputMethodSubtype subtype(String locale, String layout) {
        return new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeLocale(locale)
                .setSubtypeMode("keyboard").setSubtypeNameOverride(locale + " " + layout)
                .setSubtypeExtraValue("KeyboardLayoutSet=" + layout).build();
    }

    @Test
    public void findsTheDefaultInputMethodAndItsSubtypes() {
        InputMethodSubtype azerty = subtype("fr_FR", "azerty");
        InputMethodInfo latin = ime("com.example.latin", subtype("en_US", "qwerty"), azerty);
        InputMethodInfo voice = ime("com.example.voice");
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The voice method comes first, so a lookup that simply took the first enabled method
        // would return the wrong one.
        shadowOf(imm).setEnabledInputMethodInfoList(Arrays.asList(voice, latin));
        shadowOf(imm).setCurrentInputMethodSubtype(azerty);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, latin.getId());
        CpcInputMethod inputMethod = new CpcInputMethod(app);

        assertSame(latin, inputMethod.getCurrentInputMethodInfo());
        // The id is the current subtype's locale, a comma and a space, then its extra value.
        assertEquals("fr_FR, KeyboardLayoutSet=azerty", inputMethod.getDefaultSubtypeId());
        // A known id maps to the subtype's name override. An id that matches no subtype of the
        // default method, such as de_DE, gives an empty string.
        assertEquals("en_US qwerty", inputMethod.getDisplayNameFromSubtypeId("en_US, KeyboardLayoutSet=qwerty"));
        assertEquals("", inputMethod.getDisplayNameFromSubtypeId("de_DE, KeyboardLayoutSet=qwertz"));
    }

    @Test
    public void noDefaultInputMethodGivesNothing() {
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // No default input method is put in the secure settings here, so nothing can match.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(ime("com.example.latin")));
        CpcInputMethod inputMethod = new CpcInputMethod(app);

        assertNull(inputMethod.getCurrentInputMethodInfo());
        assertEquals("", inputMethod.getDefaultSubtypeId());
    }
}
