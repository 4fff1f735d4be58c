/*
 * Immutable grouping of the four identifiers that select a peripheral: manufacturer, type, model
 * and interface. They are set once in the constructor, with no null checks.
 */
package fr.norvodor.sdk.powermgmt.api;

import fr.norvodor.sdk.powermgmt.PowerMgmt;

/**
 * Holds identifiers that define a cone peripheral.
 * All variables are final.
 */
public final class IdsHolder {

    public final PowerMgmt.Manufacturers manufacturers;
    public final PowerMgmt.PeripheralTypes peripheralTypes;
    public final PowerMgmt.Models models;
    public final PowerMgmt.Interfaces interfaces;

    public IdsHolder(PowerMgmt.Manufacturers manufacturers, PowerMgmt.PeripheralTypes
            peripheralTypes, PowerMgmt.Models models, PowerMgmt.Interfaces interfaces) {
        this.manufacturers = manufacturers;
        this.peripheralTypes = peripheralTypes;
        this.models = models;
        this.interfaces = interfaces;
    }
}
