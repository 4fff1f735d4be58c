/* Stand-in for the USB serial driver package com.valrinor.VCPSerialPort.driver (no jar of it is
 * served): only the members VCPSerialPort and SerialInputOutputManager call.
 */
package com.valrinor.VCPSerialPort.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbSerialPort {

    UsbSerialDriver getDriver();

    void open(UsbDeviceConnection connection) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    /** @return number of bytes read, 0 when none arrived before the timeout */
    int read(byte[] dest, int timeoutMillis) throws IOException;

    int write(byte[] src, int timeoutMillis) throws IOException;

    void close() throws IOException;
}
