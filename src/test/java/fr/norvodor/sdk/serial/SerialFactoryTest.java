/*
 * Checks two kinds of SerialCom that SerialFactory provides. One goes through
 * MultipleSerialCommunicationService and is obtained from SerialStandIns.serviceSerial. The other
 * works over a USB device registered in Robolectric's UsbManager and is read through FtdiChip.
 * Each test opens a port, sends bytes that the other end must receive unchanged, and feeds bytes
 * back for receive to read. It then checks the error codes returned once the connection is
 * disposed or closed.
 */
package fr.norvodor.sdk.serial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.ftdi.j2xx.FtdiChip;

import fr.norvodor.sdk.serial.direct.ServiceConnector;
import fr.norvodor.sdk.serial.ftdi.Ftdi;
import fr.norvodor.service.serial.MultipleSerialCommunicationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** The service and FTDI paths of SerialFactory against their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SerialFactoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serviceConnectorRoundTripsBytesThroughTheSerialService() throws Exception {
        SerialCom serial = SerialStandIns.serviceSerial(app);
        assertTrue(serial instanceof ServiceConnector);
        // The service side of ttyReader, used to check the baud rate and to pass bytes in both
        // directions.
        MultipleSerialCommunicationService.Port port = MultipleSerialCommunicationService.port("ttyReader");
        // The clock runs in real time during open and I/O, whose timeouts, such as receive's, rely
        // on SystemClock moving.
        try (RunningClock clock = new RunningClock()) {
            assertEquals(SerialCom.ERROR_OK, serial.open("ttyReader", 115200));
            assertEquals(115200, port.getBaudRate());

            byte[] out = {0x01, 0x02, (byte) 0xFE};
            assertEquals(3, serial.send(out, 3));
            assertArrayEquals(out, port.deviceReceive());
            port.deviceSend(new byte[]{0x10, 0x20});
            // getQueueStatus reports the 2 waiting bytes; receive then returns the count it read,
            // 2 of the 8 asked for.
            assertEquals(2, serial.getQueueStatus());
            byte[] buf = new byte[8];
            assertEquals(2, serial.receive(500, 8, buf));
            assertArrayEquals(new byte[]{0x10, 0x20}, Arrays.copyOf(buf, 2));
        }
        // After disposal the service side is closed and open answers ERROR_NOT_BOUND.
        SerialFactory.disposeSerialCom(serial);
        assertFalse(port.isOpened());
        assertEquals(SerialCom.ERROR_NOT_BOUND, serial.open("ttyReader", 115200));
        // Clears the service's static port state for later tests.
        MultipleSerialCommunicationService.reset();
    }

    @Test
    public void ftdiRoundTripsBytesWithTheChip() {
        // The product name "Reader" is what listDevices returns and what open matches on; the
        // serial reader answers "S1".
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/004", 0x0403, 0xADA1, 0, 0, 0, "FTDI",
                "Reader", "1.0", new UsbConfiguration[0], "S1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "S1";
                    }
                });
        // Passing true grants permission for the device, so opening it asks for nothing.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        AtomicReference<SerialCom> created = new AtomicReference<>();
        // getInstance reports success as a boolean, and the SerialCom itself is read from created
        // afterwards.
        assertTrue(SerialFactory.getInstance(app, SerialCom.Type.FTDI, SerialStandIns.into(created)));
        SerialCom serial = created.get();
        assertTrue(serial instanceof Ftdi);
        assertArrayEquals(new String[]{"Reader"}, serial.listDevices());

        // A name that is not listed fails to open.
        assertEquals(SerialCom.ERROR_FAIL, serial.open("Other reader", 115200));
        assertEquals(SerialCom.ERROR_OK, serial.open("Reader", 115200));
        FtdiChip chip = FtdiChip.of(device.getDeviceName());
        assertEquals(115200, chip.getBaudRate());
        assertEquals(SerialCom.ERROR_ALREADY_OPENED, serial.open("Reader", 115200));

        byte[] out = {0x55, (byte) 0xAA};
        assertEquals(2, serial.send(out, 2));
        // takeSent returns the bytes the chip got from send.
        assertArrayEquals(out, chip.takeSent());
        chip.receiveFromLine(new byte[]{0x31, 0x32, 0x33});
        byte[] buf = new byte[3];
        assertEquals(3, serial.receive(500, 3, buf));
        assertArrayEquals(new byte[]{0x31, 0x32, 0x33}, buf);
        // With nothing left on the line, a short receive ends in a timeout.
        assertEquals(SerialCom.ERROR_TIMEOUT, serial.receive(50, 3, buf));
        serial.close();
        assertFalse(serial.isOpened());
        // Sending after close fails with ERROR_FAIL.
        assertEquals(SerialCom.ERROR_FAIL, serial.send(out, 2));
    }
}
