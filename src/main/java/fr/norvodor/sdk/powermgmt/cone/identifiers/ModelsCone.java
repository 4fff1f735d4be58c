package fr.norvodor.sdk.powermgmt.cone.identifiers;

import fr.norvodor.sdk.powermgmt.PowerMgmt;

/**
 * Enumerates the models of the CONE mobile
 */

public enum ModelsCone implements PowerMgmt.Models {

    /**
     * Models of AccessIs devices
     */
    ai310e,

    /**
     * This and the other undocumented models below have no case in AccessIs, Elyctis, Gemalto, Hid
     * or IntegratedBiometrics, which send them to invalidParams.
     */
    Abr200,

    /**
     * Models of IntegratedBiometrics devices
     */
    Columbo,

    /**
     * Model of Gemalto Cr20 devices
     */
    Cr20,

    /**
     * Model of Gemalto Cr30 devices
     */
    Cr30,

    /**
     * Model of HID devices
     */
    IClassProx,

    Led1,

    Led2,

    /**
     * Models of Elyctis Lf214 devices
     */
    Lf214,

    /**
     * Models of HID devices
     */
    Lfx10,

    Mdi3100,

    /**
     * Model of HID devices
     */
    MultiIso,

    /**
     * No model
     */
    None,

    Ok5127CkMini,

    R1270c,

    Ucm108,

    n6603_decoded
}
