package fr.norvodor.sdk.settings;

import android.os.RemoteException;

import fr.norvodor.sdk.core.ISettings;
import fr.norvodor.sdk.utils.core.CpcResult;

import java.io.Closeable;

/**
 * Class helper to manage Settings.
 * <p>
 * Use with {@link SettingsManager}
 * <p>
 * It is a very simple implementation of this API, to write in Global, Secure, System and
 * Custom Settings
 * <p>
 * Methods are synchronous so call them in a worker thread
 */

public final class Settings implements Closeable {
    /**
     * Binder proxy to the settings service; every put is a blocking remote call, so avoid the main
     * thread.
     */
    private final ISettings settings;

    public Settings(ISettings settings) {
        this.settings = settings;
    }

    // Global

    /**
     * Put string in Settings Global
     *
     * @param k Key
     * @param v Value
     * @return Result
     */
    public CpcResult.RESULT putGlobal(String k, String v) {
        CpcResult.RESULT result;
        try {
            // A false reply from the service and a RemoteException both become ERROR; only the
            // exception is attached as cause.
            result = settings.putGlobalString(k, v) ? CpcResult.RESULT.OK : CpcResult.RESULT.ERROR;
        } catch (RemoteException e) {
            e.printStackTrace();
            result = CpcResult.RESULT.ERROR.setCause(e);
        }
        return result;
    }

    /**
     * Put integer in Settings Global
     *
     * @param k Key
     * @param v Value
     * @return Result
     */
    public CpcResult.RESULT putGlobal(String k, int v) {
        // Numbers are stored as their decimal string, for example 42 becomes "42" and 1.5f becomes
        // "1.5". Every typed overload goes through the string form.
        return putGlobal(k, Integer.toString(v));
    }

    /**
     * Put float in Settings Global
     *
     * @param k Key
     * @param v Value
     * @return Result
     */
    public CpcResult.RESULT putGlobal(String k, float v) {
        return putGlobal(k, Float.toString(v));
    }

    /**
     * Put long in Settings Global
     *
     * @param k Key
     * @param v Value
     * @return Result
     */
    public CpcResult.RESULT putGlobal(String k, long v) {
        return putGlobal(k, Long.toString(v));
    }

    // Secure

    /**
     * Put string in Settings Secure
     *
     * @param k Key
     * @param v Value
     * @return Result
     */
    public CpcResult.RESULT putSecure(String k, String v) {
        CpcResult.RESULT result;
        try {
            // Same mapping as putGlobal: false or RemoteException gives ERROR.
            result = settings.putSecureString(k, v) ? CpcResult.RESULT.OK : CpcResult.RESULT.ERROR;
        } catch (RemoteException e) {
            e.printStackTrace();
            result = CpcResult.RESULT.ERROR.setCause(e);
        }
        return result;
    }

    /**
     * Put integer in Settings Secure
     *
     * @param k Key
     * @param v Value
     * @return Result
     */
    public CpcResult.RESULT putSecure(String k, int v) {
        return putSecure(k, Integer.toString(v));
    }

    /**
     * Put float in Settings Secure
     *
     * @param k Key
     * @param v Value
     * @return Result
     */
    public CpcResult.RESULT putSecure(String k, float v) {
        return putSecure(k, Float.toString(v));
    }

    /**
     * Put long in Settings Secure
     *
     * @param k Key
     * @param v Value
     * @return Result
     */
    public CpcResult.RESULT putSecure(String k, long v) {
        return putSecure(k, Long.toString(v));
    }

    // System

    /**
     * Put string in Settings System
     *
     * @param k Key
     * @param v Value
     * @return Result
     */
    public CpcResult.RESULT putSystem(String k, String v) {
        CpcResult.RESULT result;
        try {
            // Same mapping as putGlobal: false or RemoteException gives ERROR.
            result = settings.putSystemString(k, v) ? CpcResult.RESULT.OK : CpcResult.RESULT.ERROR;
        } catch (RemoteException e) {
            e.printStackTrace();
            result = CpcResult.RESULT.ERROR.setCause(e);
        }
        return result;
    }

    /**
     * Put integer in Settings System
     *
     * @param k Key
     * @param v Value
     * @return Result
     */
    public CpcResult.RESULT putSystem(String k, int v) {
        return putSystem(k, Integer.toString(v));
    }

    /**
     * Put float in Settings System
     *
     * @param k Key
     * @param v Value
     * @return Result
     */
    public CpcResult.RESULT putSystem(String k, float v) {
        return putSystem(k, Float.toString(v));
    }

    /**
     * Put long in Settings System
     *
     * @param k Key
     * @param v Value
     * @return Result
     */
    public CpcResult.RESULT putSystem(String k, long v) {
        return putSystem(k, Long.toString(v));
    }

    // Custom

    /**
     * Put string in Settings Custom
     *
     * @param k Key
     * @param v Value
     * @return Result
     */
    public CpcResult.RESULT putCustom(String k, String v) {
        CpcResult.RESULT result;
        try {
            // Same mapping as putGlobal: false or RemoteException gives ERROR. Nfc writes its key
            // through this path.
            result = settings.putCustomString(k, v) ? CpcResult.RESULT.OK : CpcResult.RESULT.ERROR;
        } catch (RemoteException e) {
            e.printStackTrace();
            result = CpcResult.RESULT.ERROR.setCause(e);
        }
        return result;
    }

    /**
     * Put integer in Settings Custom
     *
     * @param k Key
     * @param v Value
     * @return Result
     */
    public CpcResult.RESULT putCustom(String k, int v) {
        return putCustom(k, Integer.toString(v));
    }

    /**
     * Put float in Settings Custom
     *
     * @param k Key
     * @param v Value
     * @return Result
     */
    public CpcResult.RESULT putCustom(String k, float v) {
        return putCustom(k, Float.toString(v));
    }

    /**
     * Put long in Settings Custom
     *
     * @param k Key
     * @param v Value
     * @return Result
     */
    public CpcResult.RESULT putCustom(String k, long v) {
        return putCustom(k, Long.toString(v));
    }

    /**
     * Put boolean in Settings Custom
     *
     * @param k Key
     * @param v Value
     * @return Result
     */
    public CpcResult.RESULT putCustom(String k, boolean v) {
        // Stored as "true" or "false", the form Nfc writes for its key.
        return putCustom(k, Boolean.toString(v));
    }

    @Override
    public void close() {
        // Hands this connector back to SettingsManager, which then answers isClosed for it.
        SettingsManager.get().close(this);
    }

    public boolean isClosed() {
        return SettingsManager.get().isClosed(this);
    }
}
