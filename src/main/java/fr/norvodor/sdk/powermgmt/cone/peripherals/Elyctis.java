/*
 * Switches and reads power for the Elyctis Lf214 on the CONE mobile. setPower drives the
 * PowerUtils RFID line through the USB GPIO port, or sends a GPIO 2 intent through the expansion
 * port. getPower reads GPIO_2 back from UsbGpioExpansionPort for either interface. Other models or
 * interfaces go to invalidParams.
 */
package fr.norvodor.sdk.powermgmt.cone.peripherals;

import fr.norvodor.sdk.hdk.cone.UsbGpioExpansionPort;
import fr.norvodor.sdk.powermgmt.PowerMgmt;
import fr.norvodor.sdk.powermgmt.cone.PowerMgmtConeBase;
import fr.norvodor.sdk.powermgmt.cone.identifiers.InterfacesCone;
import fr.norvodor.sdk.powermgmt.cone.identifiers.ModelsCone;
import fr.norvodor.sdk.powermgmt.cone.utils.PowerUtils;

/**
 * To manage power for Elyctis devices
 */

public class Elyctis extends PowerMgmtConeBase {

    @Override
    public void setPower(PowerMgmt.PeripheralTypes peripheralType, PowerMgmt.Manufacturers manufacturer, PowerMgmt.Models model, PowerMgmt.Interfaces iface, boolean status) {

        // Casting fails with ClassCastException for identifiers that are not CONE enums, and a
        // null model or interface makes the switch throw NullPointerException.
        InterfacesCone interfaceUsed = (InterfacesCone) iface;
        ModelsCone modelUsed = (ModelsCone) model;

        switch (modelUsed) {

            case Lf214:
                switch (interfaceUsed) {
                    case UsbGpioPort:
                        // disableUsbDialog is called on every USB GPIO switch before powerGpio,
                        // whether the status is on or off.
                        PowerUtils.disableUsbDialog(getContext());
                        getPowerUtils().powerGpio(PowerUtils.Gpio.RFID, status);
                        break;

                    case ExpansionPort:
                        // The status is inverted because the pin is active low: status true sends
                        // false, and getPower, which negates the pin reading, then reports true
                        // once the pin reads false.
                        UsbGpioExpansionPort.sendIntentUsbGpio2(getContext(), !status);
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
        boolean powerOn = false;
        InterfacesCone interfaceUsed = (InterfacesCone) iface;
        ModelsCone modelUsed = (ModelsCone) model;

        switch (modelUsed) {

            case Lf214:
                switch (interfaceUsed) {
                    case UsbGpioPort:
                    case ExpansionPort:
                        // Both interfaces read the same GPIO_2, which Hid also reads, so the result
                        // cannot tell an Lf214 from an HID reader. If invalidParams returns, false
                        // is reported.
                        powerOn = !UsbGpioExpansionPort.getPinState(getContext(), UsbGpioExpansionPort.GPIO_2);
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
