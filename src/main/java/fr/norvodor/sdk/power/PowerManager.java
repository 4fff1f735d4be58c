/*
 * Single process-wide entry point that switches peripherals on or off and reports each outcome to
 * registered listeners. A power call stores the peripheral in a closeable pool and runs the
 * descriptor's power Single on the power scheduler. Success or failure is delivered on the Android
 * main thread to the PowerNotifier, which passes it to listeners whose filter accepts that
 * peripheral. Listeners can be global or tied to one peripheral, and can be wrapped so their
 * callbacks are posted to a given Handler. Pooled peripherals stay open until releaseResources or
 * releaseAndUnregister closes them.
 */
package fr.norvodor.sdk.power;

import android.content.Context;
import android.os.Handler;

import fr.norvodor.sdk.power.api.PowerListener;
import fr.norvodor.sdk.power.api.notifier.PowerListenerHandlerDecorator;
import fr.norvodor.sdk.power.api.notifier.PowerNotifier;
import fr.norvodor.sdk.power.api.peripheral.Peripheral;
import fr.norvodor.sdk.power.impl.common.PowerScheduler;
import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.debug.L;
import fr.norvodor.sdk.utils.io.CloseablePool;
import fr.norvodor.sdk.utils.io.Closeables;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

public final class PowerManager {

    private static final String TAG = "PowerManager";
    private static final boolean DEBUG = false;

    /**
     * Shared across all power calls; each subscription takes the next value to build its own log
     * tag.
     */
    private static int counter;

    private final PowerNotifier powerNotifier = new PowerNotifier();
    /**
     * Holds every peripheral passed to power until releaseResources closes them.
     */
    private final CloseablePool pool = new CloseablePool();

    private PowerManager() {

    }

    public static PowerManager get() {
        return Holder.instance;
    }

    public void registerListener(PowerListener listener) {
        powerNotifier.registerNotifier(listener);
    }

    public void registerListener(PowerListener listener, Handler handler) {
        PowerListenerHandlerDecorator powerListenerDecorator = new PowerListenerHandlerDecorator(listener, handler);
        powerNotifier.registerNotifier(powerListenerDecorator);
    }

    public void registerListener(PowerListener listener, Peripheral peri) {
        powerNotifier.registerNotifier(listener, peri);
    }

    public void registerListener(PowerListener listener, Peripheral peri, Handler handler) {
        PowerListenerHandlerDecorator powerListenerDecorator = new PowerListenerHandlerDecorator(listener, handler);
        powerNotifier.registerNotifier(powerListenerDecorator, peri);
    }

    public void unregisterListener(PowerListener listener) {
        powerNotifier.unregisterNotifier(listener);
    }

    public void unregisterAll() {
        powerNotifier.unregisterAll();
    }

    public void powerOn(final Context ctx, final Peripheral peripheral) {
        power(ctx, peripheral, true);
    }

    public void powerOff(final Context ctx, final Peripheral peripheral) {
        power(ctx, peripheral, false);
    }

    public void power(final Context ctx, final Peripheral peripheral, final boolean on) {
        // Keeps the peripheral in order to release it in "releaseResources"
        pool.add(peripheral);

        // The application context is passed rather than ctx itself. Result callbacks run on the
        // main thread, so listeners registered without a Handler are notified there.
        peripheral.getDescriptor().power(ctx.getApplicationContext(), on)
                .subscribeOn(PowerScheduler.powerScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new DisposableSingleObserver<CpcResult.RESULT>() {
                            private String tag = TAG + "Observer" + counter++;

                            @Override
                            public void onSuccess(CpcResult.RESULT r) {
                                L.m(tag, DEBUG);
                                powerNotifier.notifyPower(r, peripheral, on);
                            }

                            @Override
                            public void onError(Throwable e) {
                                L.m(tag, DEBUG, e.toString());
                                // A failure defaults to the ERROR result carrying the throwable; a
                                // ResultException supplies its own result instead, and gets the
                                // throwable as cause only when it has none.
                                CpcResult.RESULT r = CpcResult.RESULT.ERROR.setCause(e);
                                if (e instanceof CpcResult.ResultException) {
                                    r = ((CpcResult.ResultException) e).getResult();
                                    if (r.getCause() == null) {
                                        r.setCause(e);
                                    }
                                }
                                powerNotifier.notifyPower(r, peripheral, on);
                            }
                        }
                );
    }

    /**
     * Release all peripheral given to PowerManager
     * To call in onDestroy() typically
     */
    public void releaseResources() {
        Closeables.closeQuietly(pool);
    }

    /**
     * Unregister all listeners and peripherals
     */
    public void releaseAndUnregister() {
        unregisterAll();
        releaseResources();
    }

    // Singleton
    private static class Holder {
        /**
         * Built when Holder is first loaded, which happens on the first get call; JVM class
         * initialisation makes this a single, lazily created instance.
         */
        private static PowerManager instance = new PowerManager();
    }
}
