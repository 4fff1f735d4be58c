/* Stand-in for the USB serial driver package com.valrinor.VCPSerialPort.driver (no jar of it is
 * served): finds the attached devices it has a driver for (FTDI, vendor 0x0403).
 */
package com.valrinor.VCPSerialPort.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {

    private static final int FTDI_VENDOR_ID = 0x0403;

    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber();
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getVendorId() == FTDI_VENDOR_ID) {
                drivers.add(new FtdiSerialDriver(device));
            }
        }
        return drivers;
    }
}
