/*
 * Drives the two LED outputs of the external port, held as pin nodes under a temporary folder,
 * through LedCone. The test reads them back as a two-character string, first output then second.
 * setUp sets the model and SDK level of the device that has these outputs and starts both pins at
 * "0". tearDown releases PowerManager and sets SDK_INT back to 35. awaitLeds polls until the pair
 * matches, because the writes are not assumed done when a call returns.
 */
package fr.norvodor.sdk.power.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import fr.norvodor.sdk.hdk.system.GpioDevice;
import fr.norvodor.sdk.power.PowerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

/**
 * The C-One's two LEDs (ConePeripheral.LED1/LED2 on the external port's outputs) set to a
 * colour or blinking.
 */
@RunWith(RobolectricTestRunner.class)
public class LedConeTest {

    @Rule
    public TemporaryFolder hdkRoot = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private GpioDevice device;

    @Before
    public void setUp() throws Exception {
        // A C-One v2 (Android 8.1), whose external port has the LEDs' outputs.
        ShadowBuild.setModel("C-One");
        // Build.VERSION.SDK_INT is final and static, so it is set by reflection here and set back
        // in tearDown.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        device = new GpioDevice(app, hdkRoot.getRoot());
        device.set("dev/EXTERNAL_PORT_COUT1", "0");
        device.set("dev/EXTERNAL_PORT_COUT2", "0");
    }

    @After
    public void tearDown() {
        PowerManager.get().releaseAndUnregister();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    private String leds() throws Exception {
        // Joins the two levels; for example, "1" and "0" give "10".
        return device.get("dev/EXTERNAL_PORT_COUT1") + device.get("dev/EXTERNAL_PORT_COUT2");
    }

    private void awaitLeds(String expected) throws Exception {
        // Read errors count as not yet matching instead of ending the wait.
        GpioDevice.await(() -> {
            try {
                return leds().equals(expected);
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(expected, leds());
    }

    @Test
    public void coloursSetBothLeds() throws Exception {
        // get(app) picks the implementation from the device model; on this model it returns a
        // LedCone.
        Led led = new LedCone(app).get(app);
        assertTrue(led instanceof LedCone);

        led.blue();
        awaitLeds("10");
        led.red();
        awaitLeds("01");
        led.pink();
        awaitLeds("11");
        led.off();
        awaitLeds("00");

        // Any other device gets LEDs that do nothing.
        ShadowBuild.setModel("access");
        assertFalse(led.get(app) instanceof LedCone);
    }

    @Test
    public void blinkSwapsTheLedsUntilAColourIsSet() throws Exception {
        LedCone led = new LedCone(app);
        Set<String> seen = new HashSet<>();

        led.blink();
        // Collects every pair seen while blinking, until both alternate states have shown up; a
        // single snapshot could land on either one.
        GpioDevice.await(() -> {
            try {
                seen.add(leds());
            } catch (Exception ignored) {
            }
            return seen.contains("10") && seen.contains("01");
        });
        assertTrue(seen.toString(), seen.contains("10") && seen.contains("01"));

        led.off();
        awaitLeds("00");
        // A real-time pause after off: a blink still running would be likely to flip the pins
        // before the second check.
        Thread.sleep(1200);
        awaitLeds("00");
    }
}
