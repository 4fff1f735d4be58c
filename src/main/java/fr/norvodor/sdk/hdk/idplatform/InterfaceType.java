package fr.norvodor.sdk.hdk.idplatform;

/**
 * Interface type of devices, used with id platform
 */
public enum InterfaceType {
    /**
     * HalController powers only Usb, Uart and Spi devices; the others report an error.
     */
    Usb, Uart, Spi, Camera, Unknown
}
