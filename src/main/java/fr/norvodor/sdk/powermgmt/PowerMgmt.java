package fr.norvodor.sdk.powermgmt;

/**
 * The marker interfaces have no methods; they only type the selector arguments of getPower and
 * setPower, so any type implementing them can be passed.
 */
public interface PowerMgmt {

    /**
     * Marker interface for manufacturers
     */
    interface Manufacturers {
    }

    /**
     * Marker interface for models
     */
    interface Models {
    }

    /**
     * Marker interface for interfaces
     */
    interface Interfaces {
    }

    /**
     * Marker interface for peripheral type
     */
    interface PeripheralTypes {
    }

    /**
     * These take no selector; the peripheral they act on is left to the implementation.
     */
    void powerOff();

    void powerOn();

    /**
     * Reads the flag of powered peripherals
     *
     * @return true if powered on
     */
    boolean get();

    /**
     * Get power status of peripheral miscellaneous
     *
     * @param peripheralType Argument to select the type of peripheral
     * @param manufacturer   Argument to select the manufacturer
     * @param model          Argument to select model
     * @param itf            Argument to select interface
     * @return true if powered
     */
    boolean getPower(PeripheralTypes peripheralType, Manufacturers manufacturer, Models model,
                     Interfaces itf);

    /**
     * Control power status of peripheral miscellaneous
     *
     * @param peripheralType Argument to select the type of peripheral
     * @param manufacturer   Argument to select the manufacturer
     * @param model          Argument to select model
     * @param itf            Argument to select interface
     * @param bPower         True to power on the peripheral, false to power it off.
     */
    void setPower(PeripheralTypes peripheralType, Manufacturers manufacturer, Models model,
                  Interfaces itf, boolean bPower);

}
