package fr.norvodor.sdk.battery;

/**
 * Battery readings of the device's battery service, bound with action fr.norvodor.sdk.battery.BIND.
 */
interface ISystemFile {
    double getCapacity();

    double getCurrent();

    double getPresent();

    double getVoltage();

    double getTemp();

    String getHealth();

    String getStatus();
}
