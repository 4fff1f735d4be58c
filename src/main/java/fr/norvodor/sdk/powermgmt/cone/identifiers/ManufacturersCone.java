package fr.norvodor.sdk.powermgmt.cone.identifiers;

import fr.norvodor.sdk.powermgmt.PowerMgmt;

/**
 * Enumerates the manufacturers for the CONE mobile
 */

public enum ManufacturersCone implements PowerMgmt.Manufacturers {

    /**
     * No manufacturer
     */
    None,

    /**
     * Management for AccessIs models
     */
    AccessIs,

    /**
     * Management for Elyctis models
     */
    Elyctis,

    /**
     * Management for Gemalto models
     */
    Gemalto,

    /**
     * Management for HID models
     */
    Hid,

    /**
     * Management for IntegratedBiometrics models
     */
    IntegratedBiometrics
}
