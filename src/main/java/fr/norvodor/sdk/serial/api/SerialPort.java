/*
 * Wraps a serial device file that is opened through native code from the "serial" library. The
 * constructor checks read and write access, gets a FileDescriptor from native open, and builds an
 * input stream and an output stream on that same descriptor. Line control (RTS, CTS, XON/XOFF,
 * hardware flow control) and close are passed to native methods along with the stored descriptor.
 */
package fr.norvodor.sdk.serial.api;

import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//SCHECKSTYLE:OFF
public class SerialPort {

    private static final String TAG = "SerialPort";

    private FileDescriptor fd;
    private FileOutputStream fileOutputStream;
    private FileInputStream fileInputStream;

    public SerialPort(File device, int baudrate, int flags)
            throws SecurityException, IOException {

        // Access is checked before the native open. A device missing either permission raises
        // SecurityException, which DirectSerial.open turns into ERROR_OPEN_SECURITY_EXCEPTION.
        if (!device.canRead() || !device.canWrite()) {
            Log.e(TAG, "device " + device.getPath() + " can't be read or written");
            throw new SecurityException();
        }

        fd = open(device.getAbsolutePath(), baudrate, flags);
        // A null descriptor from native open becomes an IOException, which DirectSerial.open turns
        // into ERROR_OPEN_IO_EXCEPTION.
        if (fd == null) {
            Log.e(TAG, "native open returns null");
            throw new IOException();
        }

        // Both streams wrap the one descriptor, so reads and writes reach the same device.
        fileInputStream = new FileInputStream(fd);
        fileOutputStream = new FileOutputStream(fd);
    }

    // JNI
    private native FileDescriptor open(String path, int baudrate, int flags);

    /**
     * Only the descriptor is handed to native close; the two stream objects are not closed here.
     */
    public void close() {
        close(fd);
    }

    private native void close(FileDescriptor fd);

    public void setRts(boolean rts) {
        setRts(fd, rts);
    }

    private native void setRts(FileDescriptor fd, boolean rts);

    public boolean getCts() {
        return getCts(fd);
    }

    private native boolean getCts(FileDescriptor fd);

    public void setXonXoff(boolean xonXoff) {
        setXonXoff(fd, xonXoff);
    }

    private native void setXonXoff(FileDescriptor fd, boolean xoffOn);

    public void setHardwareFlowControl(boolean hardwareFlowControl) {
        setHardwareFlowControl(fd, hardwareFlowControl);
    }

    private native void setHardwareFlowControl(FileDescriptor fd, boolean hardwareFlowControlOn);

    public InputStream getInputStream() {
        return fileInputStream;
    }

    public OutputStream getOutputStream() {
        return fileOutputStream;
    }

    static {
        // Runs once when the class is initialized, so the library is loaded before the constructor
        // can call native open.
        System.loadLibrary("serial");
    }
}
