package fr.norvodor.sdk.hdk.cone;

import android.content.Context;
import android.util.Log;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import fr.norvodor.sdk.hdk.internal.IntentSender;
import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.helpers.CpcPrefs;

import java.io.IOException;

/**
 * @deprecated replaced by {@link UsbGpioPort}
 */
@Deprecated
public final class UsbGpioExpansionPort {

    /**
     * Value written by init() on first use and after onPowerOff(); every pin mask bit is set in
     * it.
     */
    private static final short GPIO_INIT_STATE = 0xFF;
    private static final short GPIO_DEFAULT_STATE = 0xF0;

    /**
     * These are the reverse of UsbGpioPort's PIN_UP and PIN_DOWN, so values from one class don't
     * carry over to the other.
     */
    public static final boolean PIN_UP = false;
    public static final boolean PIN_DOWN = true;

    /**
     * One bit per pin. setGpio and getGpio take only these four values, so a combined mask such as
     * 0x03 gets INVALID_PARAM.
     */
    public static final byte GPIO_1 = 0x01;
    public static final byte GPIO_2 = 0x02;
    public static final byte GPIO_3 = 0x04;
    public static final byte GPIO_4 = 0x08;

    public static final String USB_INTENT_FILTER = "com.ftdi.j2xx";
    private static final String FTDI_DEVICE_DESCRIPTION_EXPANSION_PORT = "FT201";

    private static final String TAG = "UsbGpioExpansionPort";

    private CpcPrefs prefs = null;

    private D2xxManager mFtD2xx = null;
    private FT_Device mFtDevice = null;
    private boolean isOpen = false;
    private Context context = null;

    public UsbGpioExpansionPort(Context context) {
        this.context = context;
        this.prefs = new CpcPrefs(context);
    }

    /**
     * Reads the last state stored by setGpio, keyed by the mask as a decimal string, e.g. GPIO_3
     * is stored under "4". A stored -1 or 1 both read as true.
     */
    public static boolean getPinState(Context context, byte pinNumber) {
        CpcPrefs prefs = new CpcPrefs(context);
        int pinState = prefs.getPowerState(TAG, Integer.toString(pinNumber));
        return (pinState == -1 || pinState == 1);
    }


    /**
     * Each call builds its own instance, so its open/close never touches another instance's isOpen
     * flag.
     */
    private static byte getPort(Context context) throws IOException {
        UsbGpioExpansionPort port = new UsbGpioExpansionPort(context);
        if (port.open() != CpcResult.RESULT.OK) {
            throw new IOException();
        }
        byte ret = port.getBitMode();
        port.close();
        return ret;
    }

    private static void setPort(Context context, byte mode) throws IOException {
        UsbGpioExpansionPort port = new UsbGpioExpansionPort(context);
        if (port.open() != CpcResult.RESULT.OK) {
            throw new IOException();
        }
        port.setBitMode(mode);
        port.close();
    }

    /**
     * Send an intent to EXTERNAL_USB_GPIO_1 device
     *
     * @param context Context
     * @param value   True enables EXTERNAL_USB_GPIO_1. False otherwise
     */
    public static void sendIntentUsbGpio1(Context context, boolean value) {
        IntentSender.sendIntent(context, "EXTERNAL_USB_GPIO_1", value);
    }

    /**
     * Send an intent to EXTERNAL_USB_GPIO_2 device
     *
     * @param context Context
     * @param value   True enables EXTERNAL_USB_GPIO_2. False otherwise
     */
    public static void sendIntentUsbGpio2(Context context, boolean value) {
        IntentSender.sendIntent(context, "EXTERNAL_USB_GPIO_2", value);
    }

    /**
     * Send an intent to EXTERNAL_USB_GPIO_3 device
     *
     * @param context Context
     * @param value   True enables EXTERNAL_USB_GPIO_3. False otherwise
     */
    public static void sendIntentUsbGpio3(Context context, boolean value) {
        IntentSender.sendIntent(context, "EXTERNAL_USB_GPIO_3", value);
    }

    /**
     * Send an intent to EXTERNAL_USB_GPIO_4 device
     *
     * @param context Context
     * @param value   True enables EXTERNAL_USB_GPIO_4. False otherwise
     */
    public static void sendIntentUsbGpio4(Context context, boolean value) {
        IntentSender.sendIntent(context, "EXTERNAL_USB_GPIO_4", value);
    }

    /**
     * The flag lives in preferences, so it outlives this instance and is shared by every instance
     * built on the same context.
     */
    private synchronized void setInitialized(Context context, boolean isInit) {
        if (prefs == null) {
            prefs = new CpcPrefs(context);
        }
        prefs.putBoolean("hdk.usb.gpio.initialized", isInit);
    }

    private synchronized boolean getInitialized(Context context) {
        // Return false if not initialized
        if (prefs == null) {
            prefs = new CpcPrefs(context);
        }
        return prefs.getBoolean("hdk.usb.gpio.initialized", false);
    }

    /**
     * Reset initialization state
     *
     * @param context Context
     */
    public void onPowerOff(Context context) {
        setInitialized(context, false);
    }

    /**
     * Set pin state
     *
     * @param context Context
     * @param pin     Pin number
     * @param value   Pin value {@link #PIN_UP} or {@link #PIN_DOWN}
     * @return Operation result
     */
    public CpcResult.RESULT setPin(Context context, byte pin, boolean value) {
        // Do init only if necessary
        if (!getInitialized(context)) {
            // Runs before open() because init() opens and closes the port itself. If the port were
            // already open, its open() would return ALREADY_OPENED and skip the bit mode.
            init(context);
        }

        // Opening is needed every time
        CpcResult.RESULT res = open();
        // This includes ALREADY_OPENED, so a second call on an open instance returns without
        // touching the pin.
        if (res != CpcResult.RESULT.OK) {
            return res;
        }

        res = setGpio(context, pin, value);

        close();
        return res;
    }

