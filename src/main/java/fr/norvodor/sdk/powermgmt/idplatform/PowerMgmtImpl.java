/*
 * Switches and reads power for one ID-Platform peripheral. Each call casts the generic identifiers
 * to the ID-Platform enums, turns them into a HAL device through Converter, and forwards to the
 * HAL controller that FactoryImpl injects with setController. When the identifiers map to no
 * device, the inherited invalidParams handler is called instead of the controller.
 */
package fr.norvodor.sdk.powermgmt.idplatform;

import fr.norvodor.sdk.hdk.idplatform.IdPlatformDevice;
import fr.norvodor.sdk.hdk.idplatform.system.HalController;
import fr.norvodor.sdk.powermgmt.PowerMgmt;
import fr.norvodor.sdk.powermgmt.api.PowerMgmtBase;
import fr.norvodor.sdk.powermgmt.idplatform.identifiers.Converter;
import fr.norvodor.sdk.powermgmt.idplatform.identifiers.InterfacesIdPlatform;
import fr.norvodor.sdk.powermgmt.idplatform.identifiers.ManufacturersIdPlatform;
import fr.norvodor.sdk.powermgmt.idplatform.identifiers.ModelsIdPlatform;
import fr.norvodor.sdk.powermgmt.idplatform.identifiers.PeripheralTypesIdPlatform;

/**
 * Power mgmt implementation for ID-Platform
 */

class PowerMgmtImpl extends PowerMgmtBase {
    /**
     * Null until setController runs; setPower and getPower dereference it whenever the identifiers
     * resolve to a device.
     */
    private HalController controller;

    @Override
    public void setPower(PowerMgmt.PeripheralTypes peripheralType, PowerMgmt.Manufacturers manufacturer,
                         PowerMgmt.Models model,
                         PowerMgmt.Interfaces iface,
                         boolean isPowered) {
        // Each cast throws ClassCastException if a caller passes an identifier that is not one of
        // the ID-Platform enums. A null type passes the cast but throws NullPointerException in
        // Converter's switch.
        IdPlatformDevice device = Converter.peripheralIdsToIdPlatformDevice(
                ((PeripheralTypesIdPlatform) peripheralType),
                ((ManufacturersIdPlatform) manufacturer),
                ((ModelsIdPlatform) model),
                ((InterfacesIdPlatform) iface));
        if (device == null) {
            invalidParams(peripheralType, manufacturer, model, iface);
        } else {
            controller.setPower(device, isPowered);
        }
    }

    @Override
    public boolean getPower(PowerMgmt.PeripheralTypes peripheralType, PowerMgmt.Manufacturers manufacturer,
                            PowerMgmt.Models model, PowerMgmt.Interfaces iface) {
        IdPlatformDevice device = Converter.peripheralIdsToIdPlatformDevice(
                ((PeripheralTypesIdPlatform) peripheralType),
                ((ManufacturersIdPlatform) manufacturer),
                ((ModelsIdPlatform) model),
                ((InterfacesIdPlatform) iface));
        // Stays false when no device matches, so getPower reports off for unknown peripherals if
        // invalidParams returns normally.
        boolean isPowered = false;
        if (device == null) {
            invalidParams(peripheralType, manufacturer, model, iface);
        } else {
            isPowered = controller.getPower(device);
        }
        return isPowered;
    }

    void setController(HalController controller) {
        this.controller = controller;
    }
}
