/*
 * Treats every set and get as invalid, so each call goes through the base class's single
 * rebuild-and-retry and then its reporting path. getPower yields false when reporting does not
 * throw.
 */
package fr.norvodor.sdk.powermgmt.api;

/**
 * Dummy power management
 * Handles every request as invalid parameters
 */
public class PowerMgmtDummy extends PowerMgmtBase {

    private final static String TAG = "DummyPowerMgmt";

    @Override
    public void setPower(PeripheralTypes peripheralTypes, Manufacturers manufacturers, Models models, Interfaces interfaces, boolean on) {
        invalidParams(peripheralTypes, manufacturers, models, interfaces, on);
    }

    @Override
    public boolean getPower(PeripheralTypes peripheralTypes,
                            Manufacturers manufacturers, Models models,
                            Interfaces interfaces) {
        return getWithInvalidParams(peripheralTypes, manufacturers, models, interfaces);
    }
}
