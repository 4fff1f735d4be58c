/*
 * Checks SerialPort over two routes: a SerialCom from SerialStandIns.serviceSerial, whose device
 * end is the service's "ttyUhf" port, and USB, where opening finds an FtdiChip by name. Every
 * serial test goes through connect(), so the shared listener copies each event's bytes into the
 * events queue, and bytes the port writes are read off the device end. In the USB test the
 * constructor blocks until the main looper delivers the permission answer, so it runs on its own
 * thread while the test idles that looper. tearDown closes the clock and resets the service, so
 * one test's open line and queued bytes do not reach the next.
 */
package com.valrinor.SerialPort;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.ftdi.j2xx.FtdiChip;

import com.valrinor.RFIDLibrary.CAENRFIDPort;

import fr.norvodor.sdk.serial.RunningClock;
import fr.norvodor.sdk.serial.SerialCom;
import fr.norvodor.sdk.powermgmt.ShadowHostUsbManager;
import fr.norvodor.sdk.serial.SerialStandIns;
import fr.norvodor.service.serial.MultipleSerialCommunicationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Com.valrinor SerialPort over a SerialCom from SerialFactory (serial service stand-in), or Ftdi on USB. */
@RunWith(RobolectricTestRunner.class)
public class SerialPortTest {
    /**
     * Built from the application context; each serial test connects over it or over a wrapper of
     * it.
     */
    private final SerialCom serial = SerialStandIns.serviceSerial(RuntimeEnvironment.getApplication());
    private final BlockingQueue<byte[]> events = new LinkedBlockingQueue<>();
    /**
     * Keeps only the event's data, so assertions compare raw bytes; tests wait up to two seconds
     * for each event.
     */
    private final SerialPortEventListener listener = event -> events.add(event.getData());
    private final RunningClock clock = new RunningClock();
    /**
     * Device end of the same "ttyUhf" name that connect() opens: deviceSend injects bytes as the
     * reader would send them, and deviceReceive returns what the port wrote.
     */
    private final MultipleSerialCommunicationService.Port line = MultipleSerialCommunicationService.port("ttyUhf");

    @After
    public void tearDown() throws Exception {
        clock.close();
        MultipleSerialCommunicationService.reset();
    }

    /**
     * Sets the SerialCom, then registers the listener, then opens at 115200, so the port opens
     * over the given SerialCom with a listener already attached.
     */
    private SerialPort connect(SerialCom com) throws Exception {
        // CAENRFID_RS232 selects the serial route; the USB test passes CAENRFID_USB instead.
        SerialPort port = new SerialPort(RuntimeEnvironment.getApplication(), CAENRFIDPort.CAENRFID_RS232);
        port.setSerial(com);
        port.addEventListener(listener);
        port.connect("ttyUhf", 115200);
        return port;
    }

    @Test
    public void deliversDataEventsAndSendsOverItsSerialCom() throws Exception {
        SerialPort port = connect(serial);
        byte[] answer = {(byte) 0x80, 0x01, 0x00, 0x00, 0x53, 0x58, 0x00, 0x0A};
        // The eight bytes must arrive as one event equal to what was sent.
        line.deviceSend(answer);
        assertArrayEquals(answer, events.poll(2, TimeUnit.SECONDS));
        port.sendData(new byte[]{0x01, 0x02});
        assertArrayEquals(new byte[]{0x01, 0x02}, line.deviceReceive());
        port.removeEventListener(listener);
        port.close();
        // After close the service reports the line as not open, so close releases the SerialCom it
        // opened.
        assertFalse(line.isOpened());
    }

    @Test
    public void anEventCarriesOnlyTheBytesReceived() throws Exception {
        // shortReads caps each read at 3 bytes, so 5 bytes arrive as {1,2,3} then {4,5}; each
        // event holds only the count read, not the whole read buffer.
        SerialPort port = connect(SerialStandIns.shortReads(serial, 3));
        line.deviceSend(new byte[]{1, 2, 3, 4, 5});
        assertArrayEquals(new byte[]{1, 2, 3}, events.poll(2, TimeUnit.SECONDS));
        assertArrayEquals(new byte[]{4, 5}, events.poll(2, TimeUnit.SECONDS));
        port.removeEventListener(listener);
        port.close();
    }

    @Test
    public void aFailedOpenThrows() throws Exception {
        // Opening the line first makes the port's own open of "ttyUhf" fail, and connect reports
        // that as an exception with message "Open connection error".
        serial.open("ttyUhf", 9600);
        SerialPort port = new SerialPort(RuntimeEnvironment.getApplication(), CAENRFIDPort.CAENRFID_RS232);
        port.setSerial(serial);
        Exception e = assertThrows(Exception.class, () -> port.connect("ttyUhf", 115200));
        assertEquals("Open connection error", e.getMessage());
        // close is still called after a failed connect.
        port.close();
    }

    @Test
    @Config(shadows = ShadowHostUsbManager.class)
    public void overUsbOpensTheFtdiReaderOnceAllowed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/005", 0x0403, 0x6001, 0, 0, 0, "FTDI",
                "Reader", "1.0", new UsbConfiguration[0], "S2", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "S2";
                    }
                });
        // Registered without permission (false), so the constructor has to ask for it.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, false);
        // The constructor waits for the permission answer, which the main looper delivers.
        FutureTask<SerialPort> create = new FutureTask<>(() -> new SerialPort(app, CAENRFIDPort.CAENRFID_USB));
        // The loop idles the main looper every 10 ms until the constructor returns, so the
        // permission answer it waits on gets delivered.
        new Thread(create).start();
        while (!create.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // get rethrows any exception the constructor threw on the other thread.
        SerialPort port = create.get();
        // The permission reply goes to this app and can carry the grant
        PendingIntent reply = PendingIntent.getBroadcast(app, 0, new Intent("fr.norvodor.tests.USB_PERMISSION")
                .setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE);
        assertTrue((shadowOf(reply).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);
        port.addEventListener(listener);
        // No chip of that name: the open fails
        assertEquals("Open connection error",
                assertThrows(Exception.class, () -> port.connect("Other", 115200)).getMessage());
        // "Reader" matches the product name given to the device builder, so this open finds the
        // chip.
        port.connect("Reader", 115200);

        // The chip is looked up by the device path; receiveFromLine feeds bytes in as if from the
        // line, and takeSent returns what the port wrote.
        FtdiChip chip = FtdiChip.of(device.getDeviceName());
        chip.receiveFromLine(new byte[]{0x31, 0x32});
        assertArrayEquals(new byte[]{0x31, 0x32}, events.poll(2, TimeUnit.SECONDS));
        port.sendData(new byte[]{0x01, 0x02});
        assertArrayEquals(new byte[]{0x01, 0x02}, chip.takeSent());
        port.removeEventListener(listener);
        port.close();
    }
}
