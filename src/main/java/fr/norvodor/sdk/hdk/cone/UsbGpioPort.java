package fr.norvodor.sdk.hdk.cone;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import fr.norvodor.sdk.prefs.CpcPrefs;
import fr.norvodor.sdk.utils.core.CpcHolder;
import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.usb.UsbHelper;

import java.util.Collection;

/**
 * Replaces {@link UsbGpioExpansionPort} with singleton instance and protection against
 * multithreading issue.
 */
public final class UsbGpioPort {
    /**
     * Also the preference group for pin states. The group name and key strings match
     * UsbGpioExpansionPort's.
     */
    private static final String TAG = "UsbGpioExpansionPort";

    private static final short GPIO_INIT_STATE = 0xFF;

    /**
     * The reverse of UsbGpioExpansionPort's values.
     */
    public static final boolean PIN_UP = true;
    public static final boolean PIN_DOWN = false;

    public static final byte GPIO_1 = 0x01;
    public static final byte GPIO_2 = 0x02;
    public static final byte GPIO_3 = 0x04;
    public static final byte GPIO_4 = 0x08;
    private static final String FTDI_DEVICE_DESCRIPTION_EXPANSION_PORT = "FT201";

    /**
     * USB vendor and product ids of the FTDI device
     */
    static final int VID = 0x0403;
    static final int PID = 0x6010;

    private static final boolean DEBUG = false;

    private UsbGpioPort() {
        super();
    }

    /**
     * Get singleton instance
     *
     * @return single instance of UsbGpioPort
     */
    public static UsbGpioPort get() {
        return Holder.INSTANCE;
    }

    /**
     * Reset power state of pins
     *
     * @param context Context
     */
    public synchronized void onPowerOff(Context context) {
        // Also zeroes the stored pin states, so every getPinState reads false until a pin is set
        // again.
        setInitialized(new CpcPrefs(context), false);
    }

    private void setInitialized(CpcPrefs prefs, boolean isInit) {
        final String prefName = "hdk.usb.gpio.initialized";
        prefs.putBoolean(prefName, isInit);
        if (!isInit) {
            // Reset pins state
            prefs.setPowerState(TAG, String.valueOf(GPIO_1), 0);
            prefs.setPowerState(TAG, String.valueOf(GPIO_2), 0);
            prefs.setPowerState(TAG, String.valueOf(GPIO_3), 0);
            prefs.setPowerState(TAG, String.valueOf(GPIO_4), 0);
        }
    }

    private boolean isUninitialized(CpcPrefs prefs) {
        final String prefName = "hdk.usb.gpio.initialized";
        // With no stored key the default is false, so the first call on a device runs init.
        return !prefs.getBoolean(prefName, false);
    }

    /**
     * Set usb gpio pin1 value state
     *
     * @param value   The value to set on GPIO pin (See {@link #PIN_UP} and {@link #PIN_DOWN})
     * @param context The context
     * @return The communication result
     */
    public CpcResult.RESULT setUsbPin1(Context context, boolean value) {
        return setPin(context, UsbGpioPort.GPIO_1, value);
    }

    /**
     * Set usb gpio pin2 value state
     *
     * @param value   The value to set on GPIO pin (See {@link #PIN_UP} and {@link #PIN_DOWN})
     * @param context The context
     * @return The communication result
     */
    public CpcResult.RESULT setUsbPin2(Context context, boolean value) {
        return setPin(context, UsbGpioPort.GPIO_2, value);
    }

    /**
     * Set usb gpio pin3 value state
     *
     * @param value   The value to set on GPIO pin (See {@link #PIN_UP} and {@link #PIN_DOWN})
     * @param context The context
     * @return The communication result
     */
    public CpcResult.RESULT setUsbPin3(Context context, boolean value) {
        return setPin(context, UsbGpioPort.GPIO_3, value);
    }

