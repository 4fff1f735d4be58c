/*
 * Switches and reads power for the Gemalto Cr30 and Cr20 readers on the CONE mobile. Each model
 * has its own pair of lines: Cr30 uses the PowerUtils SAM line or GPIO 3 on the expansion port,
 * and Cr20 uses the SMARTCARD line or GPIO 4. setPower and getPower switch first on model and then
 * on interface, and every other combination goes to invalidParams. getPower reads the same
 * expansion-port pin whichever interface is passed.
 */
package fr.norvodor.sdk.powermgmt.cone.peripherals;

import fr.norvodor.sdk.hdk.cone.UsbGpioExpansionPort;
import fr.norvodor.sdk.powermgmt.PowerMgmt;
import fr.norvodor.sdk.powermgmt.cone.PowerMgmtConeBase;
import fr.norvodor.sdk.powermgmt.cone.identifiers.InterfacesCone;
import fr.norvodor.sdk.powermgmt.cone.identifiers.ModelsCone;
import fr.norvodor.sdk.powermgmt.cone.utils.PowerUtils;

/**
 * To manage power for Gemalto devices
 */

public class Gemalto extends PowerMgmtConeBase {

    @Override
    public void setPower(PowerMgmt.PeripheralTypes peripheralType, PowerMgmt.Manufacturers manufacturer, PowerMgmt.Models model, PowerMgmt.Interfaces iface, boolean status) {

        // The casts throw ClassCastException for non-CONE identifiers, and a null model or
        // interface throws NullPointerException when switched on.
        InterfacesCone interfaceUsed = (InterfacesCone)iface;
        ModelsCone modelUsed = (ModelsCone)model;

        switch (modelUsed) {

            case Cr30:
                switch (interfaceUsed) {
                    case UsbGpioPort:
                        // The USB GPIO path passes status through unchanged, while the
                        // expansion-port path below inverts it.
                        PowerUtils.disableUsbDialog(getContext());
                        getPowerUtils().powerGpio(PowerUtils.Gpio.SAM, status);
                        break;

                    case ExpansionPort:
                        // Inverted status: the line is driven low to power on. It is read back as
                        // GPIO_3 in getPower, so change both together.
                        UsbGpioExpansionPort.sendIntentUsbGpio3(getContext(), !status);
                        break;

                    default:
                        invalidParams(peripheralType, manufacturer, model, iface, status);
                        break;
                }
                break;

            // Cr20 mirrors the Cr30 case but uses different lines.
            case Cr20:
                switch (interfaceUsed) {
                    case UsbGpioPort:
                        PowerUtils.disableUsbDialog(getContext());
                        // Cr20 drives the SMARTCARD line where Cr30 drives SAM, and each model
                        // keeps its own line in both paths.
                        getPowerUtils().powerGpio(PowerUtils.Gpio.SMARTCARD, status);
                        break;

                    case ExpansionPort:
                        // Inverted as for Cr30; this line is read back as GPIO_4 in getPower.
                        UsbGpioExpansionPort.sendIntentUsbGpio4(getContext(), !status);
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
        // Returned unchanged as false when invalidParams is reached and returns.
        boolean powerOn = false;
        InterfacesCone interfaceUsed = (InterfacesCone)iface;
        ModelsCone modelUsed = (ModelsCone)model;

        switch (modelUsed) {

            case Cr30:
                switch (interfaceUsed) {
                    case UsbGpioPort:
                    case ExpansionPort:
                        // Active low: after setPower(..., true) over the expansion port, GPIO 3 is
                        // sent false, the pin reads false, and this line returns true.
                        powerOn = !UsbGpioExpansionPort.getPinState(getContext(), UsbGpioExpansionPort.GPIO_3);
                        break;

                    default:
                        invalidParams(peripheralType, manufacturer, model, iface);
                        break;
                }
                break;

            case Cr20:
                switch (interfaceUsed) {
                    case UsbGpioPort:
                    case ExpansionPort:
                        // GPIO_4 is also read by AccessIs for the ai310e, so the two cannot be told
                        // apart from this value alone.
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
