// Stand-in for a USB connection to the CCID reader stand-in; see the class comment.
package ccid;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for an open connection to a {@link CcidReaderDevice}: Android's UsbDeviceConnection
 * with the members the SDK's pcsc package calls, carried to the stand-in device. A closed
 * connection fails every transfer.
 */
class CcidConnection extends UsbDeviceConnection {

    private static final AtomicInteger NEXT_FD = new AtomicInteger(100);

    private final CcidReaderDevice device;
    /**
     * A counter from 100, not a real file, unlike Android, which gives the device's native file
     * descriptor.
     */
    private final int fd = NEXT_FD.getAndIncrement();
    private volatile boolean open = true;

    CcidConnection(CcidReaderDevice device) {
        super(device.getUsbDevice());
        this.device = device;
    }

    @Override
    public byte[] getRawDescriptors() {
        return open ? device.rawDescriptors() : null;
    }

    @Override
    public boolean claimInterface(UsbInterface intf, boolean force) {
        // Succeeds while open whatever interface or force is given; Android asks the kernel to
        // claim the interface.
        return open;
    }

    @Override
    public boolean releaseInterface(UsbInterface intf) {
        return open;
    }

    @Override
    public int getFileDescriptor() {
        return open ? fd : -1;
    }

    @Override
    public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        return open ? device.control(requestType, request, value, index, buffer, length) : -1;
    }

    @Override
    public int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (!open || buffer == null || length < 0 || length > buffer.length) {
            return -1;
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            byte[] message = new byte[length];
            System.arraycopy(buffer, 0, message, 0, length);
            device.bulkOut(message);
            return length;
        }
        byte[] answer;
        try {
            answer = device.bulkIn(timeout);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
        if (answer == null || answer.length > length) {
            return -1;
        }
        System.arraycopy(answer, 0, buffer, 0, answer.length);
        return answer.length;
    }

    @Override
    public void close() {
        open = false;
    }
}
