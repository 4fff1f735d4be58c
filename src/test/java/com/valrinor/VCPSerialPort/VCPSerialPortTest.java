/*
 * Drives VCPSerialPort under Robolectric, with Chip replacing UsbDeviceConnection. OUT bulk
 * transfers collect in fromHost, and IN transfers hand back one queued packet behind two status
 * bytes. ftdi() builds a device with one interface holding one IN and one OUT bulk endpoint. The
 * test finds the device with findVCPDevice, fails to connect before permission, then connects,
 * exchanges bytes both ways, and checks that close closes the connection and ends the port's I/O
 * thread. Chip's fields are static, so every connection instance shares them, and nothing clears
 * them between tests.
 */
package com.valrinor.VCPSerialPort;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** VCPSerialPort over the USB serial driver stand-in, the test playing an FTDI chip. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VCPSerialPortTest.Chip.class)
public class VCPSerialPortTest {

    /** The FTDI chip on the USB line: packets it sends start with two modem status bytes. */
    @Implements(UsbDeviceConnection.class)
    public static class Chip {
        /**
         * Packets the test queues for the host; each IN transfer takes at most one.
         */
        static final BlockingQueue<byte[]> toHost = new LinkedBlockingQueue<>();
        /**
         * Written from the port's transfer thread and read by the test, so both sides lock on it.
         */
        static final ByteArrayOutputStream fromHost = new ByteArrayOutputStream();
        /**
         * volatile so the test thread sees the flag that close sets on another thread.
         */
        static volatile boolean closed;

        /**
         * Claiming always succeeds, so connect never fails on the interface.
         */
        @Implementation
        protected boolean claimInterface(UsbInterface intf, boolean force) {
            return true;
        }

        @Implementation
        protected boolean releaseInterface(UsbInterface intf) {
            return true;
        }

        /**
         * Every control request reports 0, meaning success with no data returned.
         */
        @Implementation
        protected int controlTransfer(int type, int request, int value, int index, byte[] buf, int len, int timeout) {
            return 0;
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout)
                throws InterruptedException {
            // The endpoint's direction picks the path; an OUT write appends all length bytes and
            // reports them all sent.
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                synchronized (fromHost) {
                    fromHost.write(buffer, 0, length);
                }
                return length;
            }
            // Waits up to 16 ms for a packet. With none queued it still returns 2, the status
            // bytes alone; with {0x41,0x42,0x43} queued it returns 5, and the port must drop the
            // first two bytes so the event holds only the three data bytes.
            byte[] data = toHost.poll(16, TimeUnit.MILLISECONDS);
            byte[] packet = data == null ? new byte[0] : data;
            buffer[0] = 0x01;
            buffer[1] = 0x60;
            System.arraycopy(packet, 0, buffer, 2, packet.length);
            return packet.length + 2;
        }

        @Implementation
        protected void close() {
            closed = true;
        }
    }

    private static UsbDevice ftdi() {
        UsbInterface intf = new UsbInterface(0, 0, "FT232R", 0xFF, 0xFF, 0xFF);
        // Per the USB address convention, 0x81 has the direction bit set and is the IN endpoint,
        // and 0x02 is OUT; both are bulk with 64-byte packets.
        intf.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration config = new UsbConfiguration(1, "", 0x80, 50);
        config.setInterfaces(new Parcelable[]{intf});
        // The device path is the name the port reports through getUsbDeviceName.
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0403, 0x6001, 0, 0, 0, "FTDI", "FT232R",
                "1.0", new UsbConfiguration[]{config}, "A1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "A1";
                    }
                });
    }

    @Test
    public void connectsThenExchangesBytesWithTheChip() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbDevice device = ftdi();
        shadowOf(usbManager).addOrUpdateUsbDevice(device, false);

        // One registered device yields exactly one port.
        List<VCPSerialPort> ports = VCPSerialPort.findVCPDevice(app);
        assertEquals(1, ports.size());
        VCPSerialPort port = ports.get(0);
        assertEquals(device.getDeviceName(), port.getUsbDeviceName());
        // Without permission, connect must throw IOException.
        try {
            port.connect();
            fail("connected without USB permission");
        } catch (IOException expected) {
        }

        // Registering the same device again with permission true lets the next connect succeed.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        BlockingQueue<byte[]> events = new LinkedBlockingQueue<>();
        port.addEventListener(event -> events.add(event.getData()));
        // Threads alive before connect, kept so the ones the port starts can be picked out after
        // close.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        port.connect();

        Chip.toHost.add(new byte[]{0x41, 0x42, 0x43});
        assertArrayEquals(new byte[]{0x41, 0x42, 0x43}, events.poll(2, TimeUnit.SECONDS));
        port.write(new byte[]{0x10, 0x11});
        // Polls up to 100 times, 10 ms apart, until at least two bytes have reached the chip.
        for (int i = 0; i < 100 && Chip.fromHost.size() < 2; i++) Thread.sleep(10);
        // Takes the same lock as bulkTransfer, so the copy cannot race a write.
        synchronized (Chip.fromHost) {
            assertArrayEquals(new byte[]{0x10, 0x11}, Chip.fromHost.toByteArray());
        }
        port.close();
        assertTrue(Chip.closed);
        // The thread that ran the port's I/O ends with it
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("pool-")) {
                t.join(2000);
                assertFalse(t.isAlive());
            }
        }
    }
}
