/*
 * Translates between the generic power-management identifiers and HAL device objects in both
 * directions. peripheralIdsToIdPlatformDevice narrows the choice step by step: peripheral type
 * first, then manufacturer in fpToIdPlatformDevice, then model and interface in
 * modelAndInterfaceToDevice, which builds a device from a fixed id string. Any combination without
 * a branch ends as null. idPlatformDeviceToIds goes the other way by matching a device's id string
 * against the same literals, and it never returns null. Adding a device id therefore means editing
 * both switches.
 */
package fr.norvodor.sdk.powermgmt.idplatform.identifiers;

import fr.norvodor.sdk.hdk.idplatform.IdPlatformDevice;
import fr.norvodor.sdk.powermgmt.api.IdsHolder;

/**
 * Conversion utilities
 */

public final class Converter {

    /**
     * Private and empty so the class, which holds only static methods, cannot be instantiated.
     */
    private Converter() {
    }

    /**
     * Returns null rather than throwing for any combination it does not know; PowerMgmtImpl tests
     * for that null to detect invalid parameters. A null argument that reaches a switch throws
     * NullPointerException.
     */
    public static IdPlatformDevice peripheralIdsToIdPlatformDevice(
            PeripheralTypesIdPlatform peripheralType,
            ManufacturersIdPlatform manufacturer,
            ModelsIdPlatform model,
            InterfacesIdPlatform iface) {
        IdPlatformDevice device;
        // Only the FingerPrint type has a path. Barcode, Ocr, Rfid, SmartCard and None all give
        // null here without the other three arguments being looked at.
        switch (peripheralType) {
            // Manufacturer, model and interface are checked only on this path. For example,
            // FingerPrint with an accepted manufacturer, a listed model and Usb2 resolves to that
            // model's _USB2 id.
            case FingerPrint:
                device = fpToIdPlatformDevice(manufacturer, model, iface);
                break;
            default:
                device = null;
                break;
        }
        return device;
    }

