// Stand-in for FTDI's D2xx library (com.ftdi.j2xx, vendor library, not available here): finds FTDI
// chips among the devices of Android's UsbManager and opens them; each chip's side is an FtdiChip.
// Only the members the project calls.
package com.ftdi.j2xx;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class D2xxManager {
    private static final int FTDI_VID = 0x0403;
    private static D2xxManager instance;

    /** Known VID/PID pairs (vid << 16 | pid): FTDI's own products and those added by setVIDPID. */
    private final Set<Integer> ids = new HashSet<>();
    private final List<UsbDevice> devices = new ArrayList<>();
    private boolean requestPermission;

    private D2xxManager() {
        for (int pid : new int[]{0x6001, 0x6010, 0x6011, 0x6014, 0x6015}) {
            ids.add(FTDI_VID << 16 | pid);
        }
    }

    public static synchronized D2xxManager getInstance(Context context) throws D2xxException {
        if (context == null) {
            throw new D2xxException("No context");
        }
        if (instance == null) {
            instance = new D2xxManager();
        }
        return instance;
    }

    public synchronized boolean setVIDPID(int vendorId, int productId) {
        if (vendorId == 0 || productId == 0) {
            return false;
        }
        ids.add(vendorId << 16 | productId);
        return true;
    }

    public synchronized void setRequestPermission(boolean request) {
        requestPermission = request;
    }

    /** Lists the attached FTDI devices, ordered by device name; returns their number. */
    public synchronized int createDeviceInfoList(Context context) {
        devices.clear();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        TreeMap<String, UsbDevice> sorted = new TreeMap<>(usbManager.getDeviceList());
        for (UsbDevice device : sorted.values()) {
            if (isFtdi(device)) {
                devices.add(device);
            }
        }
        return devices.size();
    }

    public synchronized int getDeviceInfoList(int numDevs, FtDeviceInfoListNode[] deviceList) {
        int n = Math.min(numDevs, Math.min(deviceList.length, devices.size()));
        for (int i = 0; i < n; i++) {
            FtDeviceInfoListNode node = new FtDeviceInfoListNode();
            node.description = devices.get(i).getProductName();
            deviceList[i] = node;
        }
        return n;
    }

    /** Opens the listed device with that description, null when none is listed or it is busy. */
    public synchronized FT_Device openByDescription(Context context, String description) {
        for (UsbDevice device : devices) {
            if (description != null && description.equals(device.getProductName())) {
                return open(context, device);
            }
        }
        return null;
    }

    public synchronized FT_Device openByUsbDevice(Context context, UsbDevice device) {
        return device != null && isFtdi(device) ? open(context, device) : null;
    }

    private FT_Device open(Context context, UsbDevice device) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (!usbManager.getDeviceList().containsKey(device.getDeviceName())
                || !(requestPermission || usbManager.hasPermission(device))) {
            return null;
        }
        FtdiChip chip = FtdiChip.of(device.getDeviceName());
        return chip.open() ? new FT_Device(chip) : null;
    }

    private boolean isFtdi(UsbDevice device) {
        return ids.contains(device.getVendorId() << 16 | device.getProductId());
    }

    public static class D2xxException extends IOException {
        public D2xxException(String message) {
            super(message);
        }
    }

    public static class FtDeviceInfoListNode {
        public String description;
    }
}
