/*
 * Switches and reads power for the HID IClassProx, Lfx10 and MultiIso readers on the CONE mobile,
 * which all share one power line. Only the USB GPIO port is supported: setPower drives the
 * PowerUtils ICLASS line and getPower reads GPIO_2 back. Any other model or interface goes to
 * invalidParams.
 */
package fr.norvodor.sdk.powermgmt.cone.peripherals;

import fr.norvodor.sdk.hdk.cone.UsbGpioExpansionPort;
import fr.norvodor.sdk.powermgmt.PowerMgmt;
import fr.norvodor.sdk.powermgmt.cone.PowerMgmtConeBase;
import fr.norvodor.sdk.powermgmt.cone.identifiers.InterfacesCone;
import fr.norvodor.sdk.powermgmt.cone.identifiers.ModelsCone;
import fr.norvodor.sdk.powermgmt.cone.utils.PowerUtils;

/**
 * To manage power for HID devices
 */

public class Hid extends PowerMgmtConeBase {

    @Override
    public void setPower(PowerMgmt.PeripheralTypes peripheralType, PowerMgmt.Manufacturers manufacturer, PowerMgmt.Models model, PowerMgmt.Interfaces iface, boolean status) {
        // The casts throw ClassCastException for non-CONE identifiers, and a null model or
        // interface throws NullPointerException in the switch.
        InterfacesCone interfaceUsed = (InterfacesCone)iface;
        ModelsCone modelUsed = (ModelsCone)model;

        switch (modelUsed) {

            // The three models fall through to one branch, so switching any one of them powers the
            // same ICLASS line and so also switches the others.
            case IClassProx:
            case Lfx10:
            case MultiIso:
                switch (interfaceUsed) {
                    case UsbGpioPort:
                        // disableUsbDialog runs before every powerGpio call, whether status is
                        // true or false.
                        PowerUtils.disableUsbDialog(getContext());
                        getPowerUtils().powerGpio(PowerUtils.Gpio.ICLASS, status);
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
        // Remains false if invalidParams returns, so a false result may mean an unsupported model
        // or interface rather than an unpowered reader.
        boolean powerOn = false;
        InterfacesCone interfaceUsed = (InterfacesCone)iface;
        ModelsCone modelUsed = (ModelsCone)model;

        switch (modelUsed) {

            case IClassProx:
            case Lfx10:
            case MultiIso:
                switch (interfaceUsed) {
                    // Unlike the other manufacturers, ExpansionPort is not accepted here and goes
                    // to invalidParams, matching setPower. Active low: false on GPIO_2 means
                    // powered; Elyctis Lf214 reads the same pin.
                    case UsbGpioPort:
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
