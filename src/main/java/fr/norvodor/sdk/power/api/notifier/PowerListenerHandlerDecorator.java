/*
 * PowerListener wrapper that reposts each callback to a Handler, so the wrapped listener runs on
 * that Handler's thread instead of the notifying one.
 */
package fr.norvodor.sdk.power.api.notifier;

import android.os.Handler;

import fr.norvodor.sdk.power.api.PowerListener;
import fr.norvodor.sdk.power.api.peripheral.Peripheral;
import fr.norvodor.sdk.utils.core.CpcResult;

/**
 * Allows to notify new thread with powerListener using the handler given in constructor.
 */
public class PowerListenerHandlerDecorator implements PowerListener, IDecorator {

    private final PowerListener listener;
    private final Handler handler;

    public PowerListenerHandlerDecorator(PowerListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void onPowerUp(final CpcResult.RESULT res, final Peripheral peripheral) {
        // The callback is queued rather than run here, so it executes later on the Handler's
        // looper, after notifyPower has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPowerUp(res, peripheral);
            }
        });
    }

    @Override
    public void onPowerDown(final CpcResult.RESULT res, final Peripheral peripheral) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPowerDown(res, peripheral);
            }
        });
    }

    /**
     * Lets PowerNotifier find this wrapper by its original listener when that listener is
     * unregistered.
     */
    @Override
    public PowerListener getListener() {
        return listener;
    }
}
