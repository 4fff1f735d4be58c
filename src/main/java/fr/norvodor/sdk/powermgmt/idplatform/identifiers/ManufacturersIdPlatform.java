package fr.norvodor.sdk.powermgmt.idplatform.identifiers;

import fr.norvodor.sdk.powermgmt.PowerMgmt;

/**
 * To identify who made the chip inside the peripheral for ID-Platform
 */

public enum ManufacturersIdPlatform implements PowerMgmt.Manufacturers {
    /**
     * None is also the manufacturer of SCR, SFU_S21, TCE_Tx1 and MRZ ids. Converter gives no
     * device for None, BuiltIn or Hid.
     */
    None,
    BuiltIn,
    Morpho,
    Futronic,
    Dermalog,
    NextBiometrics,
    Hid,
}
