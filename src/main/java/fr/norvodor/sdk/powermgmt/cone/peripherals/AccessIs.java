/*
 * Switches and reads power for the AccessIs ai310e on the CONE mobile, in the same
 * per-manufacturer pattern as the other PowerMgmtConeBase subclasses. Both methods cast the
 * generic identifiers to the CONE enums, then switch first on model and then on interface, and
 * pass any other combination to invalidParams. Power is set through the PowerUtils OCR line and
 * read back from GPIO_4 of UsbGpioExpansionPort.
 */
package fr.norvodor.sdk.powermgmt.cone.peripherals;

import fr.norvodor.sdk.hdk.cone.UsbGpioExpansionPort;
import fr.norvodor.sdk.powermgmt.PowerMgmt;
import fr.norvodor.sdk.powermgmt.cone.PowerMgmtConeBase;
import fr.norvodor.sdk.powermgmt.cone.identifiers.InterfacesCone;
import fr.norvodor.sdk.powermgmt.cone.identifiers.ModelsCone;
import fr.norvodor.sdk.powermgmt.cone.utils.PowerUtils;

/**
 * To manage power for AccessIs devices
 */

public final class AccessIs extends PowerMgmtConeBase {

    @Override
    public void setPower(PowerMgmt.PeripheralTypes peripheralType, PowerMgmt.Manufacturers manufacturer, PowerMgmt.Models model, PowerMgmt.Interfaces iface, boolean status) {
        // The casts throw ClassCastException if identifiers from another device's enums are
        // passed, and switching on a null model or interface throws NullPointerException.
        InterfacesCone interfaceUsed = (InterfacesCone)iface;
        ModelsCone modelUsed = (ModelsCone)model;

        switch (modelUsed) {

            case ai310e:
                switch (interfaceUsed) {
                    // Only UsbGpioPort can switch this model, and ExpansionPort falls to the
                    // default branch here, although getPower accepts both interfaces.
                    case UsbGpioPort:
                        PowerUtils.disableUsbDialog(getContext());
                        getPowerUtils().powerGpio(PowerUtils.Gpio.OCR, status);
                        break;

                    default:
                        invalidParams(peripheralType, manufacturer, model, iface, status);
                        break;
                }
                break;

            default:
                invalidParams(peripheralType, manufacturer, model, iface, status);
                break;
        }
    }

    @Override
    public boolean getPower(PowerMgmt.PeripheralTypes peripheralType, PowerMgmt.Manufacturers manufacturer, PowerMgmt.Models model, PowerMgmt.Interfaces iface) {
        // Stays false when invalidParams is reached and returns, so a false result can also mean
        // an unsupported combination.
        boolean powerOn = false;
        InterfacesCone interfaceUsed = (InterfacesCone)iface;
        ModelsCone modelUsed = (ModelsCone)model;

        switch (modelUsed) {

            case ai310e:
                switch (interfaceUsed) {
                    case UsbGpioPort:
                    case ExpansionPort:
                        // Active low: a pin reading of false means powered. GPIO_4 is also the one
                        // read for Gemalto Cr20.
                        powerOn = !UsbGpioExpansionPort.getPinState(getContext(), UsbGpioExpansionPort.GPIO_4);
                        break;

                    default:
                        invalidParams(peripheralType, manufacturer, model, iface);
                        break;
                }
                break;

            default:
                invalidParams(peripheralType, manufacturer, model, iface);
                break;
        }

        return powerOn;
    }
}