    /**
     * Set usb gpio pin4 value state
     *
     * @param value   The value to set on GPIO pin (See {@link #PIN_UP} and {@link #PIN_DOWN})
     * @param context The context
     * @return The communication result
     */
    public CpcResult.RESULT setUsbPin4(Context context, boolean value) {
        return setPin(context, UsbGpioPort.GPIO_4, value);
    }

    /**
     * Get usb pin1 value state
     *
     * @param context The context
     * @return The value state of pin1 (keep in memory)
     */
    public boolean getUsbPin1(Context context) {
        return getPinState(context, UsbGpioPort.GPIO_1);
    }

    /**
     * Get usb pin2 value state
     *
     * @param context The context
     * @return The value state of pin2 (keep in memory)
     */
    public boolean getUsbPin2(Context context) {
        return getPinState(context, UsbGpioPort.GPIO_2);
    }

    /**
     * Get usb pin3 value state
     *
     * @param context The context
     * @return The value state of pin3 (keep in memory)
     */
    public boolean getUsbPin3(Context context) {
        return getPinState(context, UsbGpioPort.GPIO_3);
    }

    /**
     * Get usb pin4 value state
     *
     * @param context The context
     * @return The value state of pin4 (keep in memory)
     */
    public boolean getUsbPin4(Context context) {
        return getPinState(context, UsbGpioPort.GPIO_4);
    }

    /**
     * Get pin state
     *
     * @param context   Context
     * @param pinNumber Pin to query. Should be {@link #GPIO_1}, {@link #GPIO_2}, {@link #GPIO_3}
     *                  or {@link #GPIO_4}
     * @return State of pin
     */
    public synchronized boolean getPinState(Context context, byte pinNumber) {
        CpcPrefs prefs = new CpcPrefs(context);
        int pinState = prefs.getPowerState(TAG, String.valueOf(pinNumber));
        // Only a stored 1 reads as true. -1 and 0 read as false.
        return (pinState != -1 && pinState == 1);
    }

    /**
     * Set pin state
     *
     * @param context Context
     * @param pin     Pin number
     * @param value   Pin value {@link #PIN_UP} or {@link #PIN_DOWN}
     * @return Operation result
     */
    public synchronized CpcResult.RESULT setPin(Context context, byte pin, boolean value) {
        CpcResult.RESULT result = CpcResult.RESULT.OK;

        // A fresh holder per call, so no device handle outlives the call.
        ComHolder holder = ComHolder.fromContext(context);
        try {
            open(holder);
            // Must follow open(): init writes the bit mode through the handle that open() sets.
            init(holder);
            result = setGpio(holder, pin, value);
        } catch (CpcResult.ResultException e) {
            e.printStackTrace();
            result = e.getResult();
        } finally {
            // Runs even when open() throws partway. close() checks each field for null because
            // either may still be unset.
            close(holder);
        }

        return result;
    }

    /**
     * Get the specific pin state
     *
     * @param context The context
     * @param pin     Pin to get state
     * @param value   Value output
     * @return Operation result
     */
    public synchronized CpcResult.RESULT getPin(Context context, byte pin, CpcHolder<Boolean> value) {
        CpcResult.RESULT result = CpcResult.RESULT.OK;

        ComHolder holder = ComHolder.fromContext(context);
        try {
            open(holder);
            init(holder);
            result = getGpio(holder, pin, value);
        } catch (CpcResult.ResultException e) {
            e.printStackTrace();
            result = e.getResult();
        } finally {
            close(holder);
        }

        return result;
    }

    private void init(ComHolder holder) {
        // Do init only if necessary
        if (isUninitialized(holder.prefs)) {
            // The setBitMode result is ignored, and the flag is set regardless.
            setBitMode(holder, (byte) GPIO_INIT_STATE);
            setInitialized(holder.prefs, true);
        }
    }

