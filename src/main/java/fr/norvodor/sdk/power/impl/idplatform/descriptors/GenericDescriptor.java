/*
 * Switches one ID-platform device on or off through the HAL controller. When the device is on USB,
 * it waits for the device to appear or vanish before reporting. The whole sequence is a lazy
 * RxJava Single, so nothing happens until it is subscribed. The result arrives after the
 * configured settle delay.
 */
package fr.norvodor.sdk.power.impl.idplatform.descriptors;

import android.content.Context;

import fr.norvodor.sdk.hdk.idplatform.DeviceType;
import fr.norvodor.sdk.hdk.idplatform.IdPlatformDevice;
import fr.norvodor.sdk.hdk.idplatform.system.HalController;
import fr.norvodor.sdk.hdk.idplatform.system.HalControllerManager;
import fr.norvodor.sdk.power.api.peripheral.Descriptor;
import fr.norvodor.sdk.utils.Checker;
import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.usb.UsbHelper;
import fr.norvodor.sdk.utils.usb.UsbId;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class GenericDescriptor implements Descriptor {

    private static final boolean DEBUG = false;
    private static final String TAG = "GpioDescriptor";
    /**
     * Time out for wait connection in second
     */
    private static final int CONNECTION_TIMEOUT = 5;
    /**
     * Time out for wait disconnection in second
     */
    private static final int DISCONNECTION_TIMEOUT = 5;
    /**
     * Time out for request Permission in second
     */
    private static final int PERMISSION_TIMEOUT = 20;
    /**
     * Sleep time after power on
     */
    private long sleepAfterOn;
    /**
     * Sleep time after power off
     */
    private long sleepAfterOff;
    /**
     * Device type of embedded peripheral
     */
    private final DeviceType type;

    public GenericDescriptor(DeviceType type, long sleepAfterOn, long sleepAfterOff) {
        this.sleepAfterOn = sleepAfterOn;
        this.sleepAfterOff = sleepAfterOff;
        this.type = type;
    }

    @Override
    public final Single<CpcResult.RESULT> power(final Context context, final boolean on) {
        // The controller is obtained asynchronously. Any exception thrown inside the following map
        // steps turns the Single into an error instead of a result.
        return HalControllerManager.get().getHalControllerSingle(context)
                .map(new Function<HalController, HalController>() {
                    @Override
                    public HalController apply(HalController halController) throws Exception {
                        // The value returned by Checker.check is dropped and the controller is
                        // passed on, so only a thrown exception stops the chain at this step.
                        Checker.check(halController.powerDevice(type, on));
                        return halController;
                    }
                })
                .map(new Function<HalController, CpcResult.RESULT>() {
                    @Override
                    public CpcResult.RESULT apply(HalController halController) throws Exception {
                        // The device is looked up only after powering, and a missing entry becomes
                        // a NOT_FOUND error.
                        IdPlatformDevice device = halController.getDeviceFromType(type);
                        if (device == null) {
                            throw new CpcResult.ResultException("No device found", CpcResult.RESULT.NOT_FOUND);
                        }
                        UsbId id = device.getUsbId();
                        // For a USB device, the same flag picks the 5-second connection or
                        // disconnection limit for the wait. A device without a USB id is reported
                        // OK at once.
                        if (id.isUsb()) {
                            final CpcResult.RESULT res = UsbHelper.waitingForDevice(context, on,
                                    id.getVid(),
                                    id.getPid(), on ? CONNECTION_TIMEOUT : DISCONNECTION_TIMEOUT, TimeUnit.SECONDS);
                            return Checker.check(res);
                        } else {
                            return CpcResult.RESULT.OK;
                        }
                    }
                })
                .delay(on ? sleepAfterOn : sleepAfterOff, TimeUnit.MILLISECONDS);

    }

    @Override
    public final void setSleepAfterPowerOn(long sleepAfterOn) {
        this.sleepAfterOn = sleepAfterOn;
    }

    @Override
    public final void setSleepAfterPowerOff(long sleepAfterOff) {
        this.sleepAfterOff = sleepAfterOff;
    }

    @Override
    public final void release() {
        HalControllerManager.get().release();
    }

}
