package fr.norvodor.sdk.settings;

import android.os.IBinder;

import fr.norvodor.sdk.core.ISettings;
import fr.norvodor.sdk.utils.service.BaseServiceManager;

/**
 * Use this manager with {@link Settings} class to easily manage Settings.
 */

public final class SettingsManager extends
        BaseServiceManager<Settings> {

    /**
     * Holder is initialised on the first get(), so the singleton is created lazily and exactly
     * once under class initialisation.
     */
    private static final class Holder {
        private static final SettingsManager INSTANCE = new SettingsManager();
    }

    /**
     * Get the SettingsManager singleton instance
     */
    public static SettingsManager get() {
        return Holder.INSTANCE;
    }

    @Override
    protected String getAction() {
        // Action used to find the settings service to bind.
        return "fr.norvodor.service.settings.BIND";
    }

    @Override
    protected Settings createConnector(IBinder iBinder) {
        // Wraps the bound binder in a new Settings connector.
        return new Settings(ISettings.Stub.asInterface(iBinder));
    }
}
