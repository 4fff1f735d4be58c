package fr.norvodor.sdk.power.impl.access;

import fr.norvodor.sdk.utils.usb.UsbId;

// Contains predefined static constants (pid, vid ...)
public final class Defines {
    /**
     * Package-private, so these ids are visible only inside the access implementation package.
     */
    static final UsbId RFID_HID_5127CKMINI_USB_ID = new UsbId(0x076B, 0x5127);

    static final UsbId FP_IB_DANNO_USB_ID = new UsbId(0x113F, 0x1600);

    private Defines() {
    }
}
