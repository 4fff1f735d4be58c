// Stand-in for the reading type of com.olc.temperature.tech (vendor jar, not available).
package com.olc.temperature.tech;

public class Temperatures {
    public final float ambient;
    public final float body;
    public final int infrared_adc_min;
    public final float object;

    public Temperatures(float ambient, float body, int infraredAdcMin, float object) {
        this.ambient = ambient;
        this.body = body;
        this.infrared_adc_min = infraredAdcMin;
        this.object = object;
    }
}
