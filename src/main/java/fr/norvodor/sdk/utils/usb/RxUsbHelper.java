package fr.norvodor.sdk.utils.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import fr.norvodor.sdk.utils.core.CpcResult;

import io.reactivex.Single;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

/**
 * {@link UsbHelper}'s waits as {@link Single}s: wait for a device, then for the answer to the
 * permission request.
 */
public class RxUsbHelper {
    private long connectionTimeout = 2;
    private TimeUnit connectionUnit = TimeUnit.SECONDS;
    private long permissionTimeout = 20;
    private TimeUnit permissionUnit = TimeUnit.SECONDS;

    public void setConnectionTimeout(long timeout, TimeUnit unit) {
        connectionTimeout = timeout;
        connectionUnit = unit;
    }

    public void setPermissionTimeout(long timeout, TimeUnit unit) {
        permissionTimeout = timeout;
        permissionUnit = unit;
    }

    /**
     * Waits for the device to connect (NOT_CONNECTED past the connection timeout), then gives OK
     * when the application has, or is given, permission for it, NOT_AUTHORIZED when it is
     * refused and TIMEOUT when no answer comes within the permission timeout.
     */
    public Single<CpcResult.RESULT> getUsbPermissionResult(final Context context, final int vid, final int pid) {
        return Single.fromCallable(() ->
                UsbHelper.waitingForDeviceConnected(context, vid, pid, connectionTimeout, connectionUnit))
                .flatMap(connected -> connected != CpcResult.RESULT.OK
                        ? Single.just(CpcResult.RESULT.NOT_CONNECTED)
                        : permissionResult(context, vid, pid)
                        .timeout(permissionTimeout, permissionUnit, Single.just(CpcResult.RESULT.TIMEOUT)));
    }

    private Single<CpcResult.RESULT> permissionResult(final Context context, final int vid, final int pid) {
        return Single.create(emitter -> {
            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            Collection<UsbDevice> devices = UsbHelper.getUsbDeviceCol(context, vid, pid);
            UsbDevice device = devices.iterator().next();
            if (manager.hasPermission(device)) {
                emitter.onSuccess(CpcResult.RESULT.OK);
                return;
            }
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    emitter.onSuccess(granted ? CpcResult.RESULT.OK : CpcResult.RESULT.NOT_AUTHORIZED);
                }
            };
            UsbHelper.registerUsbReceiver(context, receiver);
            emitter.setCancellable(() -> UsbHelper.unregisterUsbReceiver(context, receiver));
            UsbHelper.getUsbPermissionForDevice(context, device, null);
        });
    }
}