    private void open(ComHolder holder) throws CpcResult.ResultException {

        try {
            // Get FTDI USB-GPIO device
            holder.manager = D2xxManager.getInstance(holder.context);

            //Enable device permission
            holder.manager.setRequestPermission(true);

            //Create D2xx Device info List
            holder.manager.createDeviceInfoList(holder.context);
            // The device is chosen by VID/PID. When several match, the first one returned by the
            // collection is used.
            Collection<UsbDevice> usbDeviceCol = UsbHelper.getUsbDeviceCol(holder.context, VID, PID);

            if (usbDeviceCol.size() == 0) {
                throw new CpcResult.ResultException("No FTDI reader found", CpcResult.RESULT.NO_READER_AVAILABLE);
            }

            //Open the FTDI device
            holder.ftDevice = holder.manager.openByUsbDevice(holder.context, usbDeviceCol.iterator().next());

            //Error in FTDI opening
            if (holder.ftDevice == null) {
                throw new CpcResult.ResultException(CpcResult.RESULT.OPEN_FAIL);
            }

        } catch (D2xxManager.D2xxException e) {
            Log.d(TAG, "FtdiSerialCommunication : END ERROR : getInstance");
            throw new CpcResult.ResultException(e, CpcResult.RESULT.ERROR);
        }
    }

    private CpcResult.RESULT setGpio(ComHolder holder, byte pin, boolean value) {
        // Invalid parameter
        if (pin != GPIO_1 && pin != GPIO_2 && pin != GPIO_3 && pin != GPIO_4) {
            return CpcResult.RESULT.INVALID_PARAM;
        }

        // The byte widens with sign extension, e.g. 0xF0 becomes 0xFFF0. Only the low 8 bits
        // survive the cast back.
        short currentBitMode = holder.ftDevice.getBitMode();
        short newBitMode = 0;

        // PIN_DOWN (false) sets the mask bit and PIN_UP clears it. Example: 0xF0 with GPIO_2
        // (0x02) becomes 0xF2 for PIN_DOWN.
        if (value == PIN_DOWN) {
            newBitMode = (short) (currentBitMode | pin);
        } else {
            newBitMode = (short) (currentBitMode & ~pin);
        }

        if (!holder.ftDevice.setBitMode((byte) newBitMode, (byte) 0x20)) {
            return CpcResult.RESULT.ERROR;
        }
        return holder.prefs.setPowerState(TAG, String.valueOf(pin), value ? 1 : 0);
    }

    private CpcResult.RESULT getGpio(ComHolder holder, byte pin, CpcHolder<Boolean> value) {

        // Invalid parameter
        if (pin != GPIO_1 && pin != GPIO_2 && pin != GPIO_3 && pin != GPIO_4) {
            return CpcResult.RESULT.INVALID_PARAM;
        }

        short currentBitMode = getBitMode(holder);

        // A pin whose mask bit is set reads as PIN_DOWN, as setGpio writes it.
        value.setValue(((currentBitMode & pin) != pin) ? PIN_UP : PIN_DOWN);

        return CpcResult.RESULT.OK;
    }

    private byte getBitMode(ComHolder holder) {
        return holder.ftDevice.getBitMode();
    }

    private void setBitMode(ComHolder holder, byte bitMode) {
        holder.ftDevice.setBitMode(bitMode, (byte) 0x20);
    }

    private void close(ComHolder holder) {
        if (holder.ftDevice != null) {
            //Close the FTDI
            holder.ftDevice.close();
        }
        if (holder.manager != null) {
            //Disable device permission
            holder.manager.setRequestPermission(false);
        }
    }

    /**
     * Per-call state, so concurrent callers share nothing through fields of the singleton.
     */
    private static final class ComHolder {
        private D2xxManager manager;
        private FT_Device ftDevice;
        private Context context;
        private CpcPrefs prefs;

        private static ComHolder fromContext(Context context) {
            ComHolder holder = new ComHolder();
            holder.context = context;
            holder.prefs = new CpcPrefs(context);

            return holder;
        }
    }

    /**
     * The JVM creates INSTANCE on the first get() call, and class initialization makes that
     * creation thread-safe.
     */
    private static class Holder {
        private static final UsbGpioPort INSTANCE = new UsbGpioPort();

        private Holder() {
            super();
        }
    }

}
