package fr.norvodor.sdk.hdk.access;

import android.content.Context;

import fr.norvodor.sdk.hdk.internal.IntentSender;
import fr.norvodor.sdk.hdk.system.Gpio;
import fr.norvodor.sdk.utils.core.CpcResult;

/**
 * Expansion port access
 * @deprecated use {@link fr.norvodor.sdk.hdk.access.GpioPort} instead
 */
@Deprecated
@SuppressWarnings("unused")
public final class ExpansionPort {
    /**
     * Pin selectors accepted by setPin, getPin and getPinState. Each maps to one of the device
     * files below, e.g. EXTEND_VCC_EN (3) maps to /dev/EXTEND_VCC_EN. setPin rejects any other
     * value, and the two getters report it as false.
     */
    private static final String TAG = "ExpansionPort";

    public static final int PIN_DOWN            = 0;
    public static final int PIN_UP              = 1;

    public static final int EXTEND_GPIO1        = 1;
    public static final int EXTEND_GPIO2        = 2;
    public static final int EXTEND_VCC_EN       = 3;
    public static final int EXTEND_IO_EN        = 4;

    private final boolean[] mInputVal   = new boolean[4];
    private final Object    mutex       = new Object();
    private static final int READ_RATE = 500; // time between read

    private int mRefreshTime = READ_RATE;

    private boolean pollingEnabled = false;
    private Context mNotifCtx = null;

    private static final String EXTEND_GPIO1_FILE   = "/dev/EXTEND_GPIO1";
    private static final String EXTEND_GPIO2_FILE   = "/dev/EXTEND_GPIO2";
    private static final String EXTEND_VCC_EN_FILE  = "/dev/EXTEND_VCC_EN";
    private static final String EXTEND_IO_EN_FILE   = "/dev/EXTEND_IO_EN";

    /**
     * Sets the given gpio output value
     * @deprecated use {@link GpioPort.GpioManager#get()} instead
     * @param ctx Application context
     * @param pin {@link #EXTEND_GPIO1} , {@link #EXTEND_GPIO2} , {@link #EXTEND_VCC_EN} , {@link #EXTEND_IO_EN}
     * @param val {@link #PIN_UP} or {@link #PIN_DOWN}
     * @return CpcResult.OK, an error code, or INVALID_PARAM for an unknown pin
     */
    public static CpcResult.RESULT setPin(Context ctx, int pin, boolean val) {
        // Stays INVALID_PARAM when pin matches no case, so no file is touched for an unknown
        // selector.
        CpcResult.RESULT res = CpcResult.RESULT.INVALID_PARAM;
        // A new Gpio helper is built on every call, and nothing is kept between calls.
        Gpio gpio = new Gpio(ctx);
        switch (pin) {
            case EXTEND_GPIO1:
                res = gpio.setPower(EXTEND_GPIO1_FILE, val);
                break;

            case EXTEND_GPIO2:
                res = gpio.setPower(EXTEND_GPIO2_FILE, val);
                break;

            case EXTEND_VCC_EN:
                res = gpio.setPower(EXTEND_VCC_EN_FILE, val);
                break;

            case EXTEND_IO_EN:
                res = gpio.setPower(EXTEND_IO_EN_FILE, val);
                break;

        }
        return res;
    }

    /**
     * Gets the given gpio value
     * @deprecated use {@link GpioPort.GpioManager#get()} instead
     * @param pin {@link #EXTEND_GPIO1} , {@link #EXTEND_GPIO2} , {@link #EXTEND_VCC_EN} , {@link #EXTEND_IO_EN}
     * @return true Gpio HIGH
     * @return false Gpio LOW
     */
    public static boolean getPin(int pin) {
        // Unknown pins go to the default branch and report false, the same as a low line.
        boolean dOut = false;
        switch (pin) {
            case EXTEND_GPIO1:
                // Only a raw value of exactly 1 counts as high. 0 and every other value returned
                // by getGpio read as false.
                dOut = (Gpio.getGpio(EXTEND_GPIO1_FILE) == 1);
                break;

            case EXTEND_GPIO2:
                dOut = (Gpio.getGpio(EXTEND_GPIO2_FILE) == 1);
                break;

            case EXTEND_VCC_EN:
                dOut = (Gpio.getGpio(EXTEND_VCC_EN_FILE) == 1);
                break;

            case EXTEND_IO_EN:
                dOut = (Gpio.getGpio(EXTEND_IO_EN_FILE) == 1);
                break;
            default:
                break;
        }
        return dOut;
    }

    /**
     * Gets the given gpio state
     * @deprecated use {@link GpioPort.GpioManager#get()} instead
     * @param ctx Application context
     * @param pin {@link #EXTEND_GPIO1} , {@link #EXTEND_GPIO2} , {@link #EXTEND_VCC_EN} , {@link #EXTEND_IO_EN}
     * @return true Gpio power enabled
     * @return false Gpio power disabled
     */
    public static boolean getPinState(Context ctx, int pin) {
        // False for an unknown pin, so that case cannot be told apart from a disabled one.
        boolean res = false;
        Gpio gpio = new Gpio(ctx);
        switch (pin) {
            case EXTEND_GPIO1:
                res = gpio.getPower(EXTEND_GPIO1_FILE);
                break;

            case EXTEND_GPIO2:
                res = gpio.getPower(EXTEND_GPIO2_FILE);
                break;

            case EXTEND_VCC_EN:
                res = gpio.getPower(EXTEND_VCC_EN_FILE);
                break;

            case EXTEND_IO_EN:
                res = gpio.getPower(EXTEND_IO_EN_FILE);
                break;

        }
        return res;
    }

    /**
     * Sends broadcast intent for GPIO1
     * @param ctx Application context
     * @param state 1 or 0
     */
    public static void sendIntentGpio1(Context ctx, boolean state) {
        // The name sent matches the device file suffix for the same pin.
        IntentSender.sendIntent(ctx, "EXTEND_GPIO1", state);
    }

    /**
     * Sends broadcast intent for GPIO2
     * @param ctx Application context
     * @param state  1 or 0
     */
    public static void sendIntentGpio2(Context ctx, boolean state) {
        IntentSender.sendIntent(ctx, "EXTEND_GPIO2", state);
    }

    /**
     * Sends broadcast intent for VCC
     * @param ctx Application context
     * @param state 1 or 0
     */
    public static void sendIntentVccEn(Context ctx, boolean state) {
        IntentSender.sendIntent(ctx, "EXTEND_VCC_EN", state);
    }

    /**
     * Sends broadcast intent for IO
     * @param ctx Application context
     * @param state 1 or 0
     */
    public static void sendIntentIoEn(Context ctx, boolean state) {
        IntentSender.sendIntent(ctx, "EXTEND_IO_EN", state);
    }
}
