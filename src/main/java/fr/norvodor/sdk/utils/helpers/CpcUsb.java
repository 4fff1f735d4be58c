package fr.norvodor.sdk.utils.helpers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.debug.CpcProf;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Defines USB tools
 */
@Deprecated
public class CpcUsb {

    private static final String TAG = "CpcUsb";
    private static final boolean DEBUG = false;
    private static final boolean PROF = false;

    /**
     * Register to USB callback. See
     * https://developer.android.com/guide/topics/connectivity/usb/host.html#access- permission.
     *
     * @param activity        {@link Context}
     * @param bdcst           {@link BroadcastReceiver}, its <i>onReceive()</i> function will be
     *                        called.
     * @deprecated Use non camel case equivalent
     */
    @Deprecated
    public static void RegisterUsbReceiver(Context activity,
            BroadcastReceiver bdcst) {
        registerUsbReceiver(activity, bdcst);
    }

    /**
     * Register to USB callback. See
     * https://developer.android.com/guide/topics/connectivity/usb/host.html#access- permission.
     *
     * @param activity        {@link Context}
     * @param bdcst           {@link BroadcastReceiver}, its <i>onReceive()</i> function will be
     *                        called.
     */
    public static void registerUsbReceiver(Context activity,
            BroadcastReceiver bdcst) {

        // register actions to broadcast receiver
        IntentFilter filter = new IntentFilter("fr.norvodor.permission.usb");
        // Same action as the default PendingIntent in getUsbAuth, so permission replies reach this
        // receiver.
        activity.registerReceiver(bdcst, filter);
    }

    /**
     * Get the USB authorization for a specific product. The function will do the request, then
     * ACTION_USB_PERMISSION_GRANTED should be called in onReceiver().
     *
     * @param context  {@link Context}
     * @param pid      product ID. -1 is allowed, the first device matching vid will be taken.
     * @param intentUi intent where to go when authorization intent is created
     * @deprecated  use {@link CpcUsb#getUsbAuthorization(Context, int, int, PendingIntent,
     * int)} instead
     */
    @Deprecated
    public static void getDeviceUsbAuthorization(Context context,
            int pid,
            PendingIntent intentUi) {
        // A vid of -1 matches any vendor.
        getDeviceUsbAuthorization(context, pid, -1, intentUi);
    }

    /**
     * Get the USB authorization for a specific product. The function will do the request, then
     * ACTION_USB_PERMISSION_GRANTED should be called in onReceiver().
     *
     * @param context  {@link Context}
     * @param pid      product ID. -1 is allowed, the first device matching vid will be taken.
     * @param vid      vendor ID. -1 is allowed, the first device matching pid will be taken.
     * @param intentUi intent where to go when authorization intent is created
     * @deprecated  use {@link CpcUsb#getUsbAuthorization(Context, int, int, PendingIntent,
     * int)} instead
     */
    @Deprecated
    public static void getDeviceUsbAuthorization(Context context,
            int pid,
            int vid,
            PendingIntent intentUi) {
        getUsbAuth(context, pid, vid, intentUi);
    }

    /**
     * Get the USB authorization for a specific product. The function will do the request, then
     * ACTION_USB_PERMISSION_GRANTED should be called in onReceiver().
     * This function will wait for the connection prior getting the permission
     *
     * @param context   {@link Context}
     * @param pid       product ID. -1 is allowed, the first device matching vid will be taken.
     * @param vid       vendor ID. -1 is allowed, the first device matching pid will be taken.
     * @param intentUi  intent where to go when authorization intent is created
     * @param timeoutms number of 100 ms polling steps to wait for the device
     * @return result of waiting for connection.<br/> If result is OK, call for usb
     * permission is done, then <i>onReceive()</i> of the broadcast will be called.<br/> If result
     * is NOT_CONNECTED, broadcast won't be called.
     */
    public static CpcResult.RESULT getUsbAuthorization(Context context,
            int pid,
            int vid,
            PendingIntent intentUi, int timeoutms) {
        CpcResult.RESULT res = CpcResult.RESULT.OK;

        // Waits first so the permission request can find the device. Nothing is requested if it
        // never shows up.
        if (waitingForDeviceConnected(context, pid, vid, timeoutms) == CpcResult.RESULT.OK) {
            getUsbAuth(context, pid, vid, intentUi);
        } else {
            res = CpcResult.RESULT.NOT_CONNECTED;
        }

        return res;
    }

