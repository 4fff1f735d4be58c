package fr.norvodor.sdk.hdk.access;

import android.content.Context;

import fr.norvodor.sdk.hdk.input.GpioInput;
import fr.norvodor.sdk.hdk.internal.BaseGpioPort;
import fr.norvodor.sdk.hdk.internal.BaseGpioPortManager;
import fr.norvodor.sdk.hdk.system.GpioConnector;
import fr.norvodor.sdk.utils.core.CpcResult;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * Expansion port GPIO access
 */

public final class GpioPort extends BaseGpioPort {
    private static final String TAG = "GpioPort";

    public static final boolean PIN_DOWN = false;
    public static final boolean PIN_UP = true;

    /**
     * Every pin path is this prefix plus a pin name. For example, ACCESS_PREFIX + VCC_EN gives
     * /dev/EXTEND_VCC_EN, the same file ExpansionPort uses.
     */
    private static final String ACCESS_PREFIX = "/dev/EXTEND_";
    private static final String GPIO1 = "GPIO1";
    private static final String GPIO2 = "GPIO2";
    private static final String VCC_EN = "VCC_EN";
    private static final String IO_EN = "IO_EN";

    private static final String gpioPrefix;
    private final Context context;

    static {
        // Set once when the class loads. The constants above are compile-time constants, so their
        // values are already available here.
        gpioPrefix = initPrefix();
    }

    private GpioPort(GpioConnector gpioConnector, Context context) {
        super(gpioConnector);
        // Only the application context is kept, so a port held by a long-lived manager does not
        // keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Sets the Vcc value
     *
     * @param val true to turn vcc on, false else
     * @return RESULT.OK on success, an error code else
     */
    public CpcResult.RESULT setVccEn(boolean val) {
        return gpioConnector.setPower(gpioPrefix + VCC_EN, val);
    }

    /**
     * Sets the Io value
     *
     * @param val true to turn io on, false else
     * @return RESULT.OK on success, an error code else
     */
    public CpcResult.RESULT setIoEn(boolean val) {
        return gpioConnector.setPower(gpioPrefix + IO_EN, val);
    }

    /**
     * Sets the Gpio 1 value
     *
     * @param val true to set gpio output up, false else
     * @return RESULT.OK on success, an error code else
     */
    public CpcResult.RESULT setGpio1(boolean val) {
        return gpioConnector.setPower(gpioPrefix + GPIO1, val);
    }

    /**
     * Sets the Gpio 2 value
     *
     * @param val true to set gpio output up, false else
     * @return RESULT.OK on success, an error code else
     */
    public CpcResult.RESULT setGpio2(boolean val) {
        return gpioConnector.setPower(gpioPrefix + GPIO2, val);
    }

    /**
     * Gets the VCC value
     *
     * @return true if gpio set high, false else
     */
    public boolean getVccEn() {
        return gpioConnector.getPower(gpioPrefix + VCC_EN);
    }

    /**
     * Gets the Io value
     *
     * @return true if gpio set high, false else
     */
    public boolean getIoEn() {
        return gpioConnector.getPower(gpioPrefix + IO_EN);
    }

    /**
     * Gets the gpio 1 value
     *
     * @return true if gpio set high, false else
     */
    public boolean getGpio1() {
        return gpioConnector.getPower(gpioPrefix + GPIO1);
    }

    /**
     * Gets the gpio 2 value
     *
     * @return true if gpio set high, false else
     */
    public boolean getGpio2() {
        return gpioConnector.getPower(gpioPrefix + GPIO2);
    }

    /**
     * Returns an observable on this Gpio
     * @param context Context
     * @param gpio    Gpio number to observe
     * @param period  Gpio read period from filesystem
     * @param unit    Period unit
     * @return Returns an observable witch sends read value every period time
     */
    public static Observable<Boolean> observeGpio(Context context, int gpio, long period, TimeUnit unit) {
        // The gpio number is appended to the name, so 1 observes /dev/EXTEND_GPIO1 and 2 observes
        // /dev/EXTEND_GPIO2. Other numbers build other paths, with no range check.
        return GpioInput.getInputObservable(context, gpioPrefix + "GPIO" + gpio, period, unit);
    }

    private static String initPrefix() {
        String prefix = ACCESS_PREFIX;

        return prefix;
    }

    /**
     * This class helps to create a new {@link fr.norvodor.sdk.hdk.access.GpioPort}.
     */
    public static final class GpioManager extends BaseGpioPortManager<GpioPort> {
        private static final String TAG = "GpioManager";

        private GpioManager() {
            super();
        }

        /**
         * Holder idiom: the instance is created on the first call, and class initialisation makes
         * that creation thread-safe.
         */
        public static GpioManager get() {
            return Holder.INSTANCE;
        }

        private static final class Holder {
            private static final GpioManager INSTANCE = new GpioManager();
        }

        @Override
        protected GpioPort getGpioPort(Context context, GpioConnector gpioConnector) {
            // Factory hook for the base manager. Each call builds a new port on the connector it
            // is given.
            return new GpioPort(gpioConnector, context);
        }
    }
}
