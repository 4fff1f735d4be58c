package fr.norvodor.sdk.powermgmt.idplatform.identifiers;

import fr.norvodor.sdk.powermgmt.PowerMgmt;

/**
 * To know which peripheral will be turned on for ID-Platform
 */

public enum PeripheralTypesIdPlatform implements PowerMgmt.PeripheralTypes {
    /**
     * Converter turns only FingerPrint into a device. Ocr appears only in identifiers derived from
     * MRZ ids.
     */
    None,
    Barcode,
    FingerPrint,
    Ocr,
    Rfid,
    SmartCard,
}