    /**
     * Wait until the specified device is plugged.
     *
     * @param context   {@link Context}
     * @param pid       product ID. -1 is allowed, the first device matching vid will be taken.
     * @param vid       vendor ID. -1 is allowed, the first device matching pid will be taken.
     * @param timeoutms number of 100 ms polling steps to wait
     * @return OK if the device is plugged before the timeout, TIMEOUT if not
     */
    public static CpcResult.RESULT waitingForDeviceConnected(Context context,
            int pid,
            int vid,
            int timeoutms) {
        return waitingForDevice(context, true, pid, vid, timeoutms);
    }

    /**
     * Wait until the specified device is unplugged.
     *
     * @param context   {@link Context}
     * @param pid       product ID. -1 is allowed, the first device matching vid will be taken.
     * @param vid       vendor ID. -1 is allowed, the first device matching pid will be taken.
     * @param timeoutms number of 100 ms polling steps to wait
     * @return OK if the device is unplugged before the timeout, TIMEOUT if not
     */
    public static CpcResult.RESULT waitingForDeviceDisconnected(Context context,
            int pid,
            int vid,
            int timeoutms) {
        return waitingForDevice(context, false, pid, vid, timeoutms);
    }

    private static CpcResult.RESULT waitingForDevice(Context context, boolean connected, int pid,
            int vid, int timeoutms) {
        // timeoutms counts 100 ms steps, not milliseconds. For example, 10 gives up to 11 checks,
        // about 1 s, and 0 gives one check with no sleep. A negative value never reaches zero, so
        // the wait lasts until the state matches.
        CpcResult.RESULT res = CpcResult.RESULT.TIMEOUT;
        boolean equ;

        CpcProf.begin(PROF, "waitingForDevice" + connected);
        do {
            // When connected is false, the wait ends only once no matching device with an existing
            // node remains.
            equ = connected == isPidConnected(context, pid, vid);

            if (equ) {
                res = CpcResult.RESULT.OK;
            } else if (timeoutms != 0) {
                --timeoutms;
                SystemClock.sleep(100);
            } else {
                break;
            }
        } while (!equ);
        CpcProf.end(PROF, "waitingForDevice" + connected);

        return res;
    }

    private static void getUsbAuth(Context context,
            int pid,
            int vid,
            PendingIntent pendingIntent) {

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (pendingIntent == null) {
            // The default reply is a broadcast of the action registerUsbReceiver listens for, with
            // request code 0, to this app's package, and mutable from Android 12 on because the
            // system adds the device and the grant to it.
            pendingIntent = PendingIntent
                    .getBroadcast(context, 0,
                            new Intent("fr.norvodor.permission.usb")
                                    .setPackage(context.getPackageName()),
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                                    ? PendingIntent.FLAG_MUTABLE : 0);
        }
        // Only the first matching device whose node exists gets a request. If none qualifies, no
        // request is sent and no broadcast arrives.
        for (UsbDevice device : usbManager.getDeviceList().values()) {

            // If right pid AND vid
            if ((((pid == -1) || (device.getProductId() == pid)))
                    && (((vid == -1) || (device.getVendorId() == vid)))) {
                if (checkIsUsbDeviceExists(device)) {
                    usbManager.requestPermission(device, pendingIntent);
                    break;
                }
            }
        }
    }

    /**
     * Tells if a device is connected. See
     * https://developer.android.com/guide/topics/connectivity/usb/host.html
     *
     * @param context {@link Context}
     * @param pid     product ID
     * @return true if the device is connected, false if not
     */
    public static boolean isPidConnected(Context context, int pid) {
        return isPidConnected(context, pid, -1);
    }

    /**
     * Tells if a device is connected. See
     * https://developer.android.com/guide/topics/connectivity/usb/host.html
     *
     * @param context {@link Context}
     * @param pid     product ID
     * @param vid     vendor ID, -1 if not use
     * @return true if the device is connected, false if not
     */
    public static boolean isPidConnected(Context context, int pid, int vid) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        boolean result = false;

