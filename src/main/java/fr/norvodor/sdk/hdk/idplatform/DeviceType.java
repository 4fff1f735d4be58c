package fr.norvodor.sdk.hdk.idplatform;

/**
 * Device type diplay in Id platform
 */
public enum DeviceType {
    /**
     * HalController caches one device per type, keyed by these ordinals.
     */
    Barcode, FingerPrint, Ocr, Rfid, SmartCard, Usb, Iris, Sam_MkGroup
}
