/*
 * Switches and reads power for the IntegratedBiometrics Columbo reader on the CONE mobile.
 * setPower drives the PowerUtils FINGER_PRINT line through the USB GPIO port, or sends a GPIO 1
 * intent through the expansion port. getPower reads GPIO_1 for either interface. Any other model
 * or interface goes to invalidParams.
 */
package fr.norvodor.sdk.powermgmt.cone.peripherals;

import fr.norvodor.sdk.hdk.cone.UsbGpioExpansionPort;
import fr.norvodor.sdk.powermgmt.PowerMgmt;
import fr.norvodor.sdk.powermgmt.cone.PowerMgmtConeBase;
import fr.norvodor.sdk.powermgmt.cone.identifiers.InterfacesCone;
import fr.norvodor.sdk.powermgmt.cone.identifiers.ModelsCone;
import fr.norvodor.sdk.powermgmt.cone.utils.PowerUtils;

/**
 * To manage power for IntegratedBiometrics devices
 */

public class IntegratedBiometrics extends PowerMgmtConeBase {

    @Override
    public void setPower(PowerMgmt.PeripheralTypes peripheralType, PowerMgmt.Manufacturers manufacturer, PowerMgmt.Models model, PowerMgmt.Interfaces iface, boolean status) {

        // Casting throws ClassCastException for identifiers not taken from the CONE enums, and a
        // null model or interface throws NullPointerException at the switch.
        InterfacesCone interfaceUsed = (InterfacesCone)iface;
        ModelsCone modelUsed = (ModelsCone)model;

        switch (modelUsed) {

            case Columbo:
                switch (interfaceUsed) {
                    case UsbGpioPort:
                        // disableUsbDialog is called before powerGpio on every USB GPIO switch,
                        // whether on or off.
                        PowerUtils.disableUsbDialog(getContext());
                        getPowerUtils().powerGpio(PowerUtils.Gpio.FINGER_PRINT, status);
                        break;

                    case ExpansionPort:
                        // Inverted for the active-low line: status false sends true, the pin reads
                        // true, and getPower returns false.
                        UsbGpioExpansionPort.sendIntentUsbGpio1(getContext(), !status);
                        break;

                    default:
                        invalidParams(peripheralType, manufacturer, model, iface, status);
                        break;
                }
                break;

            default:
                // Every model other than Columbo, None included, ends here.
                invalidParams(peripheralType, manufacturer, model, iface, status);
                break;
        }
    }

    @Override
    public boolean getPower(PowerMgmt.PeripheralTypes peripheralType, PowerMgmt.Manufacturers manufacturer, PowerMgmt.Models model, PowerMgmt.Interfaces iface) {
        // Starts false, so an unsupported combination reports off.
        boolean powerOn = false;
        InterfacesCone interfaceUsed = (InterfacesCone)iface;
        ModelsCone modelUsed = (ModelsCone)model;

        switch (modelUsed) {

            case Columbo:
                switch (interfaceUsed) {
                    case UsbGpioPort:
                    case ExpansionPort:
                        // Active low on GPIO_1 for both interfaces, so the reported state is the
                        // same whichever port is passed. False is returned if invalidParams
                        // returns.
                        powerOn = !UsbGpioExpansionPort.getPinState(getContext(), UsbGpioExpansionPort.GPIO_1);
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
