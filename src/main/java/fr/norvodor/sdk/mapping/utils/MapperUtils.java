/*
 * Translates key names into Android key codes, resolves launcher apps between package name,
 * display label and launch intent, and stores the key code used for barcode mapping. Every app
 * lookup asks PackageManager for all activities matching ACTION_MAIN with CATEGORY_LAUNCHER, scans
 * them in the returned order and stops at the first match. fromAppIdToIntent builds on
 * getResolveInfoFromAppId. The barcode key is static state shared by the whole process:
 * setMappingKeyCode writes it, and getBarcodeMappingKeyCode reads it and may also fill it with a
 * device default the first time.
 */
package fr.norvodor.sdk.mapping.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.KeyEvent;

import com.evderel.mapping.utils.KeyUtils;

import fr.norvodor.sdk.utils.helpers.OsHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Some utility methods.
 */
public final class MapperUtils {
    /**
     * Build date from which the key trigger is {@link #KEY_TRIGGER_ALL} on C5 devices
     */
    private static final long DATE_20180907000000 = 1531087200000L;

    /**
     * Never instantiated; every member is static.
     */
    private MapperUtils() {
    }

    /**
     * Key code for triggering all modules
     */
    public static final int KEY_TRIGGER_ALL = 293;

    // Simple key map
    public final static Map<String, Integer> KEY_MAP;

