package fr.norvodor.sdk.powermgmt.cone.identifiers;

import fr.norvodor.sdk.powermgmt.PowerMgmt;

/**
 * Enumerates the interfaces of the CONE mobile
 */

public enum InterfacesCone implements PowerMgmt.Interfaces {

    /**
     * No interface
     */
    None,

    /**
     * The Norvodor expansion port
     */
    ExpansionPort,

    /**
     * The Norvodor usb port with GPIO feature
     */
    UsbGpioPort
}
