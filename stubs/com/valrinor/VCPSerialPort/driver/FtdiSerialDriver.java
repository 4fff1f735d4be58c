/* Stand-in for the USB serial driver package com.valrinor.VCPSerialPort.driver (no jar of it is
 * served): an FTDI driver over UsbDeviceConnection, one port per USB interface. Every packet the
 * chip sends starts with two modem status bytes; with the status header disabled, reads return
 * only the data after them.
 */
package com.valrinor.VCPSerialPort.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FtdiSerialDriver implements UsbSerialDriver {

    private static final int REQTYPE_HOST_TO_DEVICE = 0x40;
    private static final int SIO_RESET = 0;
    private static final int SIO_SET_BAUD_RATE = 3;
    private static final int SIO_SET_DATA = 4;
    private static final int STATUS_HEADER_SIZE = 2;
    private static final int USB_TIMEOUT = 5000;

    private final UsbDevice mDevice;
    private final List<UsbSerialPort> mPorts = new ArrayList<>();
    private boolean mMessageHeaderStatusEnabled = true;

    public FtdiSerialDriver(UsbDevice device) {
        mDevice = device;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            mPorts.add(new FtdiSerialPort(i));
        }
    }

    @Override
    public UsbDevice getDevice() {
        return mDevice;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return mPorts;
    }

    public void setMessageHeaderStatusEnabled(boolean enabled) {
        mMessageHeaderStatusEnabled = enabled;
    }

    private class FtdiSerialPort implements UsbSerialPort {
        private final int mPortNumber;
        private UsbDeviceConnection mConnection;
        private UsbInterface mInterface;
        private UsbEndpoint mReadEndpoint;
        private UsbEndpoint mWriteEndpoint;

        FtdiSerialPort(int portNumber) {
            mPortNumber = portNumber;
        }

        @Override
        public UsbSerialDriver getDriver() {
            return FtdiSerialDriver.this;
        }

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (mConnection != null) {
                throw new IOException("Already open");
            }
            mInterface = mDevice.getInterface(mPortNumber);
            if (!connection.claimInterface(mInterface, true)) {
                throw new IOException("Could not claim interface " + mPortNumber);
            }
            for (int i = 0; i < mInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = mInterface.getEndpoint(i);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    mReadEndpoint = endpoint;
                } else {
                    mWriteEndpoint = endpoint;
                }
            }
            if (mReadEndpoint == null || mWriteEndpoint == null) {
                throw new IOException("No bulk endpoints on interface " + mPortNumber);
            }
            mConnection = connection;
            control(SIO_RESET, 0);
        }

        private void control(int request, int value) throws IOException {
            if (mConnection.controlTransfer(REQTYPE_HOST_TO_DEVICE, request, value, mPortNumber + 1,
                    null, 0, USB_TIMEOUT) != 0) {
                throw new IOException("Control request " + request + " failed");
            }
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity)
                throws IOException {
            if (baudRate <= 0) {
                throw new IOException("Invalid baud rate " + baudRate);
            }
            control(SIO_SET_BAUD_RATE, 3000000 / baudRate);
            // data bits, parity in bits 8-10, stop bits in 11-12 (0: 1, 2: 2)
            control(SIO_SET_DATA, dataBits | (parity << 8) | ((stopBits == 2 ? 2 : 0) << 11));
        }

        @Override
        public int read(byte[] dest, int timeoutMillis) throws IOException {
            if (mConnection == null) {
                throw new IOException("Port not open");
            }
            int packetSize = mReadEndpoint.getMaxPacketSize();
            byte[] buffer = new byte[Math.max(packetSize, dest.length)];
            int n = mConnection.bulkTransfer(mReadEndpoint, buffer, buffer.length, timeoutMillis);
            if (n < 0) {
                throw new IOException("Read failed");
            }
            if (mMessageHeaderStatusEnabled) {
                n = Math.min(n, dest.length);
                System.arraycopy(buffer, 0, dest, 0, n);
                return n;
            }
            int length = 0;
            for (int start = 0; start < n; start += packetSize) {
                int end = Math.min(start + packetSize, n);
                int chunk = Math.min(end - start - STATUS_HEADER_SIZE, dest.length - length);
                if (chunk > 0) {
                    System.arraycopy(buffer, start + STATUS_HEADER_SIZE, dest, length, chunk);
                    length += chunk;
                }
            }
            return length;
        }

        @Override
        public int write(byte[] src, int timeoutMillis) throws IOException {
            if (mConnection == null) {
                throw new IOException("Port not open");
            }
            int offset = 0;
            while (offset < src.length) {
                int size = Math.min(src.length - offset, mWriteEndpoint.getMaxPacketSize());
                byte[] chunk = Arrays.copyOfRange(src, offset, offset + size);
                int n = mConnection.bulkTransfer(mWriteEndpoint, chunk, size, timeoutMillis);
                if (n <= 0) {
                    throw new IOException("Write failed at " + offset);
                }
                offset += n;
            }
            return offset;
        }

        @Override
        public void close() throws IOException {
            if (mConnection == null) {
                throw new IOException("Already closed");
            }
            mConnection.releaseInterface(mInterface);
            mConnection.close();
            mConnection = null;
        }
    }
}