    static {
        // Filled as a mutable HashMap and wrapped read-only at the end. Keys are case-sensitive
        // upper-case names, so a lookup of "home" or of any name not listed gives null.
        Map<String, Integer> aMap = new HashMap<>();
        aMap.put("SOFT_LEFT", KeyEvent.KEYCODE_SOFT_LEFT);
        aMap.put("SOFT_RIGHT", KeyEvent.KEYCODE_SOFT_RIGHT);
        aMap.put("HOME", KeyEvent.KEYCODE_HOME);
        aMap.put("BACK", KeyEvent.KEYCODE_BACK);
        aMap.put("CALL", KeyEvent.KEYCODE_CALL);
        aMap.put("ENDCALL", KeyEvent.KEYCODE_ENDCALL);
        aMap.put("0", KeyEvent.KEYCODE_0);
        aMap.put("1", KeyEvent.KEYCODE_1);
        aMap.put("2", KeyEvent.KEYCODE_2);
        aMap.put("3", KeyEvent.KEYCODE_3);
        aMap.put("4", KeyEvent.KEYCODE_4);
        aMap.put("5", KeyEvent.KEYCODE_5);
        aMap.put("6", KeyEvent.KEYCODE_6);
        aMap.put("7", KeyEvent.KEYCODE_7);
        aMap.put("8", KeyEvent.KEYCODE_8);
        aMap.put("9", KeyEvent.KEYCODE_9);
        aMap.put("STAR", KeyEvent.KEYCODE_STAR);
        aMap.put("POUND", KeyEvent.KEYCODE_POUND);
        aMap.put("DPAD_UP", KeyEvent.KEYCODE_DPAD_UP);
        aMap.put("DPAD_DOWN", KeyEvent.KEYCODE_DPAD_DOWN);
        aMap.put("DPAD_LEFT", KeyEvent.KEYCODE_DPAD_LEFT);
        aMap.put("DPAD_RIGHT", KeyEvent.KEYCODE_DPAD_RIGHT);
        aMap.put("DPAD_CENTER", KeyEvent.KEYCODE_DPAD_CENTER);
        aMap.put("VOLUME_UP", KeyEvent.KEYCODE_VOLUME_UP);
        aMap.put("VOLUME_DOWN", KeyEvent.KEYCODE_VOLUME_DOWN);
        aMap.put("POWER", KeyEvent.KEYCODE_POWER);
        aMap.put("CAMERA", KeyEvent.KEYCODE_CAMERA);
        aMap.put("CLEAR", KeyEvent.KEYCODE_CLEAR);
        aMap.put("A", KeyEvent.KEYCODE_A);
        aMap.put("B", KeyEvent.KEYCODE_B);
        aMap.put("C", KeyEvent.KEYCODE_C);
        aMap.put("D", KeyEvent.KEYCODE_D);
        aMap.put("E", KeyEvent.KEYCODE_E);
        aMap.put("F", KeyEvent.KEYCODE_F);
        aMap.put("G", KeyEvent.KEYCODE_G);
        aMap.put("H", KeyEvent.KEYCODE_H);
        aMap.put("I", KeyEvent.KEYCODE_I);
        aMap.put("J", KeyEvent.KEYCODE_J);
        aMap.put("K", KeyEvent.KEYCODE_K);
        aMap.put("L", KeyEvent.KEYCODE_L);
        aMap.put("M", KeyEvent.KEYCODE_M);
        aMap.put("N", KeyEvent.KEYCODE_N);
        aMap.put("O", KeyEvent.KEYCODE_O);
        aMap.put("P", KeyEvent.KEYCODE_P);
        aMap.put("Q", KeyEvent.KEYCODE_Q);
        aMap.put("R", KeyEvent.KEYCODE_R);
        aMap.put("S", KeyEvent.KEYCODE_S);
        aMap.put("T", KeyEvent.KEYCODE_T);
        aMap.put("U", KeyEvent.KEYCODE_U);
        aMap.put("V", KeyEvent.KEYCODE_V);
        aMap.put("W", KeyEvent.KEYCODE_W);
        aMap.put("X", KeyEvent.KEYCODE_X);
        aMap.put("Y", KeyEvent.KEYCODE_Y);
        aMap.put("Z", KeyEvent.KEYCODE_Z);
        aMap.put("COMMA", KeyEvent.KEYCODE_COMMA);
        aMap.put("PERIOD", KeyEvent.KEYCODE_PERIOD);
        aMap.put("ALT_LEFT", KeyEvent.KEYCODE_ALT_LEFT);
        aMap.put("ALT_RIGHT", KeyEvent.KEYCODE_ALT_RIGHT);
        aMap.put("SHIFT_LEFT", KeyEvent.KEYCODE_SHIFT_LEFT);
        aMap.put("SHIFT_RIGHT", KeyEvent.KEYCODE_SHIFT_RIGHT);
        aMap.put("TAB", KeyEvent.KEYCODE_TAB);
        aMap.put("SPACE", KeyEvent.KEYCODE_SPACE);
        aMap.put("SYM", KeyEvent.KEYCODE_SYM);
        aMap.put("EXPLORER", KeyEvent.KEYCODE_EXPLORER);
        aMap.put("ENVELOPE", KeyEvent.KEYCODE_ENVELOPE);
        aMap.put("ENTER", KeyEvent.KEYCODE_ENTER);
        aMap.put("DEL", KeyEvent.KEYCODE_DEL);
        aMap.put("GRAVE", KeyEvent.KEYCODE_GRAVE);
        aMap.put("MINUS", KeyEvent.KEYCODE_MINUS);
        aMap.put("EQUALS", KeyEvent.KEYCODE_EQUALS);
        aMap.put("LEFT_BRACKET", KeyEvent.KEYCODE_LEFT_BRACKET);
        aMap.put("RIGHT_BRACKET", KeyEvent.KEYCODE_RIGHT_BRACKET);
        aMap.put("BACKSLASH", KeyEvent.KEYCODE_BACKSLASH);
        aMap.put("SEMICOLON", KeyEvent.KEYCODE_SEMICOLON);
        aMap.put("APOSTROPHE", KeyEvent.KEYCODE_APOSTROPHE);
        aMap.put("SLASH", KeyEvent.KEYCODE_SLASH);
        aMap.put("AT", KeyEvent.KEYCODE_AT);
        aMap.put("NUM", KeyEvent.KEYCODE_NUM);
        aMap.put("HEADSETHOOK", KeyEvent.KEYCODE_HEADSETHOOK);
        aMap.put("FOCUS", KeyEvent.KEYCODE_FOCUS);   // *Camera* focus
        aMap.put("PLUS", KeyEvent.KEYCODE_PLUS);
        aMap.put("MENU", KeyEvent.KEYCODE_MENU);
        aMap.put("NOTIFICATION", KeyEvent.KEYCODE_NOTIFICATION);
        aMap.put("SEARCH", KeyEvent.KEYCODE_SEARCH);
        aMap.put("MEDIA_PLAY_PAUSE", KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        aMap.put("MEDIA_STOP", KeyEvent.KEYCODE_MEDIA_STOP);
        aMap.put("MEDIA_NEXT", KeyEvent.KEYCODE_MEDIA_NEXT);
        aMap.put("MEDIA_PREVIOUS", KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        aMap.put("MEDIA_REWIND", KeyEvent.KEYCODE_MEDIA_REWIND);
        aMap.put("MEDIA_FAST_FORWARD", KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        aMap.put("MUTE", KeyEvent.KEYCODE_MUTE);
        aMap.put("PAGE_UP", KeyEvent.KEYCODE_PAGE_UP);
        aMap.put("PAGE_DOWN", KeyEvent.KEYCODE_PAGE_DOWN);
        aMap.put("PICTSYMBOLS", KeyEvent.KEYCODE_PICTSYMBOLS);
        aMap.put("SWITCH_CHARSET", KeyEvent.KEYCODE_SWITCH_CHARSET);
        aMap.put("BUTTON_A", KeyEvent.KEYCODE_BUTTON_A);
        aMap.put("BUTTON_B", KeyEvent.KEYCODE_BUTTON_B);
        aMap.put("BUTTON_C", KeyEvent.KEYCODE_BUTTON_C);
        aMap.put("BUTTON_X", KeyEvent.KEYCODE_BUTTON_X);
        aMap.put("BUTTON_Y", KeyEvent.KEYCODE_BUTTON_Y);
        aMap.put("BUTTON_Z", KeyEvent.KEYCODE_BUTTON_Z);
        aMap.put("BUTTON_L1", KeyEvent.KEYCODE_BUTTON_L1);
        aMap.put("BUTTON_R1", KeyEvent.KEYCODE_BUTTON_R1);
        aMap.put("BUTTON_L2", KeyEvent.KEYCODE_BUTTON_L2);
        aMap.put("BUTTON_R2", KeyEvent.KEYCODE_BUTTON_R2);
        aMap.put("BUTTON_THUMBL", KeyEvent.KEYCODE_BUTTON_THUMBL);
        aMap.put("BUTTON_THUMBR", KeyEvent.KEYCODE_BUTTON_THUMBR);
        aMap.put("BUTTON_START", KeyEvent.KEYCODE_BUTTON_START);
        aMap.put("BUTTON_SELECT", KeyEvent.KEYCODE_BUTTON_SELECT);
        aMap.put("BUTTON_MODE", KeyEvent.KEYCODE_BUTTON_MODE);
        // Callers share this map; a put on it throws UnsupportedOperationException instead of
        // changing the table for everyone.
        KEY_MAP = Collections.unmodifiableMap(aMap);
    }

    /**
     * On devices where OsHelper.isConeO() is true, the map comes from KeyUtils for this context.
     * On all other devices the shared static KEY_MAP is returned and context is not used.
     */
    public static Map<String, Integer> getKeyMap(Context context) {
        if (OsHelper.isConeO()) {
            return KeyUtils.getKeyMap(context);
        } else {
            return KEY_MAP;
        }
    }

    /**
     * Returns null when no launcher activity belongs to appId. Otherwise the intent names that
     * activity explicitly by package and class, and carries its label, its package and an empty
     * shortcut string as extras under the quicklaunch keys.
     */
    public static Intent fromAppIdToIntent(Context context, String appId) {
        PackageManager manager = context.getPackageManager();
        ResolveInfo info = getResolveInfoFromAppId(context, appId);
        if (info == null) return null;

        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // loadLabel gives a CharSequence, which is stored as is; the manager fetched above is
        // needed only here.
        i.putExtra("com.android.settings.quicklaunch.TITLE", info.loadLabel(manager));
        i.putExtra("com.android.settings.quicklaunch.PACKAGENAME", info.activityInfo.packageName);
        i.putExtra("com.android.settings.quicklaunch.SHORTCUT", "" /* shortcutStr */);
        return i;
    }

    /**
     * Matches packageName exactly and case-sensitively. When a package has several launcher
     * activities, the first one in query order wins, and null means no match.
     */
    public static ResolveInfo getResolveInfoFromAppId(Context context, String appid) {
        PackageManager manager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
        String name;

        for (ResolveInfo info : infos) {
            // Entries without activityInfo are skipped, because reading packageName from them
            // would throw.
            if (info.activityInfo != null) {
                name = info.activityInfo.packageName;
                if (name.contentEquals(appid)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Returns the label of the first launcher activity in applicationId's package. When nothing
     * matches it returns "" rather than null, so callers must test for the empty string.
     */
    public static String fromApplicationIdToAppName(Context context, String applicationId) {
        PackageManager manager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            if (info.activityInfo != null && info.activityInfo.packageName.contentEquals(
                    applicationId)) {
                return (String) info.loadLabel(manager);
            }
        }
        return "";
    }

    /**
     * Reverse of fromApplicationIdToAppName: exact, case-sensitive label match. Labels need not be
     * unique, so two apps both labelled "Camera" resolve to whichever comes first in the query.
     * Returns "" when nothing matches.
     */
    public static String fromAppNameToApplicationId(Context context, String appName) {
        PackageManager manager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);

        String name;
        for (ResolveInfo info : infos) {
            name = (String) info.loadLabel(manager);
            if (info.activityInfo != null && name.contentEquals(appName)) {
                return info.activityInfo.packageName;
            }
        }
        return "";
    }

    /**
     * -1 marks "not set"; the getter treats every value of zero or below the same way.
     */
    private static int currentBarcodeKey = -1;

    /**
     * Any value of zero or below does not stick: setMappingKeyCode(0) makes the next
     * getBarcodeMappingKeyCode call fall back to the device default again.
     */
    public static void setMappingKeyCode(int keyCode) {
        currentBarcodeKey = keyCode;
    }

    /**
     * Resolution order: a positive stored code first; otherwise KEY_TRIGGER_ALL on ConeV2, or on
     * C5 builds at or after the date threshold; otherwise KEYCODE_BUTTON_MODE. Only the
     * KEY_TRIGGER_ALL case is written back, so on a fresh ConeV2 the first call returns 293 and
     * later calls take the first branch. The BUTTON_MODE fallback is re-evaluated on every call.
     */
    public static int getBarcodeMappingKeyCode() {
        int ret = KeyEvent.KEYCODE_BUTTON_MODE;
        if (currentBarcodeKey > 0) {
            ret = currentBarcodeKey;
        } else if (OsHelper.isConeV2() || (OsHelper.isC5() && Build.TIME >= DATE_20180907000000)) {
            currentBarcodeKey = KEY_TRIGGER_ALL;
            ret = currentBarcodeKey;
        }
        return ret;
    }
}