    /**
     * Get the specific pin state
     *
     * @param context Context
     * @param pin     Pin number
     * @param value   Output array of pin value
     * @return Operation result
     */
    public CpcResult.RESULT getPin(Context context, byte pin, boolean[] value) {
        // Do init only if necessary
        if (!getInitialized(context)) {
            // Runs before the array check, so a call with a bad array can still initialize the
            // port.
            init(context);
        }
        if (value == null || value.length < 1) {
            return CpcResult.RESULT.INVALID_PARAM;
        }

        // Opening is needed every time
        CpcResult.RESULT res = open();
        if (res != CpcResult.RESULT.OK) {
            return res;
        }

        res = getGpio(pin, value);

        close();
        return res;
    }

    /**
     * Initialize FTDI device
     *
     * @param context Context
     * @return Operation result
     */
    public CpcResult.RESULT init(Context context) {
        CpcResult.RESULT res = CpcResult.RESULT.OK;

        if (!getInitialized(context)) {

            res = open();
            if (res != CpcResult.RESULT.OK) {
                return res;
            }

            // The setBitMode result is not checked. The flag is still set, so a failed write is
            // not retried.
            setBitMode((byte) GPIO_INIT_STATE);
            setInitialized(context, true);

            close();

        } else {
            Log.d(TAG, "Expansion port is already initialized");
        }
        return res;
    }

    private CpcResult.RESULT open() {

        // Lets close() be called on any path: it acts only once this flag is set.
        if (isOpen) {
            return CpcResult.RESULT.ALREADY_OPENED;
        }

        try {
            // Get FTDI USB-GPIO device
            mFtD2xx = D2xxManager.getInstance(context);

            //Enable device permission
            mFtD2xx.setRequestPermission(true);

            //Create D2xx Device info List
            int deviceCount = mFtD2xx.createDeviceInfoList(this.context);

            // Sized by the count the library just reported. With zero devices the loop below never
            // runs and NO_READER_AVAILABLE is returned.
            D2xxManager.FtDeviceInfoListNode[] deviceList = new D2xxManager.FtDeviceInfoListNode[deviceCount];
            mFtD2xx.getDeviceInfoList(deviceCount, deviceList);

            //Get FTDI device list
            String wishedDescription = "";
            // Takes the first device whose description contains "FT201", then opens it by that
            // full description.
            for (int i = 0; i < deviceCount; i++) {
                if (deviceList[i].description != null) {
                    if (deviceList[i].description.contains(FTDI_DEVICE_DESCRIPTION_EXPANSION_PORT)) {
                        wishedDescription = deviceList[i].description;
                        break;
                    }
                }
            }

            //No FTDI Reader attached
            if (wishedDescription.compareTo("") == 0) {
                return CpcResult.RESULT.NO_READER_AVAILABLE;
            }

            //Open the FTDI device
            mFtDevice = mFtD2xx.openByDescription(context, wishedDescription);

            //Error in FTDI opening
            if (mFtDevice == null) {
                return CpcResult.RESULT.OPEN_FAIL;
            }

            //FTDI opened
            isOpen = true;

        } catch (D2xxManager.D2xxException e) {
            Log.d(TAG, "FtdiSerialCommunication : END ERROR : getInstance");
            return CpcResult.RESULT.ERROR;
        }
        return CpcResult.RESULT.OK;
    }

    private CpcResult.RESULT setGpio(Context context, byte pin, boolean value) {
        // Invalid parameter
        if (pin != GPIO_1 && pin != GPIO_2 && pin != GPIO_3 && pin != GPIO_4) {
            return CpcResult.RESULT.INVALID_PARAM;
        }

        // The byte widens with sign extension, e.g. 0xF0 becomes 0xFFF0. Only the low 8 bits
        // survive the cast back, so the result is unaffected.
        short currentBitMode = getBitMode();
        short newBitMode = 0;

        if (value == PIN_DOWN) {
            // Example: 0xF0 with GPIO_3 (0x04) gives 0xF4 when set and stays 0xF0 when cleared.
            newBitMode = (short) (currentBitMode | pin);
        } else {
            newBitMode = (short) (currentBitMode & ~pin);
        }

        if (!mFtDevice.setBitMode((byte) newBitMode, (byte) 0x20)) {
            return CpcResult.RESULT.ERROR;
        }
        CpcPrefs prefs = new CpcPrefs(context);
        return prefs.setPowerState(TAG, Integer.toString(pin), value ? 1 : 0);
    }

    private CpcResult.RESULT getGpio(byte pin, boolean[] value) {
        // Invalid parameter
        if (value.length < 1) {
            return CpcResult.RESULT.INVALID_PARAM;
        }
        // Invalid parameter
        if (pin != GPIO_1 && pin != GPIO_2 && pin != GPIO_3 && pin != GPIO_4) {
            return CpcResult.RESULT.INVALID_PARAM;
        }

        short currentBitMode = getBitMode();

        // A pin whose mask bit is set reads as PIN_DOWN.
        value[0] = ((currentBitMode & pin) != pin) ? PIN_UP : PIN_DOWN;

        return CpcResult.RESULT.OK;
    }

    private byte getBitMode() {
        return mFtDevice.getBitMode();
    }

    private void setBitMode(byte bitMode) {
        mFtDevice.setBitMode(bitMode, (byte) 0x20);
    }

    private void close() {
        if (isOpen) {
            //Close the FTDI
            mFtDevice.close();

            //Disable device permission
            mFtD2xx.setRequestPermission(false);

            // Reset after closing so the instance can be opened again.
            isOpen = false;
        }
    }
}
