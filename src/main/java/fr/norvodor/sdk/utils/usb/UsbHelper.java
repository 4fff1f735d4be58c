package fr.norvodor.sdk.utils.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.SystemClock;

import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.debug.CpcProf;
import fr.norvodor.sdk.utils.debug.L;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * This class provides helping methods for managing USB
 */
public class UsbHelper {
    private static final String TAG = "UsbHelper";

    private static final boolean PROF = false;
    private static final boolean DEBUG = false;

    /**
     * Any vendor id
     */
    public static final int ANY_VID = -1;

    /**
     * Any product id
     */
    public static final int ANY_PID = -1;

    /**
     * The same action is used for the broadcast PendingIntent and for the receiver filter, so the
     * permission answer reaches only receivers registered through getUsbIntentFilter().
     */
    public static final String ACTION_USB_PERMISSION = "intent.action.usb.permission";

    public static IntentFilter getUsbIntentFilter() {
        return new IntentFilter(UsbHelper.ACTION_USB_PERMISSION);
    }

    /**
     * Register Usb receiver (if any)
     *
     * @param ctx      Current activity
     * @param receiver Broadcast receiver
     */
    public static void registerUsbReceiver(Context ctx, BroadcastReceiver receiver) {
        ctx.registerReceiver(receiver, getUsbIntentFilter());
    }

    /**
     * Unregister Usb receiver (if any)
     *
     * @param ctx      Current activity
     * @param receiver Broadcast receiver
     */
    public static void unregisterUsbReceiver(Context ctx, BroadcastReceiver receiver) {
        // Only a NullPointerException propagates. Any other failure, such as unregistering a
        // receiver that was never registered, is silently ignored.
        try {
            ctx.unregisterReceiver(receiver);
        } catch (NullPointerException e) {
            throw e;
        } catch (Exception e) {

        }
    }


    /**
     * Ask for permission for a specific VID / PID, without actively performing
     * any action such as a connect
     *
     * @param ctx     Current context
     * @param vid     Vendor id
     * @param pid     Pid id
     * @param timeout Timeout to wait for device to be connected
     * @param unit    Unit of time (s, ms)
     * @return OK if permission was requested, NOT_CONNECTED if device did not connect in time
     */
    public static CpcResult.RESULT getUsbPermission(Context ctx, int vid, int pid,
                                                    long timeout, TimeUnit unit) {
        // OK means the permission request was sent, not that it was granted. The user's answer
        // arrives later as an ACTION_USB_PERMISSION broadcast.
        CpcResult.RESULT res = CpcResult.RESULT.OK;

        L.m(TAG, DEBUG, String.format(Locale.US, "vid : %d, pid : %d, timeout %d %s", vid, pid, timeout, unit.toString()));

        // Waiting for device connected
        if (waitingForDeviceConnected(ctx, vid, pid, timeout, unit) == CpcResult.RESULT.OK) {
            // We just ask permission, we don't do anything here
            getUsbPermissionForVidPid(ctx, vid, pid, null);
        } else {
            // No permission is requested when no matching device appears within the timeout.
            res = CpcResult.RESULT.NOT_CONNECTED;
        }

        return res;
    }

    /**
     * Wait until device is connected or timeOut
     *
     * @param ctx     Current context
     * @param vid     Vendor id
     * @param pid     Product id
     * @param timeout Timeout to wait for device to be connected
     * @param unit    unit of time (s, ms)
     * @return Result of the operation, OK if sucess, TIMEOUT either
     */
    public static CpcResult.RESULT waitingForDeviceConnected(Context ctx, int vid, int pid,
                                                             long timeout, TimeUnit unit) {
        return waitingForDevice(ctx, true, vid, pid, timeout, unit);
    }

