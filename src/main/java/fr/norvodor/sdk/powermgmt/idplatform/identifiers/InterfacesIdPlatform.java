package fr.norvodor.sdk.powermgmt.idplatform.identifiers;

import fr.norvodor.sdk.powermgmt.PowerMgmt;

/**
 * To identify which physical interface is powered on for ID-Platform
 */

public enum InterfacesIdPlatform implements PowerMgmt.Interfaces {
    /**
     * None fills the interface of identifiers for unknown devices. Converter maps no device to
     * Uart1 or Uart2.
     */
    None,
    Usb1,
    Usb2,
    Usb3,
    Uart1,
    Uart2,
    Spi,

}
