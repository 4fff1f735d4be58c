/*
 * Wraps the system UsbManager behind one shared instance and forwards device listing, permission
 * checks, opening, interface and endpoint lookup, descriptor reads and transfers to the Android
 * USB API. Callers obtain the instance with get, open a UsbDeviceConnection, then pass that
 * connection into the claim and transfer methods. No state besides the manager is kept.
 */
package fr.norvodor.sdk.pcsc.utils;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.HashMap;

public class Usb {

    /**
     * Created by the first get call and reused afterwards, so the Context passed on any later call
     * is never read.
     */
    private static Usb instance;

    private UsbManager usbManager;

    private Usb(Context context) {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    public static Usb get(Context context) {
        if (instance == null) {
            instance = new Usb(context);
        }
        return instance;
    }

    public HashMap<String, UsbDevice> getDeviceList() {
        return usbManager.getDeviceList();
    }

    public boolean hasPermission(UsbDevice device) {
        return usbManager.hasPermission(device);
    }

    public UsbDeviceConnection openDevice(UsbDevice device) {
        return usbManager.openDevice(device);
    }

    /**
     * Tries a non-forced claim first and claims with force only if that fails; forcing lets
     * Android detach a kernel driver bound to the interface. Returns true if either attempt
     * succeeds.
     */
    public boolean claimInterface(UsbDeviceConnection udc, UsbInterface usbInterface) {
        return udc.claimInterface(usbInterface, false) ||
                udc.claimInterface(usbInterface, true);
    }

    public UsbInterface getUsbInterface(UsbDevice device, int index) {
        return device.getInterface(index);
    }

    public int getEndpointCount(UsbInterface usbInt) {
        return usbInt.getEndpointCount();
    }

    public UsbEndpoint getUsbEndpoint(UsbInterface usbInt, int index) {
        return usbInt.getEndpoint(index);
    }

    public int getUsbInterfaceClass(UsbInterface usbInt) {
        return usbInt.getInterfaceClass();
    }

    public int getUsbInterfaceSubclass(UsbInterface usbInterface) {
        return usbInterface.getInterfaceSubclass();
    }

    public byte[] getRawDescriptors(UsbDeviceConnection devConn) {
        return devConn.getRawDescriptors();
    }

    /**
     * Like bulkTransfer below, returns the number of bytes transferred, or a negative value on
     * failure, as UsbDeviceConnection defines.
     */
    public int controlTransfer(UsbDeviceConnection devConn, int requestType, int request, int value, int index, byte[] buffer, int length,
                               int timeout) {
        return devConn.controlTransfer(requestType, request, value, index, buffer, length, timeout);
    }

    public int bulkTransfer(UsbDeviceConnection devConn, UsbEndpoint endPoint, byte[] buffer, int length, int timeout) {
        return devConn.bulkTransfer(endPoint, buffer, length, timeout);
    }

    public int getFileDescriptor(UsbDeviceConnection devConn) {
        return devConn.getFileDescriptor();
    }
}