    /**
     * Always returns a holder, never null: an id matched below gives concrete values, and any
     * other id gives a holder with all four fields None. The device and its id must not be null,
     * since switching on a null String throws NullPointerException.
     */
    public static IdsHolder idPlatformDeviceToIds(IdPlatformDevice device) {
        // A String switch compares with equals, so matching is exact and case-sensitive; an id in
        // other case or with extra spaces falls to the default.
        switch (device.getId()) {
            // IdsHolder takes manufacturer, peripheral type, model and interface in that order,
            // and every entry follows it. Each id's suffix matches the interface it returns.
            case "CBM_USB1":
                return new IdsHolder(ManufacturersIdPlatform.Morpho,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.CBM,
                        InterfacesIdPlatform.Usb1);
            case "CBM_USB2":
                return new IdsHolder(ManufacturersIdPlatform.Morpho,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.CBM,
                        InterfacesIdPlatform.Usb2);
            case "CBM_USB3":
                return new IdsHolder(ManufacturersIdPlatform.Morpho,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.CBM,
                        InterfacesIdPlatform.Usb3);
            case "FS81H_USB1":
                return new IdsHolder(ManufacturersIdPlatform.Futronic,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.FS81H,
                        InterfacesIdPlatform.Usb1);
            case "FS81H_USB2":
                return new IdsHolder(ManufacturersIdPlatform.Futronic,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.FS81H,
                        InterfacesIdPlatform.Usb2);
            case "FS81H_USB3":
                return new IdsHolder(ManufacturersIdPlatform.Futronic,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.FS81H,
                        InterfacesIdPlatform.Usb3);
            // Entries for this model use manufacturer None while still reporting the FingerPrint
            // type.
            case "SCR_USB1":
                return new IdsHolder(ManufacturersIdPlatform.None,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.SCR,
                        InterfacesIdPlatform.Usb1);
            case "SCR_USB2":
                return new IdsHolder(ManufacturersIdPlatform.None,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.SCR,
                        InterfacesIdPlatform.Usb2);
            case "SCR_USB3":
                return new IdsHolder(ManufacturersIdPlatform.None,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.SCR,
                        InterfacesIdPlatform.Usb3);
            // Ids for this model come in four variants: three USB and one SPI.
            case "NEXT_USB1":
                return new IdsHolder(ManufacturersIdPlatform.NextBiometrics,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.Next,
                        InterfacesIdPlatform.Usb1);
            case "NEXT_USB2":
                return new IdsHolder(ManufacturersIdPlatform.NextBiometrics,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.Next,
                        InterfacesIdPlatform.Usb2);
            case "NEXT_USB3":
                return new IdsHolder(ManufacturersIdPlatform.NextBiometrics,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.Next,
                        InterfacesIdPlatform.Usb3);
            // The only id here with the Spi interface; every other model appears only with the
            // three USB interfaces.
            case "NEXT_SPI":
                return new IdsHolder(ManufacturersIdPlatform.NextBiometrics,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.Next,
                        InterfacesIdPlatform.Spi);
            case "TCE_Tx1_USB1":
                return new IdsHolder(ManufacturersIdPlatform.None,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.TCE_Tx1,
                        InterfacesIdPlatform.Usb1);
            case "TCE_Tx1_USB2":
                return new IdsHolder(ManufacturersIdPlatform.None,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.TCE_Tx1,
                        InterfacesIdPlatform.Usb2);
            case "TCE_Tx1_USB3":
                return new IdsHolder(ManufacturersIdPlatform.None,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.TCE_Tx1,
                        InterfacesIdPlatform.Usb3);
            case "FS89H_USB1":
                return new IdsHolder(ManufacturersIdPlatform.Futronic,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.FS89H,
                        InterfacesIdPlatform.Usb1);
            case "FS89H_USB2":
                return new IdsHolder(ManufacturersIdPlatform.Futronic,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.FS89H,
                        InterfacesIdPlatform.Usb2);
            case "FS89H_USB3":
                return new IdsHolder(ManufacturersIdPlatform.Futronic,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.FS89H,
                        InterfacesIdPlatform.Usb3);
            case "LF1_USB1":
                return new IdsHolder(ManufacturersIdPlatform.Dermalog,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.LF1,
                        InterfacesIdPlatform.Usb1);
            case "LF1_USB2":
                return new IdsHolder(ManufacturersIdPlatform.Dermalog,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.LF1,
                        InterfacesIdPlatform.Usb2);
            case "LF1_USB3":
                return new IdsHolder(ManufacturersIdPlatform.Dermalog,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.LF1,
                        InterfacesIdPlatform.Usb3);
            // Like the earlier manufacturer-None groups, these ids report FingerPrint with
            // manufacturer None.
            case "SFU_S21_USB1":
                return new IdsHolder(ManufacturersIdPlatform.None,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.SFU_S21,
                        InterfacesIdPlatform.Usb1);
            case "SFU_S21_USB2":
                return new IdsHolder(ManufacturersIdPlatform.None,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.SFU_S21,
                        InterfacesIdPlatform.Usb2);
            case "SFU_S21_USB3":
                return new IdsHolder(ManufacturersIdPlatform.None,
                        PeripheralTypesIdPlatform.FingerPrint,
                        ModelsIdPlatform.SFU_S21,
                        InterfacesIdPlatform.Usb3);
            // The last three entries are the only ones with the Ocr type; every earlier entry
            // reports FingerPrint.
            case "MRZ_USB1":
                return new IdsHolder(ManufacturersIdPlatform.None,
                        PeripheralTypesIdPlatform.Ocr,
                        ModelsIdPlatform.MZR,
                        InterfacesIdPlatform.Usb1);
            case "MRZ_USB2":
                return new IdsHolder(ManufacturersIdPlatform.None,
                        PeripheralTypesIdPlatform.Ocr,
                        ModelsIdPlatform.MZR,
                        InterfacesIdPlatform.Usb2);
            case "MRZ_USB3":
                return new IdsHolder(ManufacturersIdPlatform.None,
                        PeripheralTypesIdPlatform.Ocr,
                        ModelsIdPlatform.MZR,
                        InterfacesIdPlatform.Usb3);
            // Any id not listed above lands here, whatever the device type.
            default:
                return new IdsHolder(ManufacturersIdPlatform.None,
                        PeripheralTypesIdPlatform.None,
                        ModelsIdPlatform.None,
                        InterfacesIdPlatform.None);
        }
    }

    /**
     * Acts as a manufacturer filter only. The four accepted manufacturers all delegate with the
     * same model and interface, so the manufacturer never influences which id is chosen.
     */
    private static IdPlatformDevice fpToIdPlatformDevice(ManufacturersIdPlatform manufacturer,
                                                         ModelsIdPlatform model,
                                                         InterfacesIdPlatform iface) {
        // Assigned in every branch of the switch, so Java's definite-assignment check fails if a
        // new case leaves it unset.
        IdPlatformDevice device;

        switch (manufacturer) {
            case Morpho:
                // The four delegating branches are identical. Removing one makes every id
                // unreachable through this path for that manufacturer, whatever the model.
                device = modelAndInterfaceToDevice(model, iface);
                break;
            case Futronic:
                device = modelAndInterfaceToDevice(model, iface);
                break;
            case Dermalog:
                device = modelAndInterfaceToDevice(model, iface);
                break;
            case NextBiometrics:
                device = modelAndInterfaceToDevice(model, iface);
                break;
            // None, BuiltIn and Hid come here and yield null whatever the model and interface.
            default:
                device = null;
                break;
        }
        return device;
    }

