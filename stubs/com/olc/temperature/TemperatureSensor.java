// Stand-in for the handheld's temperature sensor (the device side of com.olc.temperature): the host
// example or a test fits the sensor and gives the readings it measures.
package com.olc.temperature;

import com.olc.temperature.tech.Temperatures;

public final class TemperatureSensor {
    private static boolean present;
    private static Temperatures reading;

    private TemperatureSensor() {
    }

    public static synchronized void setPresent(boolean isPresent) {
        present = isPresent;
        if (!isPresent) {
            reading = null;
        }
    }

    public static synchronized boolean isPresent() {
        return present;
    }

    /** The sensor measures these values; they stand until the next reading. False: no sensor. */
    public static synchronized boolean measure(float ambient, float body, int infraredAdcMin, float object) {
        if (present) {
            reading = new Temperatures(ambient, body, infraredAdcMin, object);
        }
        return present;
    }

    public static synchronized Temperatures lastReading() {
        return present ? reading : null;
    }
}