        CpcProf.begin(PROF, "getDeviceList");
        HashMap<String, UsbDevice> devlist = usbManager.getDeviceList();
        CpcProf.end(PROF, "getDeviceList");

        CpcProf.begin(PROF, "isPidConnected");
        for (UsbDevice device : devlist.values()) {
            // -1 is a wildcard for either id. With both at -1, any device matches.
            if ((((pid == -1) || (device.getProductId() == pid)))
                    && (((vid == -1) || (device.getVendorId() == vid)))) {

                // check that this device is truly instantiated and can be used
                if (checkIsUsbDeviceExists(device)) {
                    result = true;
                    break;
                }
            }
        }
        CpcProf.end(PROF, "isPidConnected");

        return result;
    }

    /**
     * Tells if a device is connected. See
     * https://developer.android.com/guide/topics/connectivity/usb/host.html
     *
     * @param context {@link Context}
     * @param vid     vendor ID
     * @return true if the device is connected, false if not
     */
    public static boolean isVidConnected(Context context, int vid) {
        return isPidConnected(context, -1, vid);
    }

    /**
     * Get a list of USB devices whose vid is given in parameter
     *
     * @param context Context
     * @param vid     VID to search
     * @return list of USB devices whose vid is vid. If no devices found, list is empty.
     */
    public static ArrayList<UsbDevice> getVidDevicesList(Context context, int vid) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        ArrayList<UsbDevice> result = new ArrayList<>();

        HashMap<String, UsbDevice> devlist = usbManager.getDeviceList();
        for (UsbDevice device : devlist.values()) {
            // Exact vendor match only, with no wildcard. The device node is not checked here.
            if (device.getVendorId() == vid) {
                result.add(device);
            }
        }
        return result;
    }

    private static boolean checkIsUsbDeviceExists(UsbDevice usbDevice) {
        // The device name is the device node path, for example "/dev/bus/usb/001/002". A listed
        // device whose node is missing counts as absent.
        File usbDeviceFile = new File(usbDevice.getDeviceName());
        return usbDeviceFile.exists();
    }

    /**
     * Display of usb device
     *
     * @param context Context of activity
     */
    public static void displayUsbDeviceList(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Log.v(TAG, "Size of usb list : " + usbManager.getDeviceList().size());
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            Log.v(TAG, device.toString());
        }
    }

    /**
     * Describe the usb devices as text
     *
     * @param context Context of activity
     * @return description of the usb device list
     */
    public static String getUsbDeviceListLog(Context context) {
        StringBuilder info = new StringBuilder();
        info.append("Size of usb list : ");
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        info.append(usbManager.getDeviceList().size()).append("\n");
        for (UsbDevice device : usbManager.getDeviceList().values()) {

            // Locale.US keeps the ids in ASCII digits whatever the device locale.
            info.append(String.format(Locale.US,
                    "Usb device %s\nvid : %d, pid %d\n",
                    device.getDeviceName(),
                    device.getVendorId(),
                    device.getProductId()));
        }
        return info.toString();
    }

    /**
     * Count the number of instance for a given product.
     *
     * @param activity activity
     * @param pid      product ID
     * @param vid      vendor ID
     * @return 0 if not connected, otherwise 1.
     */
    public static int countDevice(Context activity, int vid, int pid) {
        // Note the argument order: vid comes before pid, unlike the other methods here.
        int res = 0;
        UsbManager usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);

        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if ((((pid == -1) || (device.getProductId() == pid)))
                    && (((vid == -1) || (device.getVendorId() == vid)))) {
                // Stops at the first match, so the count is never above 1. Unlike isPidConnected,
                // the device node is not checked.
                res = 1;
                break;
            }
        }
        return res;
    }

    /**
     * Check if USB is connected on the device
     *
     * @param context the application context
     * @return true if USB is connected
     */
    public static boolean isUsbConnected(Context context) {
        // A null receiver only reads the last sticky USB_STATE broadcast and registers nothing. A
        // missing "connected" extra reads as false.
        Intent intent = context.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
        return (intent != null && intent.getExtras().getBoolean("connected") ? true : false);
    }
}