    /**
     * Maps each model and interface pair to a device built by IdPlatformDevice.getDeviceFromId
     * from a fixed id string. Pairs without a branch give null, and that includes any Uart
     * interface. The literals here must match those in idPlatformDeviceToIds for a device to
     * convert both ways.
     */
    private static IdPlatformDevice modelAndInterfaceToDevice(ModelsIdPlatform model,
                                                              InterfacesIdPlatform iface) {
        IdPlatformDevice device;
        // Enum models without a case here reach the outer default and give null.
        switch (model) {
            case CBM:
                switch (iface) {
                    case Usb1:
                        // For example, this model with Usb1 yields the device for the _USB1
                        // literal, while the same model with Uart1 falls to the inner default and
                        // gives null.
                        device = IdPlatformDevice.getDeviceFromId("CBM_USB1");
                        break;
                    case Usb2:
                        device = IdPlatformDevice.getDeviceFromId("CBM_USB2");
                        break;
                    case Usb3:
                        device = IdPlatformDevice.getDeviceFromId("CBM_USB3");
                        break;
                    // Each inner default catches None, Uart1, Uart2 and, outside one model, Spi,
                    // so a known model on an unsupported interface still gives null.
                    default:
                        device = null;
                        break;
                }
                break;
            case FS81H:
                switch (iface) {
                    case Usb1:
                        device = IdPlatformDevice.getDeviceFromId("FS81H_USB1");
                        break;
                    case Usb2:
                        device = IdPlatformDevice.getDeviceFromId("FS81H_USB2");
                        break;
                    case Usb3:
                        device = IdPlatformDevice.getDeviceFromId("FS81H_USB3");
                        break;
                    default:
                        device = null;
                        break;
                }
                break;
            case SCR:
                switch (iface) {
                    case Usb1:
                        device = IdPlatformDevice.getDeviceFromId("SCR_USB1");
                        break;
                    case Usb2:
                        device = IdPlatformDevice.getDeviceFromId("SCR_USB2");
                        break;
                    case Usb3:
                        device = IdPlatformDevice.getDeviceFromId("SCR_USB3");
                        break;
                    default:
                        device = null;
                        break;
                }
                break;
            case Next:
                switch (iface) {
                    case Usb1:
                        device = IdPlatformDevice.getDeviceFromId("NEXT_USB1");
                        break;
                    case Usb2:
                        device = IdPlatformDevice.getDeviceFromId("NEXT_USB2");
                        break;
                    case Usb3:
                        device = IdPlatformDevice.getDeviceFromId("NEXT_USB3");
                        break;
                    // The only Spi branch in the table, matching the single Spi entry of
                    // idPlatformDeviceToIds.
                    case Spi:
                        device = IdPlatformDevice.getDeviceFromId("NEXT_SPI");
                        break;
                    default:
                        device = null;
                        break;
                }
                break;
            case FS89H:
                switch (iface) {
                    case Usb1:
                        device = IdPlatformDevice.getDeviceFromId("FS89H_USB1");
                        break;
                    case Usb2:
                        device = IdPlatformDevice.getDeviceFromId("FS89H_USB2");
                        break;
                    case Usb3:
                        device = IdPlatformDevice.getDeviceFromId("FS89H_USB3");
                        break;
                    default:
                        device = null;
                        break;
                }
                break;
            case TCE_Tx1:
                switch (iface) {
                    case Usb1:
                        device = IdPlatformDevice.getDeviceFromId("TCE_Tx1_USB1");
                        break;
                    case Usb2:
                        device = IdPlatformDevice.getDeviceFromId("TCE_Tx1_USB2");
                        break;
                    case Usb3:
                        device = IdPlatformDevice.getDeviceFromId("TCE_Tx1_USB3");
                        break;
                    default:
                        device = null;
                        break;
                }
                break;
            case LF1:
                switch (iface) {
                    case Usb1:
                        device = IdPlatformDevice.getDeviceFromId("LF1_USB1");
                        break;
                    case Usb2:
                        device = IdPlatformDevice.getDeviceFromId("LF1_USB2");
                        break;
                    case Usb3:
                        device = IdPlatformDevice.getDeviceFromId("LF1_USB3");
                        break;
                    default:
                        device = null;
                        break;
                }
                break;
            case SFU_S21:
                switch (iface) {
                    case Usb1:
                        device = IdPlatformDevice.getDeviceFromId("SFU_S21_USB1");
                        break;
                    case Usb2:
                        device = IdPlatformDevice.getDeviceFromId("SFU_S21_USB2");
                        break;
                    case Usb3:
                        device = IdPlatformDevice.getDeviceFromId("SFU_S21_USB3");
                        break;
                    default:
                        device = null;
                        break;
                }
                break;
            // The id literals in this case spell the letters in a different order from the model
            // constant; idPlatformDeviceToIds uses the same spelling.
            case MZR:
                switch (iface) {
                    case Usb1:
                        device = IdPlatformDevice.getDeviceFromId("MRZ_USB1");
                        break;
                    case Usb2:
                        device = IdPlatformDevice.getDeviceFromId("MRZ_USB2");
                        break;
                    case Usb3:
                        device = IdPlatformDevice.getDeviceFromId("MRZ_USB3");
                        break;
                    default:
                        device = null;
                        break;
                }
                break;
            default:
                device = null;
                break;
        }
        // A null here passes unchanged through fpToIdPlatformDevice and
        // peripheralIdsToIdPlatformDevice to the caller.
        return device;
    }
}
