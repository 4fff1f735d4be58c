/*
 * Predicate deciding whether a listener is told about a given peripheral's power change.
 */
package fr.norvodor.sdk.power.api.notifier;

import fr.norvodor.sdk.power.api.peripheral.Peripheral;

public interface Filter {
    boolean keep(Peripheral peripheral);
}
