package fr.norvodor.sdk.power.utils;

import android.content.Context;

import fr.norvodor.sdk.power.impl.common.PowerScheduler;
import fr.norvodor.sdk.utils.Checker;
import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.usb.RxUsbHelper;
import fr.norvodor.sdk.utils.usb.UsbHelper;
import fr.norvodor.sdk.utils.usb.UsbId;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

/**
 * Builds Rx chains that wait on USB devices after a power change, with the work placed on the
 * power scheduler.
 */
public class UsbUtils {

    /**
     * Time out for wait connection in second
     */
    private static final int CONNECTION_TIMEOUT = 2;
    /**
     * Time out for request Permission in second
     */
    private static final int PERMISSION_TIMEOUT = 20;
    /**
     * Time out for wait disconnection in second
     */
    private static final int DISCONNECTION_TIMEOUT = 5;

    private final RxUsbHelper rxUsbHelper;

    /**
     * A connection wait of 2 s and a permission wait of 20 s apply to every connect wait made
     * through this instance.
     */
    public UsbUtils() {
        rxUsbHelper = new RxUsbHelper();
        rxUsbHelper.setConnectionTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        rxUsbHelper.setPermissionTimeout(PERMISSION_TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * Waits that devices (Vid:Pid.) are connected or not on Usb
     *
     * @param context    Android context
     * @param on         true to power on, false to power off
     * @param usbIds     all Ids of devices
     * @param powerStatus Staring {@link Single} that handle the return code
     * @return {@link CpcResult.RESULT#OK} if all devices were seen
     */
    public Single<CpcResult.RESULT> waitingForUsbDevice(final Context context,
                                                        final boolean on, Collection<? extends UsbId> usbIds,
                                                        Single<CpcResult.RESULT> powerStatus) {
        // Chains one wait per USB id in collection order, each starting only after the previous
        // one succeeds. Non-USB ids are skipped. With an empty collection, or with no USB ids, the
        // input Single is returned unchanged.
        for (UsbId usbId : usbIds) {
            if (usbId.isUsb()) {
                if (on) {
                    powerStatus = waitingForUsbDeviceConnected(context, usbId, powerStatus);
                } else {
                    powerStatus = waitingForUsbDeviceDisconnected(context, usbId, powerStatus);
                }
            }
        }

        return powerStatus;
    }

    /**
     * Waits for a device connected on Usb
     *
     * @param context    Android context
     * @param usbId      its Ids
     * @param powerStatus Staring {@link Single} that handle the return code
     * @return {@link CpcResult.RESULT#OK} if devices was seen
     */
    public Single<CpcResult.RESULT> waitingForUsbDeviceConnected(final Context context,
                                                                 final UsbId usbId,
                                                                 Single<CpcResult.RESULT> powerStatus) {
        // Runs only once upstream succeeds, whatever RESULT it carries. The value passed on is the
        // permission result from RxUsbHelper, bounded by the timeouts set in the constructor.
        return powerStatus
                // wait for connection on Usb
                .flatMap(new Function<CpcResult.RESULT, SingleSource<? extends CpcResult.RESULT>>() {
                             @Override
                             public SingleSource<? extends CpcResult.RESULT> apply(CpcResult.RESULT result) {
                                 // Subscribed and observed on the power scheduler, so the
                                 // operators chained after this one also run there.
                                 return rxUsbHelper.getUsbPermissionResult(context, usbId.getVid(), usbId.getPid())
                                         .subscribeOn(PowerScheduler.powerScheduler())
                                         .observeOn(PowerScheduler.powerScheduler());
                             }
                         }
                );
    }

    /**
     * Waits for a device disconnected from Usb
     *
     * @param context    Android context
     * @param usbId      its Ids
     * @param powerStatus Staring {@link Single} that handle the return code
     * @return {@link CpcResult.RESULT#OK} if devices was seen
     */
    private Single<CpcResult.RESULT> waitingForUsbDeviceDisconnected(final Context context,
                                                                     final UsbId usbId,
                                                                     Single<CpcResult.RESULT> powerStatus) {
        // The wait blocks inside map for up to DISCONNECTION_TIMEOUT (5 s). Its result goes
        // through Checker.check, and OK is returned after it.
        return powerStatus
                .map(new Function<CpcResult.RESULT, CpcResult.RESULT>() {
                    @Override
                    public CpcResult.RESULT apply(CpcResult.RESULT result) throws Exception {
                        Checker.check(UsbHelper.waitingForDeviceDisconnected(
                                context,
                                usbId.getVid(), usbId.getPid(),
                                DISCONNECTION_TIMEOUT, TimeUnit.SECONDS));
                        return CpcResult.RESULT.OK;
                    }
                })
                .subscribeOn(PowerScheduler.powerScheduler());

    }
}
