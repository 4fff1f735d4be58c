package fr.norvodor.sdk.utils.helpers;

import android.content.Context;
import android.content.Intent;

/**
 * Send intent to the system settings service to set settings
 */
@Deprecated
public class CpcSettings {

    /**
     * Only static helpers; no instances.
     */
    private CpcSettings() {

    }

    private static Intent getIntent(Context context, SettingType t) {
        Intent intent = new Intent("fr.norvodor.intent.service.CpcSettingsService");
        // Each SettingType adds exactly one category, which tells the service which settings table
        // to write.
        switch (t) {
            case System:
                intent.addCategory("fr.norvodor.intent.category.settings.SYSTEM");
                break;
            case Secure:
                intent.addCategory("fr.norvodor.intent.category.settings.SECURE");
                break;
            case Global:
                intent.addCategory("fr.norvodor.intent.category.settings.GLOBAL");
                break;
            case Custom:
                intent.addCategory("fr.norvodor.intent.category.settings.CUSTOM");
                break;

            default:
                break;
        }

        // An explicit package makes this a targeted service intent. Implicit service intents are
        // rejected by startService on newer Android versions.
        intent.setPackage(CpcOs.getSystemServicePackage(context));

        return intent;
    }

    /**
     * Set {@link android.provider.Settings} from intent
     *
     * @param key   key to set
     * @param value Value to set
     */
    public static void setSetting(Context context, SettingType settingType, String key,
            int value) {
        Intent intent = getIntent(context, settingType);
        // The extra's type follows the overload chosen. For example, 5 gives an int extra and 5L a
        // long one.
        intent.putExtra(key, value);
        context.startService(intent);
    }

    /**
     * Overload of {@link #setSetting(Context, SettingType, String, int)} with a long
     */
    public static void setSetting(Context context, SettingType settingType, String key,
            long value) {
        Intent intent = getIntent(context, settingType);
        intent.putExtra(key, value);
        context.startService(intent);
    }

    /**
     * Overload of {@link #setSetting(Context, SettingType, String, int)} with a float
     */
    public static void setSetting(Context context, SettingType settingType, String key,
            float value) {
        Intent intent = getIntent(context, settingType);
        intent.putExtra(key, value);
        context.startService(intent);
    }

    /**
     * Overload of {@link #setSetting(Context, SettingType, String, int)} with a string
     */
    public static void setSetting(Context context, SettingType settingType, String key,
            String value) {
        Intent intent = getIntent(context, settingType);
        intent.putExtra(key, value);
        context.startService(intent);
    }

    public enum SettingType {
        Global,
        Secure,
        System,
        Custom
    }
}
