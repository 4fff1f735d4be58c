/*
 * Filter that accepts every peripheral, used for listeners registered without a specific one.
 */
package fr.norvodor.sdk.power.api.notifier;

import fr.norvodor.sdk.power.api.peripheral.Peripheral;

public class DefaultFilter implements Filter {
    @Override
    public boolean keep(Peripheral peripheral) {
        return true;
    }
}
