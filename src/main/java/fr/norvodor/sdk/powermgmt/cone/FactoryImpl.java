/*
 * Chooses the device-specific power object from the holder's peripheral type and manufacturer. It
 * returns null for any pair it does not know, so that FactoryBase substitutes the dummy. Models
 * and interfaces are not consulted here.
 */
package fr.norvodor.sdk.powermgmt.cone;

import fr.norvodor.sdk.powermgmt.api.FactoryBase;
import fr.norvodor.sdk.powermgmt.api.PowerMgmtBase;
import fr.norvodor.sdk.powermgmt.cone.identifiers.ManufacturersCone;
import fr.norvodor.sdk.powermgmt.cone.identifiers.PeripheralTypesCone;
import fr.norvodor.sdk.powermgmt.cone.peripherals.AccessIs;
import fr.norvodor.sdk.powermgmt.cone.peripherals.Elyctis;
import fr.norvodor.sdk.powermgmt.cone.peripherals.Gemalto;
import fr.norvodor.sdk.powermgmt.cone.peripherals.Hid;
import fr.norvodor.sdk.powermgmt.cone.peripherals.IntegratedBiometrics;
import fr.norvodor.sdk.utils.util.Preconditions;

/**
 * Power factory for Cone
 */
public class FactoryImpl extends FactoryBase {

    @Override
    protected PowerMgmtBase getPowerMgmtBase() {

        // A context is required up front, even when no implementation ends up matching.
        Preconditions.checkNotNull(getHolder().context);

        PowerMgmtConeBase powerMgmtConeBase = null;

        // The holder's identifiers must be the Cone enums; any other implementation fails this
        // cast.
        PeripheralTypesCone peripheralType = (PeripheralTypesCone) getHolder().peripheralTypes;
        ManufacturersCone manufacturers = (ManufacturersCone) getHolder().manufacturers;

        // Switching on a null enum would throw NullPointerException, so a missing type or
        // manufacturer goes straight to the null return.
        if ((peripheralType != null) && (manufacturers != null)) {
            // Supported pairs are FingerPrintReader with IntegratedBiometrics, OcrReader with
            // AccessIs, and RfidSc with Elyctis, Gemalto or Hid. For example, OcrReader with
            // Gemalto leaves the result null.
            switch (peripheralType) {
                case FingerPrintReader:
                    switch (manufacturers) {
                        case IntegratedBiometrics:
                            powerMgmtConeBase = new IntegratedBiometrics();
                            break;
                    }
                    break;

                case OcrReader:
                    switch (manufacturers) {
                        case AccessIs:
                            powerMgmtConeBase = new AccessIs();
                            break;
                    }
                    break;

                case RfidSc:
                    switch (manufacturers) {
                        case Elyctis:
                            powerMgmtConeBase = new Elyctis();
                            break;
                        case Gemalto:
                            powerMgmtConeBase = new Gemalto();
                            break;
                        case Hid:
                            powerMgmtConeBase = new Hid();
                            break;
                    }
                    break;
            }
        }

        return powerMgmtConeBase;
    }
}
