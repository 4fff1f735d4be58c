/* Stand-in for the USB serial driver package com.valrinor.VCPSerialPort.driver (no jar of it is
 * served): only the members VCPSerialPort calls, over Android's UsbManager/UsbDeviceConnection.
 */
package com.valrinor.VCPSerialPort.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {

    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
