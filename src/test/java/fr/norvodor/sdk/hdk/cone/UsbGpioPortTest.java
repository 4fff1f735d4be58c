/*
 * Drives the USB GPIO expansion board's pins through the UsbGpioPort singleton and through the
 * older UsbGpioExpansionPort. After each set it checks the chip's output bit mask and the state
 * read back through the port. It also checks the result codes for a bad pin, for a board held open
 * by another user and for an unplugged board. Each test registers the prefs provider and plugs a
 * freshly reset board, then reads the chip's bit mask by the board's device name.
 */
package fr.norvodor.sdk.hdk.cone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.usb.UsbDevice;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;
import com.ftdi.j2xx.FtdiChip;

import fr.norvodor.provider.prefs.PrefsProvider;
import fr.norvodor.sdk.prefs.PrefsContract;
import fr.norvodor.sdk.utils.core.CpcHolder;
import fr.norvodor.sdk.utils.core.CpcResult.RESULT;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The FTDI USB-GPIO board's pins through UsbGpioPort and the older UsbGpioExpansionPort, with
 * the pin states kept in the prefs provider.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbGpioPortTest {

    @Rule
    public TemporaryFolder nodes = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private UsbDevice board;

    @Before
    public void setUp() throws Exception {
        // Registered before any port call, since the ports keep the pin states in this provider.
        Robolectric.setupContentProvider(PrefsProvider.class, PrefsContract.AUTHORITY);
        board = UsbBoard.plugExpansionBoard(app, nodes.getRoot());
    }

    private byte mask() {
        // Looks the chip up by the node path the board was plugged under. The mask has one bit per
        // pin, and that bit is cleared while the pin is driven up.
        return FtdiChip.of(board.getDeviceName()).getBitMask();
    }

    @Test
    public void setPinThenReadItBack() {
        UsbGpioPort port = UsbGpioPort.get();

        assertEquals(RESULT.OK, port.setUsbPin2(app, UsbGpioPort.PIN_UP));
        // First use: every pin down (0xFF), then pin 2's bit cleared to drive it up.
        assertEquals((byte) 0xFD, mask());
        assertEquals((byte) 0x20, FtdiChip.of(board.getDeviceName()).getBitMode());
        assertTrue(port.getUsbPin2(app));
        CpcHolder<Boolean> value = new CpcHolder<>();
        // getPin reports the level through the holder, because its return value carries the result
        // code.
        assertEquals(RESULT.OK, port.getPin(app, UsbGpioPort.GPIO_2, value));
        assertEquals(UsbGpioPort.PIN_UP, value.getValue());

        assertEquals(RESULT.OK, port.setUsbPin2(app, UsbGpioPort.PIN_DOWN));
        // Putting pin 2 down sets its bit again: 0xFD | 0x02 = 0xFF.
        assertEquals((byte) 0xFF, mask());
        assertFalse(port.getUsbPin2(app));
        assertEquals(RESULT.OK, port.getPin(app, UsbGpioPort.GPIO_2, value));
        assertEquals(UsbGpioPort.PIN_DOWN, value.getValue());

        // The power going off resets the kept states; the next use sets the board up again.
        port.setUsbPin4(app, UsbGpioPort.PIN_UP);
        // onPowerOff clears the kept state, so pin 4 reads false although it was set up just
        // before.
        port.onPowerOff(app);
        assertFalse(port.getUsbPin4(app));
    }

    @Test
    public void mistakesGiveTheirErrors() throws Exception {
        UsbGpioPort port = UsbGpioPort.get();

        assertEquals(RESULT.INVALID_PARAM, port.setPin(app, (byte) 0x10, UsbGpioPort.PIN_UP));

        // Another user holds the board open.
        FT_Device other = D2xxManager.getInstance(app).openByUsbDevice(app, board);
        // With the device already open elsewhere, the port cannot open it and returns OPEN_FAIL.
        // The other handle is closed afterwards, so the unplug below is the only cause of the next
        // failure.
        assertEquals(RESULT.OPEN_FAIL, port.setUsbPin1(app, UsbGpioPort.PIN_UP));
        other.close();

        UsbBoard.unplug(app, board);
        // Once unplugged, no board is found: setting gives NO_READER_AVAILABLE and the pin reads
        // false.
        assertEquals(RESULT.NO_READER_AVAILABLE, port.setUsbPin1(app, UsbGpioPort.PIN_UP));
        assertFalse(port.getUsbPin1(app));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void expansionPortDrivesTheSameBoard() throws Exception {
        // The older port is built from a context rather than taken as a singleton, yet it drives
        // the same chip.
        UsbGpioExpansionPort port = new UsbGpioExpansionPort(app);

        assertEquals(RESULT.OK, port.setPin(app, UsbGpioExpansionPort.GPIO_3, UsbGpioExpansionPort.PIN_DOWN));
        // Pin 3 down leaves every bit of the mask set.
        assertEquals((byte) 0xFF, mask());
        assertEquals(RESULT.OK, port.setPin(app, UsbGpioExpansionPort.GPIO_3, UsbGpioExpansionPort.PIN_UP));
        // Pin 3 up clears bit 2: 0xFF & ~0x04 = 0xFB.
        assertEquals((byte) 0xFB, mask());
        boolean[] value = new boolean[1];
        assertEquals(RESULT.OK, port.getPin(app, UsbGpioExpansionPort.GPIO_3, value));
        assertEquals(UsbGpioExpansionPort.PIN_UP, value[0]);
        assertFalse(UsbGpioExpansionPort.getPinState(app, UsbGpioExpansionPort.GPIO_3));

        // A zero-length output array cannot hold the level, so getPin gives INVALID_PARAM.
        assertEquals(RESULT.INVALID_PARAM, port.getPin(app, UsbGpioExpansionPort.GPIO_3, new boolean[0]));
        UsbBoard.unplug(app, board);
        assertEquals(RESULT.NO_READER_AVAILABLE, port.setPin(app, UsbGpioExpansionPort.GPIO_3, UsbGpioExpansionPort.PIN_UP));
    }
}
