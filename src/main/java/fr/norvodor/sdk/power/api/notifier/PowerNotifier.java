/*
 * Registry that maps each listener to a Filter and passes power results to those whose filter
 * accepts the peripheral. Every method is synchronized on the notifier, so registration and
 * dispatch do not interleave.
 */
package fr.norvodor.sdk.power.api.notifier;

import fr.norvodor.sdk.power.api.PowerListener;
import fr.norvodor.sdk.power.api.peripheral.Peripheral;
import fr.norvodor.sdk.utils.core.CpcResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Keep every listener and notify them
 */

public class PowerNotifier {

    /**
     * Keyed by listener, so registering the same listener again replaces its filter instead of
     * adding a second entry; each decorator wrapper is its own key.
     */
    final HashMap<PowerListener, Filter> listeners = new HashMap<>();

    private final Filter def = new DefaultFilter();

    public PowerNotifier() {

    }

    public synchronized void registerNotifier(PowerListener notifier) {
        listeners.put(notifier, def);
    }

    public synchronized void registerNotifier(PowerListener notifier, Peripheral peri) {
        listeners.put(notifier, new PeripheralFilter(peri));
    }

    /**
     * Removes the listener itself, then every IDecorator entry whose wrapped listener is that same
     * instance; for example, one listener registered with two Handlers yields two wrapper keys,
     * and both are removed here.
     */
    public synchronized void unregisterNotifier(PowerListener notifier) {
        listeners.remove(notifier);
        Iterator<HashMap.Entry<PowerListener, Filter>> it = listeners.entrySet().iterator();
        while (it.hasNext()) {
            HashMap.Entry<PowerListener, Filter> entry = it.next();
            if (entry.getKey() instanceof IDecorator) {
                if (((IDecorator) entry.getKey()).getListener() == notifier) {
                    it.remove();
                }
            }
        }
    }

    public synchronized void unregisterAll() {
        listeners.clear();
    }

    /**
     * Notify registered notifiers that power of <b>peripheral</b> changed
     *
     * @param res
     * @param peripheral
     */
    public synchronized void notifyPower(CpcResult.RESULT res, Peripheral peripheral, boolean up) {
        // Iterates a snapshot, so a listener that registers or unregisters from inside its
        // callback on this thread does not disturb the loop; call order follows HashMap order and
        // is not fixed.
        Set<HashMap.Entry<PowerListener, Filter>> listenersCopy = new HashSet<>(listeners.entrySet());

        if (up) {
            for (HashMap.Entry<PowerListener, Filter> entry : listenersCopy) {
                if (entry.getValue().keep(peripheral)) {
                    entry.getKey().onPowerUp(res, peripheral);
                }
            }
        } else {
            for (HashMap.Entry<PowerListener, Filter> entry : listenersCopy) {
                if (entry.getValue().keep(peripheral)) {
                    entry.getKey().onPowerDown(res, peripheral);
                }
            }
        }

    }
}
