/*
 * Gives direct on and off control of the ID-Platform peripherals found by the HAL controller, with
 * one slot per peripheral type. The Builder obtains the shared controller asynchronously, then
 * creates the helper, fills the slots from the controller's device list and logs every device, in
 * that order, before emitting it. The power methods act on whichever device init stored for that
 * type, and only log an error when none was found. getFpPowerMgmtSingle hands the fingerprint slot
 * to PowerMgmtFactory, and dispose releases the controller manager.
 */
package fr.norvodor.sdk.powermgmt.idplatform.helper;

import android.content.Context;
import android.util.Log;

import fr.norvodor.sdk.hdk.idplatform.IdPlatformDevice;
import fr.norvodor.sdk.hdk.idplatform.system.HalController;
import fr.norvodor.sdk.hdk.idplatform.system.HalControllerManager;
import fr.norvodor.sdk.powermgmt.PowerMgmt;
import fr.norvodor.sdk.powermgmt.PowerMgmtFactory;
import fr.norvodor.sdk.powermgmt.api.IdsHolder;
import fr.norvodor.sdk.powermgmt.idplatform.identifiers.Converter;
import fr.norvodor.sdk.utils.io.Disposable;
import fr.norvodor.sdk.utils.io.InstanceListener;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;

public final class PowerHelper implements Disposable {

    private static final String TAG = "PowerHelper";
    /**
     * Passed to setTimeToSleepAfterPowerOn for the fingerprint manager built by
     * getFpPowerMgmtSingle.
     */
    private static final int TIMING_AFTER_ON = 200;
    private final HalController halController;
    private final Context context;
    /**
     * Set by dispose and read only by isDisposed; the power methods do not consult it.
     */
    private boolean disposed = false;
    /**
     * Device slots filled by init. Each stays null if no device of that type was listed before the
     * first null entry.
     */
    private IdPlatformDevice fingerPrint;
    private IdPlatformDevice rfid;
    private IdPlatformDevice barcode;
    private IdPlatformDevice ocr;
    private IdPlatformDevice sc;

    private PowerHelper(HalController controller, Context context) {
        this.halController = controller;
        this.context = context;
    }

    @Override
    public synchronized void dispose() {
        // The release goes through the manager singleton rather than through halController itself.
        HalControllerManager.get().release();
        disposed = true;
    }

    @Override
    public synchronized boolean isDisposed() {
        return disposed;
    }

    public void powerFp(boolean on) {
        power(fingerPrint, on);
    }

    public void powerRfid(boolean on) {
        power(rfid, on);
    }

    public void powerBarcode(boolean on) {
        power(barcode, on);
    }

    public void powerOcr(boolean on) {
        power(ocr, on);
    }

    public void powerSc(boolean on) {
        power(sc, on);
    }

    public void displayDevices() {
        for (IdPlatformDevice dev : halController.getAllDevices()) {
            Log.d(TAG, dev.toString());
        }
    }

    public Single<PowerMgmt> getFpPowerMgmtSingle() {
        // Throws NullPointerException when no fingerprint device was found, because the converter
        // reads the device's id. An id the converter does not know yields identifiers that are all
        // None.
        IdsHolder ids = Converter.idPlatformDeviceToIds(fingerPrint);
        return PowerMgmtFactory.get()
                .setContext(context)
                .setPeripheralTypes(ids.peripheralTypes)
                .setManufacturers(ids.manufacturers)
                .setModels(ids.models)
                .setInterfaces(ids.interfaces)
                .setTimeToSleepAfterPowerOn(TIMING_AFTER_ON)
                .getPowerMgmtSingle();
    }

    private void power(IdPlatformDevice device, boolean on) {
        if (device == null) {
            Log.e(TAG, "Device not available");
        } else {
            halController.setPower(device, on);
        }
    }

    private void init() {
        for (IdPlatformDevice device : halController.getAllDevices()) {
            // Stops scanning at the first null entry, so devices listed after it are never
            // assigned.
            if (device == null) {
                return;
            }
            // If two devices share a type, the later one overwrites the earlier in its slot; types
            // other than these five are ignored.
            switch (device.getType()) {
                case Barcode:
                    Log.i(TAG, "Barcode device is " + device);
                    barcode = device;
                    break;
                case FingerPrint:
                    Log.i(TAG, "FingerPrint device is " + device);
                    fingerPrint = device;
                    break;
                case Ocr:
                    Log.i(TAG, "Ocr device is " + device);
                    ocr = device;
                    break;
                case Rfid:
                    Log.i(TAG, "Rfid device is " + device);
                    rfid = device;
                    break;
                case SmartCard:
                    Log.i(TAG, "Smart card device is " + device);
                    sc = device;
                    break;
                default:
                    break;
            }
        }
    }

    public static class Builder {

        public static void build(final Context context, final InstanceListener<PowerHelper> listener) {
            getSingle(context).subscribe(new DisposableSingleObserver<PowerHelper>() {
                @Override
                public void onSuccess(PowerHelper powerHelper) {
                    listener.onCreated(powerHelper);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // Errors reach the listener as onDisposed with null, never as onCreated; the
                    // stack trace is only printed.
                    listener.onDisposed(null);
                }
            });
        }

        public static Single<PowerHelper> getSingle(final Context context) {
            return HalControllerManager.get().getHalControllerSingle(context).map(new Function<HalController, PowerHelper>() {
                @Override
                public PowerHelper apply(HalController halController) throws Exception {
                    // init must run before the helper is emitted, since the power methods read the
                    // slots it fills.
                    PowerHelper ph = new PowerHelper(halController, context);
                    ph.init();
                    ph.displayDevices();
                    return ph;
                }
            });
        }
    }
}
