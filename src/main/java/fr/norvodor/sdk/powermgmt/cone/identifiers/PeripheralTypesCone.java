package fr.norvodor.sdk.powermgmt.cone.identifiers;

import fr.norvodor.sdk.powermgmt.PowerMgmt;

/**
 * Enumerates the peripheral types for the CONE mobile
 */

public enum PeripheralTypesCone implements PowerMgmt.PeripheralTypes {

    /**
     * No peripheral
     */
    None,

    /**
     * Finger Print Reader device
     */
    FingerPrintReader,

    /**
     * OCR (Optical Character Reader) device
     */
    OcrReader,

    /**
     * Smart Card Reader (contacted ie SAM and PCSC or contactless)
     */
    RfidSc
}
