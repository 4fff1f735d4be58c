package fr.norvodor.sdk.powermgmt.idplatform.identifiers;

import fr.norvodor.sdk.powermgmt.PowerMgmt;

/**
 * To identify which peripheral trying to get power for ID-Platform
 */
@SuppressWarnings("checkstyle:abbreviationaswordinname")
public enum ModelsIdPlatform implements PowerMgmt.Models {
    /**
     * Converter classes SCR, SFU_S21 and TCE_Tx1 as FingerPrint and MZR as Ocr. AD002, SD_01 and
     * SE3210 have no device id in Converter.
     */
    None,
    CBM,                // Morpho fingerprint
    FS81H,              // Futronic fingerprint
    FS89H,              // Futronic fingerprint
    LF1,                // Dermalog fingerprint
    Next,               // NextBiometrics Fingerprint
    MZR,                // Ocr
    SCR,
    SFU_S21,
    TCE_Tx1,            // Fingerprint
    AD002,
    SD_01,
    SE3210,
}
