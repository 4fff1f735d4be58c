package fr.norvodor.sdk.hdk.cone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.ftdi.j2xx.FtdiChip;

import java.io.File;
import java.io.IOException;

/**
 * The C-One's USB side for runs: devices plugged in Android's USB manager (Robolectric's), each
 * with its device node as a file, such as the FTDI USB-GPIO expansion board.
 */
public final class UsbBoard {

    private UsbBoard() {
    }

    public static UsbDevice plug(Application app, File nodes, String node, int vid, int pid, String product)
            throws IOException {
        File file = new File(nodes, node);
        file.createNewFile();
        UsbDevice device = new UsbDevice.Builder(file.getPath(), vid, pid, 0, 0, 0, "FTDI", product, "1.0",
                new UsbConfiguration[0], "0001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001";
                    }
                });
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** The expansion board, with its chip powered up afresh. */
    public static UsbDevice plugExpansionBoard(Application app, File nodes) throws IOException {
        UsbDevice board = plug(app, nodes, "board", 0x0403, 0x6010, "FT201X USB I2C");
        FtdiChip.reset();
        return board;
    }

    public static void unplug(Application app, UsbDevice device) {
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
    }
}
