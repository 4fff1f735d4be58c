/*
 * Switches NFC on or off by two routes. enableBySystem works in the current process: it requires
 * the caller to share the system uid, then calls the adapter's enable or disable method through
 * reflection, skipping the call when the adapter is already in the requested state. enableSync and
 * enable instead get a Settings connector from SettingsManager, write the custom key "nfc" as a
 * boolean, and close the connector. enableSync blocks the calling thread on a semaphore until that
 * result exists, while enable hands it to an optional callback.
 */
package fr.norvodor.sdk.settings;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.util.Log;

import fr.norvodor.sdk.common.lang.Callback;
import fr.norvodor.sdk.utils.core.CpcHolder;
import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.debug.L;
import fr.norvodor.sdk.utils.helpers.CpcApp;
import fr.norvodor.sdk.utils.io.Interruptables;

import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.concurrent.Semaphore;

/**
 * Helpers to manage NFC settings
 */

public final class Nfc {

    private static final String TAG = "Nfc";

    private Nfc() {
    }

    /**
     * Enable or disable NFC even on system apps
     *
     * @param context Context
     * @param enabled True to enable NFC, false to disable it
     * @return RESULT
     */
    public static CpcResult.RESULT enableBySystem(Context context, boolean enabled) {
        L.m(TAG, false, "enableBySystem:" + enabled);
        CpcResult.RESULT result = CpcResult.RESULT.OK;
        final NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context.getApplicationContext());

        // The checks run in order, uid first and then the adapter, so a non-system caller gets
        // NOT_AUTHORIZED even on a device with no NFC adapter.
        if (!CpcApp.isSharingSystemUid(context)) {
            // Ensure only available for system processes (sharedUserId uid="android.uid.system")
            Log.d(TAG, "enableBySystem unauthorised because !isSharingSystemUid");
            result = CpcResult.RESULT.NOT_AUTHORIZED;
        } else if (nfcAdapter == null) {
            Log.d(TAG, "nfcAdapter is null");
            result = CpcResult.RESULT.ERROR;
        } else {
            Log.d(TAG, "nfcAdapter.isEnabled=" + nfcAdapter.isEnabled());
            boolean isSuccess = false;

            // (Re)set the NFC state?
            if (enabled) {
                if (nfcAdapter.isEnabled()) {
                    isSuccess = true; // Already enabled
                } else {
                    // NFC is disabled, so enable it

                    try {
                        // Class.forName on the adapter's runtime class name plus getDeclaredMethod
                        // finds a no-argument enable declared on that exact class. setAccessible
                        // allows it to be invoked even if it is not public, and its Boolean return
                        // becomes isSuccess.
                        final Method nfcAdapterEnableMethod = Class.forName(nfcAdapter.getClass()
                                .getName()).getDeclaredMethod("enable");
                        nfcAdapterEnableMethod.setAccessible(true);
                        isSuccess = (Boolean) nfcAdapterEnableMethod.invoke(nfcAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any lookup or invocation failure ends here with isSuccess still false.
                        result = CpcResult.RESULT.ERROR.setCause(e);
                    }
                }
            } else {
                if (!nfcAdapter.isEnabled()) {
                    isSuccess = true; // Already disabled
                } else {
                    // NFC is enabled, so disable it
                    try {
                        // Same reflective lookup as the enable branch, for the no-argument disable
                        // method.
                        final Method nfcAdapterDisableMethod = Class.forName(nfcAdapter.getClass()
                                .getName()).getDeclaredMethod("disable");
                        nfcAdapterDisableMethod.setAccessible(true);
                        isSuccess = (Boolean) nfcAdapterDisableMethod.invoke(nfcAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = CpcResult.RESULT.ERROR.setCause(e);
                    }
                }
            }

            // A request that matches the current state counts as success with no call made. Every
            // path with isSuccess false, a caught exception included, ends with result set to
            // ERROR here.
            if (isSuccess) {
                Log.d(TAG, "Successfully changed NFC enabled state to " + enabled);
            } else {
                Log.w(TAG, "Error setting NFC enabled state to " + enabled);
                result = CpcResult.RESULT.ERROR;
            }
        }
        return result;
    }

    /**
     * Enable or disable NFC synchronously
     * <p>
     * Will block until system sets Nfc values
     *
     * @param context Context
     * @param enable  True to enable NFC, False to disable it
     * @return RESULT
     */
    public static CpcResult.RESULT enableSync(final Context context, final boolean enable) {
        // The semaphore starts with zero permits, so the acquire below blocks until doFinally
        // releases one. The holder starts at ERROR, which is returned if neither onSuccess nor
        // onError sets it.
        final Semaphore s = new Semaphore(0);
        final CpcHolder<CpcResult.RESULT> resultHolder = new CpcHolder<>(CpcResult.RESULT.ERROR);

        // observeOn(io) makes the map step run on an io thread rather than on whichever thread
        // emits the connector.
        SettingsManager.get().getConnector(context)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<Settings, CpcResult.RESULT>() {
                    @Override
                    public CpcResult.RESULT apply(Settings settings) throws Exception {
                        // The boolean is stored through putCustom as the string "true" or "false".
                        // The connector is closed after each write, and a failed write still
                        // arrives as a RESULT rather than as an error.
                        final CpcResult.RESULT result = settings.putCustom("nfc", enable);
                        settings.close();
                        return result;
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally runs after onSuccess or onError has stored the result, so
                        // releasing here ensures the holder is set before enableSync reads it.
                        s.release();
                    }
                })
                .subscribe(new DisposableSingleObserver<CpcResult.RESULT>() {
                    @Override
                    public void onSuccess(CpcResult.RESULT result) {
                        resultHolder.setValue(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        resultHolder.setValue(CpcResult.RESULT.ERROR.setCause(e));
                    }
                });

        // The calling thread waits here until the permit above is released.
        Interruptables.acquireQuietly(s);

        return resultHolder.getValue();
    }

    /**
     * Enable or disable Nfc asynchronously
     *
     * @param context  Context
     * @param enable   True to enable NFC, false to disable it
     * @param callback Callback to give result to
     */
    public static void enable(final Context context, final boolean enable, final Callback<CpcResult.RESULT> callback) {
        // Unlike enableSync, this returns at once and has no observeOn, so map and the callback
        // run on whichever thread emits the connector.
        SettingsManager.get().getConnector(context)
                .subscribeOn(Schedulers.io())
                .map(new Function<Settings, CpcResult.RESULT>() {
                    @Override
                    public CpcResult.RESULT apply(Settings settings) throws Exception {

                        final CpcResult.RESULT result = settings.putCustom("nfc", enable);
                        settings.close();
                        return result;
                    }
                })
                .subscribe(new DisposableSingleObserver<CpcResult.RESULT>() {
                    @Override
                    public void onSuccess(CpcResult.RESULT result) {
                        // The callback may be null, in which case the result is dropped.
                        if (callback != null) {
                            callback.onCallBack(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            // Failures in binding or in map reach the callback as ERROR with the
                            // throwable attached as its cause.
                            callback.onCallBack(CpcResult.RESULT.ERROR.setCause(e));
                        }
                    }
                });
    }
}
