package fr.norvodor.sdk.hdk.system;

import android.content.Context;

import fr.norvodor.sdk.prefs.CpcPrefs;
import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.debug.L;

final public class Gpio {
    private static final String TAG = "Gpio";
    private static final boolean DEBUG = false;

    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = 1;
    private static final int RESULT_ERROR_OPEN_FAIL = 2;

    private final CpcPrefs prefs;

    static {
        System.loadLibrary("hdk");
    }

    public Gpio(Context context) {
        prefs = new CpcPrefs(context);
    }

    /**
     * Set a GPIO on/off
     *
     * @param gpioPath Path of the GPIO
     * @param val      status
     * @return Result of the operation
     */
    public static CpcResult.RESULT setGpio(String gpioPath, boolean val) {
        return intResToResult(set(gpioPath, val ? 1 : 0));
    }

    /**
     * Get power state of a GPIO
     *
     * @param gpioPath Path of the GPIO
     * @return State of the GPIO, on is 1 and off is 0
     */
    public static int getGpio(String gpioPath) {
        return get(gpioPath);
    }

    private static CpcResult.RESULT intResToResult(int res) {
        switch (res) {
            case RESULT_OK:
                return CpcResult.RESULT.OK;
            case RESULT_ERROR_OPEN_FAIL:
                return CpcResult.RESULT.OPEN_FAIL;
            default:
                return CpcResult.RESULT.ERROR;
        }
    }

    public CpcResult.RESULT setPower(final String gpio, final boolean onOff) {
        L.m(TAG, DEBUG, gpio + ", " + onOff);
        CpcResult.RESULT r = setGpio(gpio, onOff);
        //Update shared preferences's value only if gpio value was set successfully
        if (r == CpcResult.RESULT.OK) {
            r = prefs.setPowerState(TAG, gpio, onOff ? 1 : 0);
        }
        return r;
    }

    public boolean getPower(final String gpio) {

        int val = prefs.getPowerState(TAG, gpio);

        //prefs not set
        if (val == -1) {
            setPower(gpio, false);
            val = 0;
        }

        return (val == 1);
    }

    public boolean getPower(final String gpio, boolean onOff) {
        int power = onOff ? 1 : 0;

        int val = prefs.getPowerState(TAG, gpio);
        //prefs not set
        if (val == -1) {
            setPower(gpio, onOff);
        } else {
            power = val;
        }
        return (power == 1);
    }

    /* Jni methods  */
    // Get JNI method
    private native static int get(String path);

    // Set JNI method
    private native static int set(String path, int val);
}
