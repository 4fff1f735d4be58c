package ccid;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * Robolectric's USB manager, opening the CCID reader stand-in's devices as that stand-in's
 * connections (Robolectric's own connection has no descriptors nor device behind it). Registered
 * through robolectric.properties for the packages whose runs use the stand-in.
 */
@Implements(UsbManager.class)
public class ShadowCcidUsbManager extends ShadowUsbManager {

    @Implementation
    @Override
    protected UsbDeviceConnection openDevice(UsbDevice device) {
        UsbDeviceConnection connection = CcidReaderDevice.open(device);
        return connection != null ? connection : super.openDevice(device);
    }
}