    /**
     * Waiting for device to be disconnected
     *
     * @param ctx     Current context
     * @param vid     Vendor id
     * @param pid     Product id
     * @param timeout Timeout to wait for device to be connected
     * @param unit    unit of time (s, ms)
     * @return Result of the operation, OK if sucess, TIMEOUT either
     */
    public static CpcResult.RESULT waitingForDeviceDisconnected(Context ctx, int vid, int pid,
                                                                long timeout, TimeUnit unit) {
        return waitingForDevice(ctx, false, vid, pid, timeout, unit);
    }

    /**
     * Waiting for device to be connected or disconnected
     *
     * @param ctx       Current context
     * @param connected True to be waiting for connection, false to be waiting for disconnection
     * @param vid       Vendor id
     * @param pid       Product id
     * @param timeout   Timeout to wait for device to be connected
     * @param unit      unit of time (s, ms)
     * @return Result of the operation, OK if sucess, TIMEOUT either
     */
    public static CpcResult.RESULT waitingForDevice(Context ctx, boolean connected,
                                                    int vid, int pid,
                                                    long timeout, TimeUnit unit) {
        CpcResult.RESULT res = CpcResult.RESULT.TIMEOUT;
        boolean loop = true;

        CpcProf.begin(PROF, "waitingForDevice" + connected);

        long timeoutMillis = unit.toMillis(timeout);
        // The device state is polled every 100 ms. A 2 s timeout gives 20 sleeps and 21 checks.
        // Anything under 100 ms gives a single check with no wait. The time spent on checks is not
        // counted, so the total wait can exceed the timeout.
        long cptInter = timeoutMillis / 100;

        do {
            // The same test serves both directions. With connected true it waits for a matching
            // device to appear; with false it waits until none remains.
            if (connected == isUsbDeviceConnected(ctx, vid, pid)) {
                res = CpcResult.RESULT.OK;
                loop = false;
            } else {
                if (cptInter <= 0) {
                    loop = false;
                } else {
                    --cptInter;

                    // Wait 100ms
                    SystemClock.sleep(100);
                }
            }
        }
        while (loop);

        CpcProf.end(PROF, "waitingForDevice" + connected);
        return res;
    }

    /**
     * Obtain USB permission
     *
     * @param ctx              Current context
     * @param vid              Vendor id
     * @param pid              Product id
     * @param permissionIntent Intent fired when response to permission request is asked
     */
    public static void getUsbPermissionForVidPid(Context ctx, int vid, int pid,
                                                 PendingIntent permissionIntent) {
        Collection<UsbDevice> usbDeviceCol = getUsbDeviceCol(ctx, vid, pid);


        // Iterate over usb device, as it is possible to have several usb devices connected
        for (UsbDevice dev : usbDeviceCol) {
            L.m(TAG, DEBUG, "getUsbPermissionForVidPid vid :" + vid + " pid " + pid);

            getUsbPermissionForDevice(ctx, dev, permissionIntent);
        }
    }

    /**
     * Obtain USB permission for a specific device
     *
     * @param ctx              Current context
     * @param dev              UsbDevice
     * @param permissionIntent Intent fired when response to permission request is asked
     */
    public static void getUsbPermissionForDevice(Context ctx, UsbDevice dev,
                                                 PendingIntent permissionIntent) {
        L.m(TAG, DEBUG, dev.toString());

        UsbManager manager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);

        // A null intent falls back to the ACTION_USB_PERMISSION broadcast built by
        // getPermissionIntent().
        if (permissionIntent == null) {
            permissionIntent = getPermissionIntent(ctx);
        }

        // If there is no USB service, raise an exception
        if (manager == null) {
            throw new RuntimeException("No USB service");
        }


