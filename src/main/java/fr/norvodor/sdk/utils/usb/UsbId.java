package fr.norvodor.sdk.utils.usb;

import java.io.Serializable;
import java.util.Locale;

/**
 * USB vendor and product id of a device; {@link #NONE} for a device that is not on USB.
 */
public class UsbId implements Serializable {
    public static final UsbId NONE = new UsbId(-1, -1);

    private final int vid;
    private final int pid;

    public UsbId(int vid, int pid) {
        this.vid = vid;
        this.pid = pid;
    }

    public int getVid() {
        return vid;
    }

    public int getPid() {
        return pid;
    }

    public boolean isUsb() {
        return vid >= 0 && pid >= 0;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%04X:%04X", vid, pid);
    }
}
