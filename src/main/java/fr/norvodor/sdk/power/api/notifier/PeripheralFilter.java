/*
 * Filter that passes only the exact peripheral instance it was built with, compared by reference,
 * so a separate peripheral object is rejected.
 */
package fr.norvodor.sdk.power.api.notifier;

import fr.norvodor.sdk.power.api.peripheral.Peripheral;

public class PeripheralFilter implements Filter {

    private final Peripheral peripheral;

    public PeripheralFilter(Peripheral peri) {
        this.peripheral = peri;
    }

    @Override
    public boolean keep(Peripheral other) {
        return peripheral == other;
    }
}
