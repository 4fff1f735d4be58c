/*
 * Checks that TouchScreen.disable writes "1" or "0" to the touch controller's node under a
 * temporary root only when the requested state differs from the one last written. It also checks
 * that a write that failed is not remembered. GpioDevice points the root at the folder, and it
 * plants or reads the node before and after each call.
 */
package fr.norvodor.sdk.hdk.cone;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import fr.norvodor.sdk.hdk.system.GpioDevice;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TouchScreen.disable writes the touch controller's disable node once per change.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class TouchScreenTest {

    /**
     * A path relative to the root that GpioDevice sets; both set and get join it to that root.
     */
    private static final String NODE = "sys/kernel/debug/askey_touch/ft5x06/disable_output";

    @Rule
    public TemporaryFolder hdkRoot = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private GpioDevice device;

    @Before
    public void setUp() {
        // A fresh temporary root for each test, so node contents from one test never reach
        // another.
        device = new GpioDevice(app, hdkRoot.getRoot());
    }

    @Test
    public void disableWritesOnlyAChange() throws Exception {
        // Starting at "1" makes the disable(false) below a change, so it must write "0".
        device.set(NODE, "1");
        TouchScreen.disable(app, false);
        assertEquals("0", device.get(NODE));
        TouchScreen.disable(app, true);
        assertEquals("1", device.get(NODE));

        // Already disabled: the node is not written again.
        device.set(NODE, "x");
        TouchScreen.disable(app, true);
        assertEquals("x", device.get(NODE));
    }

    @Test
    public void theFirstRequestToDisableIsWritten() throws Exception {
        // The node reads "0"; disable(true) differs from it and must land as "1".
        device.set(NODE, "0");
        TouchScreen.disable(app, true);
        assertEquals("1", device.get(NODE));
    }

    @Test
    public void aFailedWriteIsTriedAgain() throws Exception {
        // No node yet: nothing is kept, so the next call writes.
        TouchScreen.disable(app, false);
        device.set(NODE, "1");
        TouchScreen.disable(app, false);
        assertEquals("0", device.get(NODE));
    }
}
