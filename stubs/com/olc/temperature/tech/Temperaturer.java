// Stand-in for com.olc.temperature.tech.Temperaturer (vendor jar, not available): opens the sensor
// and reads its temperatures; readings come from TemperatureSensor, the device side.
package com.olc.temperature.tech;

import com.olc.temperature.TemperatureSensor;

public class Temperaturer {
    private boolean init;

    /** Opening succeeds only where the device has the sensor. */
    public boolean open() {
        init = TemperatureSensor.isPresent();
        return init;
    }

    public boolean isInit() {
        return init;
    }

    /** The sensor's current reading, null when the sensor is not open or has measured nothing. */
    public Temperatures getTemperatures() {
        return init ? TemperatureSensor.lastReading() : null;
    }
}
