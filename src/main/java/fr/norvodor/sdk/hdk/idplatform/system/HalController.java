package fr.norvodor.sdk.hdk.idplatform.system;

import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.norvodor.sdk.hdk.idplatform.DeviceType;
import fr.norvodor.sdk.hdk.idplatform.IdPlatformDevice;
import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.helpers.CpcApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Hal controller for Id Platform
 */
@SuppressWarnings("WeakerAccess")
public final class HalController {

    private static final String TAG = "HalController";
    private final IHal hal;
    /**
     * One device per DeviceType ordinal, filled lazily by init.
     */
    private SparseArray<IdPlatformDevice> devices = new SparseArray<>();

    /**
     * Package-private; HalControllerManager builds it around the bound service interface.
     */
    HalController(IHal hal) {
        this.hal = hal;
    }


    /**
     * Get a list of available usb device
     *
     * @return A list of available usb device
     */
    @NonNull
    public List<IdPlatformDevice> getUsbDeviceList() {
        // A RemoteException yields an empty list, so callers cannot tell a failed query from no
        // devices.
        List<IdPlatformDevice> devs;
        try {
            devs = idListToDeviceList(hal.getUsbDeviceList());
        } catch (RemoteException e) {
            e.printStackTrace();
            devs = new ArrayList<>();
        }
        return devs;
    }

    /**
     * Get a list of available spi device
     *
     * @return A list of available spi device
     */
    @NonNull
    public List<IdPlatformDevice> getSpiDeviceList() {
        List<IdPlatformDevice> devs;
        try {
            devs = idListToDeviceList(hal.getSpiDeviceList());
        } catch (RemoteException e) {
            e.printStackTrace();
            devs = new ArrayList<>();
        }
        return devs;
    }

    /**
     * Get a list of available uart device
     *
     * @return A list of available uart device
     */
    @NonNull
    public List<IdPlatformDevice> getUartDeviceList() {
        List<IdPlatformDevice> devs;
        try {
            devs = idListToDeviceList(hal.getUartDeviceList());
        } catch (RemoteException e) {
            e.printStackTrace();
            devs = new ArrayList<>();
        }
        return devs;
    }

    /**
     * Get active uart device
     *
     * @return Active uart device
     */
    @Nullable
    public IdPlatformDevice getUartDevice() {
        IdPlatformDevice dev;
        try {
            dev = IdPlatformDevice.getDeviceFromId(hal.getActiveUartDevice());
        } catch (RemoteException e) {
            e.printStackTrace();
            dev = null;
        }
        return dev;
    }

    /**
     * Get all available devices
     *
     * @return A list of available devices
     */
    @NonNull
    public List<IdPlatformDevice> getAllDevices() {
        // The order is USB, then SPI, then UART; a failed query contributes nothing. init relies
        // on this order.
        List<IdPlatformDevice> list = new ArrayList<>();
        list.addAll(getUsbDeviceList());
        list.addAll(getSpiDeviceList());
        list.addAll(getUartDeviceList());
        return list;
    }

    /**
     * Power a device of a specific type. If there is more than one device available in the type,
     * take the first one
     *
     * @param type Type of device to power
     * @param on   True for power up, false for power down
     * @return Result of operation
     */
    @SuppressWarnings("unused")
    public CpcResult.RESULT powerDevice(DeviceType type, boolean on) {
        // If no device of that type is found, setPower receives null and returns INVALID_PARAM.
        return setPower(getDeviceFromType(type), on);
    }

    /**
     * Get the first device of a type
     *
     * @param type Type of device
     * @return A device or null
     */
    @Nullable
    public IdPlatformDevice getDeviceFromType(DeviceType type) {
        // A miss triggers a full rescan through init. A hit is returned without querying the
        // service again.
        IdPlatformDevice dev = devices.get(type.ordinal());
        if (null == dev) {
            this.init();
            dev = devices.get(type.ordinal());
        }
        return dev;
    }

    /**
     * Enable Power for a device. This device needs to be imported from {@link #getAllDevices()}.
     *
     * @param device Device to power
     * @param on     True for power up, false for power down
     * @return Result of operation
     */
    @SuppressWarnings("unused")
    @NonNull
    public CpcResult.RESULT setPower(@Nullable IdPlatformDevice device, boolean on) {
        // OK means the service call returned without a RemoteException. A null device gives
        // INVALID_PARAM, and Camera or Unknown interfaces give ERROR.
        CpcResult.RESULT res = CpcResult.RESULT.OK;
        if (null == device) {
            Log.e(TAG, "Device not available");
            res = CpcResult.RESULT.INVALID_PARAM;
        } else {
            try {
                switch (device.getInterfaceType()) {
                    case Usb:
                        // The service is addressed by the id from the last lookup, not by the
                        // constant name.
                        hal.setPowerUsb(device.getId(), on);
                        break;
                    case Uart:
                        hal.setPowerUart(device.getId(), on);
                        break;
                    case Spi:
                        hal.setPowerSpi(device.getId(), on);
                        break;
                    default:
                        // Covers Camera and Unknown interfaces, such as IRIS and NFC.
                        String error = "Cannot power " + device + ", interface is " + device.getInterfaceType();
                        Log.w(TAG, error);
                        res = CpcResult.RESULT.ERROR.setMessage(error);
                        break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                res = CpcResult.RESULT.ERROR.setCause(e);
            }
        }
        return res;
    }

    /**
     * Get power state of a device. This device needs to be imported from {@link #getAllDevices()}.
     *
     * @param device Device to check
     * @return True if the device is powered
     */
    @SuppressWarnings("unused")
    public boolean getPower(IdPlatformDevice device) {
        // Returns false on a RemoteException or for an interface without a power query, the same
        // as a device that is off.
        boolean on = false;
        try {
            switch (device.getInterfaceType()) {
                case Usb:
                    on = hal.getPowerUsb(device.getId());
                    break;
                case Uart:
                    on = hal.getPowerUart(device.getId());
                    break;
                case Spi:
                    on = hal.getPowerSpi(device.getId());
                    break;
                default:
                    Log.w(TAG, "Cannot get power from " + device + ", interface is " + device.getInterfaceType());
                    break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return on;
    }

    @NonNull
    private List<IdPlatformDevice> idListToDeviceList(@NonNull List<String> ids) {
        // One id can map to several devices, so the result may be longer than ids.
        List<IdPlatformDevice> result = new ArrayList<>();
        for (String id : ids) {
            result.addAll(IdPlatformDevice.getDeviceListFromId(id));
        }
        return result;
    }

    /**
     * put overwrites, so when several devices share a type the cache keeps the last one in
     * getAllDevices order. For example, a USB fingerprint reader followed by an SPI one leaves the
     * SPI one cached.
     */
    private void init() {
        List<IdPlatformDevice> devs = getAllDevices();
        for (IdPlatformDevice dev : devs) {
            if (null == dev) {
                continue;
            }
            Log.i(TAG, dev.getType() + " is " + dev);
            devices.put(dev.getType().ordinal(), dev);
        }
    }

    /**
     * Wait for the HAL service to be ready. Must not be called from UI thread.
     *
     * @return True if the service is ready, false otherwise
     */
    @SuppressWarnings("unused")
    boolean waitingForBeingReady() {
        // The service call blocks, so it is rejected on the UI thread.
        if (CpcApp.isUiThread()) {
            throw new IllegalThreadStateException("Do not call waitingForBeingReady() from UI thread");
        }
        boolean ret = false;
        try {
            // A RemoteException counts as not ready.
            ret = hal.waitingForBeingReady();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

}
