/*
 * Keeps one shared instance that looks through the attached USB devices and builds a Reader for
 * each permitted CCID-class device and for each of its extra slots. list fills a list that the
 * caller owns, and it uses the Usb helper for all device queries.
 */
package fr.norvodor.sdk.pcsc;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import fr.norvodor.sdk.pcsc.utils.Log;
import fr.norvodor.sdk.pcsc.utils.Usb;
import fr.norvodor.sdk.utils.core.CpcResult;

import java.util.ArrayList;
import java.util.HashMap;

public class Readers {
    private final static String TAG = "Readers";

    /**
     * Created on first call; later calls return the same instance.
     */
    public static Readers get() {
        if (instance == null)
            instance = new Readers();
        return instance;
    }

    /**
     * Clears the list first, so with no permitted devices it ends empty. Only interface 0 of each
     * device is checked, and a device whose setUp fails is left out along with its slots.
     */
    void list(final Context cx, final ArrayList<Reader> readerList) {
        final HashMap<String, UsbDevice> deviceList = Usb.get(cx).getDeviceList();
        readerList.clear();
        for (final UsbDevice udev : deviceList.values()) {
            if (Usb.get(cx).hasPermission(udev) &&
                    isPcscInterface(cx, Usb.get(cx).getUsbInterface(udev, 0))) {
                final Reader reader = new Reader();
                if (reader.setUp(cx, udev, 0) == CpcResult.RESULT.OK) {
                    readerList.add(reader);
                    // The reader above serves slot 0; copies are added for slots 1 to
                    // getMaximumSlotIndex, so a maximum of 2 adds slots 1 and 2, each named with
                    // manufacturer, product and slot number.
                    for (byte n = 1; n < reader.getMaximumSlotIndex() + 1; n++) {
                        final Reader r = new Reader(reader);
                        r.setName(r.getManufacturer() + " " + r.getProduct() + " " + n);
                        r.setSlot(n);
                        readerList.add(r);
                    }
                }
            }
        }

        for(Reader r : readerList){
            Log.d(TAG, r.toString());
        }
    }

    private boolean isPcscInterface(final Context cx, final UsbInterface iface) {
        final int clazz = Usb.get(cx).getUsbInterfaceClass(iface);
        final int subclass = Usb.get(cx).getUsbInterfaceSubclass(iface);
        // Requires the smart card class and subclass 0; a device whose interface has any other
        // subclass is not listed.
        return clazz == UsbConstants.USB_CLASS_CSCID && subclass == 0;
    }

    private static Readers instance;

    private Readers() {

    }
}
