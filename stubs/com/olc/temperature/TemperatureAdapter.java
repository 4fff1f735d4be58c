// Stand-in for the handheld's temperature library com.olc.temperature (vendor jar, not available):
// hands out the Temperaturer that reads the device's sensor (TemperatureSensor is the sensor side).
package com.olc.temperature;

import android.content.Context;

import com.olc.temperature.tech.Temperaturer;

public final class TemperatureAdapter {
    private TemperatureAdapter() {
    }

    public static Temperaturer getTemperaturer(Context context) {
        return new Temperaturer();
    }
}
