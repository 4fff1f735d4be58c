/*
 * Package-private USB identifiers, each pairing a vendor id and product id constant from
 * UsbDefines into a UsbId; the private constructor prevents instantiation.
 */
package fr.norvodor.sdk.power.impl.access;

import fr.norvodor.sdk.core.Defines.UsbDefines;
import fr.norvodor.sdk.utils.usb.UsbId;

// Contains predefined static constants (pid, vid ...)
public final class Defines {
    static final UsbId RFID_HID_5127CKMINI_USB_ID = new UsbId(UsbDefines.VID_HID_OK5127MINICK_READER, UsbDefines.PID_HID_OK5127MINICK_READER);

    static final UsbId FP_IB_DANNO_USB_ID = new UsbId(UsbDefines.VID_FP_IB_DANNO, UsbDefines.PID_FP_IB_DANNO);

    private Defines() {
    }
}
