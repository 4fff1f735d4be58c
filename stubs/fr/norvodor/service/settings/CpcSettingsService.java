// Stand-in for the device's settings service; see the class comment.
package fr.norvodor.service.settings;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import fr.norvodor.sdk.core.ISettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's settings service in the system service package: bound with action
 * fr.norvodor.service.settings.BIND (ISettings), started with action
 * fr.norvodor.intent.service.CpcSettingsService, a category naming the table and one extra
 * (key and value). Global, Secure and System values go to android.provider.Settings, Custom ones
 * (such as "nfc") are kept here; getCustom lets a run see them. Values are written as text.
 */
public class CpcSettingsService extends Service {

    private static final String CATEGORY_SYSTEM = "fr.norvodor.intent.category.settings.SYSTEM";
    private static final String CATEGORY_SECURE = "fr.norvodor.intent.category.settings.SECURE";
    private static final String CATEGORY_GLOBAL = "fr.norvodor.intent.category.settings.GLOBAL";
    private static final String CATEGORY_CUSTOM = "fr.norvodor.intent.category.settings.CUSTOM";

    private final Map<String, String> custom = new HashMap<>();

    private final ISettings.Stub binder = new ISettings.Stub() {
        @Override
        public boolean putGlobalString(String key, String value) {
            return put(CATEGORY_GLOBAL, key, value);
        }

        @Override
        public boolean putSecureString(String key, String value) {
            return put(CATEGORY_SECURE, key, value);
        }

        @Override
        public boolean putSystemString(String key, String value) {
            return put(CATEGORY_SYSTEM, key, value);
        }

        @Override
        public boolean putCustomString(String key, String value) {
            return put(CATEGORY_CUSTOM, key, value);
        }
    };

    private boolean put(String table, String key, String value) {
        ContentResolver resolver = getContentResolver();
        switch (table) {
            case CATEGORY_GLOBAL:
                return Settings.Global.putString(resolver, key, value);
            case CATEGORY_SECURE:
                return Settings.Secure.putString(resolver, key, value);
            case CATEGORY_SYSTEM:
                return Settings.System.putString(resolver, key, value);
            case CATEGORY_CUSTOM:
                if (key == null) {
                    return false;
                }
                synchronized (custom) {
                    custom.put(key, value);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Custom value kept for the key, null when none.
     */
    public String getCustom(String key) {
        synchronized (custom) {
            return custom.get(key);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null && intent.getCategories() != null) {
            for (String table : intent.getCategories()) {
                for (String key : extras.keySet()) {
                    put(table, key, String.valueOf(extras.get(key)));
                }
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