        manager.requestPermission(dev, permissionIntent);

    }

    /**
     * Get PermissionIntent
     *
     * @param ctx current context
     * @return PermissionIntent for usb
     */
    public static PendingIntent getPermissionIntent(Context ctx) {
        // Request code 0 is fixed, so every call builds the same PendingIntent for this context.
        // The intent names this app's package, and it is mutable from Android 12 on because the
        // system adds the device and the grant to it.
        return PendingIntent.getBroadcast(ctx, 0,
                new Intent(ACTION_USB_PERMISSION).setPackage(ctx.getPackageName()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
    }

    /**
     * USB device connected ? any ?
     */
    public static boolean isUsbDeviceConnected(Context context, int vid, int pid) {
        Collection<UsbDevice> devices = getUsbDeviceCol(context, vid, pid);

        return devices.size() > 0;
    }


    /**
     * Check if usb device exists even after waking up
     *
     * @param device UsbDevice
     * @return if it exists or not
     */
    private static boolean usbDeviceExists(UsbDevice device) {
        File file = new File(device.getDeviceName());
        return file.exists();
    }

    /**
     * Get string from a list of USB devices
     *
     * @param context Current activity
     * @return List of connected device as a string
     */
    public static String getUsbDeviceListLog(Context context) {
        return fromUsbDeviceColToString(getUsbDeviceCol(context));
    }

    /**
     * Get string from an usb device collection
     *
     * @return discription of the collection as a String
     */
    public static String fromUsbDeviceColToString(Collection<UsbDevice> usbDeviceCol) {
        StringBuilder info = new StringBuilder();

        // Concatenate the strings
        info.append("Size of usb list : ").append(usbDeviceCol.size()).append("\n");

        for (UsbDevice device : usbDeviceCol) {
            // Concatenate the strings
            String usbString = String.format(Locale.US,
                    "Usb device %s\nvid : " + "%d, pid %d\n",
                    device.getDeviceName(),
                    device.getVendorId(),
                    device.getProductId());
            info.append(usbString);
        }

        // Return string
        return info.toString();
    }

    /**
     * Count the number of device connected
     *
     * @param ctx Current context
     * @return Number of device connected matching filter
     */
    public static int countDevice(Context ctx, int vid, int pid) {
        return getUsbDeviceCol(ctx, vid, pid).size();
    }

    /**
     * Get a device
     *
     * @param context Current context
     * @param vid     USB Vendo ID
     * @param pid     USB Product ID
     * @return UsbDevice
     */
    public static Collection<UsbDevice> getUsbDeviceCol(Context context, int vid, int pid) {
        // Non-matching devices are removed through the iterator from the collection returned by
        // getUsbDeviceCol(context). When there is no USB service, that collection is an empty
        // immutable list and remove is never reached.
        Collection<UsbDevice> deviceList = getUsbDeviceCol(context);
        Iterator<UsbDevice> it = deviceList.iterator();
        UsbDevice device;

        while (it.hasNext()) {
            device = it.next();
            // ANY_VID and ANY_PID (-1) act as wildcards. A device is kept only when both checks
            // pass, e.g. vid ANY_VID with pid 0x1234 keeps every device whose product id is
            // 0x1234.
            if ((pid == ANY_PID) || (device.getProductId() == pid)) {
                if ((vid == ANY_VID) || (device.getVendorId() == vid)) {
                    continue;
                }
            }

            it.remove();
        }

        return deviceList;
    }

    /**
     * List of usb devices connected to the device
     *
     * @param context Current activity
     * @return List of UsbDevice connected to the device
     */
    public static Collection<UsbDevice> getUsbDeviceCol(Context context) {
        // A missing USB service yields an empty list rather than null, so callers can always
        // iterate and take the size.
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager != null) {
            // get a list of connect USB devices (may be none!)
            return manager.getDeviceList().values();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Is Usb connected
     *
     * @param context Current activity
     * @return True if usb is connected
     */
    public static boolean isUsbConnected(Context context) {
        // Try to obtain connection state
        Intent intent = context.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
        // Passing a null receiver only returns the last sticky USB_STATE broadcast and registers
        // nothing. The result is false when no such broadcast exists or it has no extras.
        return intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("connected");
    }
}
