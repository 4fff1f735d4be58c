package fr.norvodor.sdk.hdk.cone;

import android.content.Context;

import fr.norvodor.sdk.hdk.input.GpioInput;
import fr.norvodor.sdk.hdk.internal.BaseGpioPort;
import fr.norvodor.sdk.hdk.internal.BaseGpioPortManager;
import fr.norvodor.sdk.hdk.system.GpioConnector;
import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.helpers.OsHelper;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Expansion port GPIO access
 */
public final class GpioPort extends BaseGpioPort {
    private static final String TAG = "GpioPort";

    public static final boolean PIN_DOWN = false;
    public static final boolean PIN_UP = true;

    /**
     * Computed during class initialisation. The prefix and file names below are compile-time
     * constants, so reading them before their declaration still sees their values.
     */
    private static String gpioPrefix = initPrefix();

    /**
     * The output and input names below are appended to the prefix, e.g. COUT1 gives
     * /dev/EXTERNAL_PORT_COUT1. USB_ID_SW is a full path and is used without the prefix.
     */
    private static final String C_ONE_2_PREFIX = "/dev/EXTERNAL_PORT_";
    private static final String USB_ID_SW = "/dev/USB_ID_SW";
    private static final String EXTERNAL_INPUT_FILE = "INPUT";
    private static final String EXTERNAL_EN_FILE = "EN";
    private static final String EXTERNAL_USB_EN_FILE = "USB_EN";
    private static final String EXTERNAL_COUT1_GPIO_FILE = "COUT1";
    private static final String EXTERNAL_COUT2_GPIO_FILE = "COUT2";
    private static final String EXTERNAL_COUT3_GPIO_FILE = "COUT3";
    private static final String EXTERNAL_COUT4_GPIO_FILE = "COUT4";
    private static final String EXTERNAL_CINPUT1_GPIO_FILE = "CINPUT1";
    private static final String EXTERNAL_CINPUT2_GPIO_FILE = "CINPUT2";
    private static final String EXTERNAL_CINPUT3_GPIO_FILE = "CINPUT3";
    private static final String EXTERNAL_CINPUT4_GPIO_FILE = "CINPUT4";
    private final Context context;

    /**
     * Only a C-One v2 gets a prefix. On any other device the error is logged and null is returned,
     * and every prefixed pin path is built from that value.
     */
    private static String initPrefix() {
        String prefix = null;

        if (OsHelper.isConeV2()) {
            prefix = C_ONE_2_PREFIX;
        } else {
            Timber.e("GpioPort only compatible with COneV2");
        }

        return prefix;
    }

    /**
     * This class helps to create a new {@link fr.norvodor.sdk.hdk.cone.GpioPort}.
     */
    public static final class GpioManager extends BaseGpioPortManager<GpioPort> {
        private static final String TAG = "GpioManager";

        private GpioManager() {
            super();
        }

        public static GpioManager get() {
            // Lazy singleton through the holder class, created on the first call.
            return GpioManager.Holder.INSTANCE;
        }

        private static final class Holder {
            private static final GpioManager INSTANCE = new GpioManager();
        }

        @Override
        protected GpioPort getGpioPort(Context context, GpioConnector gpioConnector) {
            return new GpioPort(gpioConnector, context);
        }
    }

    /**
     * Keeps the application context, which setPin3 passes on to UsbGpioPort.
     */
    private GpioPort(GpioConnector gpioConnector, Context context) {
        super(gpioConnector);
        this.context = context.getApplicationContext();
    }

    /**
     * Returns an observable on input pin 4
     *
     * @param ctx Application context
     * @param period Gpio read period from filesystem
     * @param unit Period unit
     * @return observable sending the read value every period
     */
    public static Observable<Boolean> observeInputPin4(Context ctx, long period, TimeUnit unit) {
        String pin = "";
        // On a C-One v2, input pin 4 is the INPUT file. Otherwise CINPUT4 is observed.
        if (OsHelper.isConeV2()) {
            pin = gpioPrefix + EXTERNAL_INPUT_FILE;
        } else {
            pin = gpioPrefix + EXTERNAL_CINPUT4_GPIO_FILE;
        }

        return GpioInput.getInputObservable(ctx, pin, period, unit);
    }

    /**
     * Sets the Pin 1 value
     *
     * @param val true to set gpio output up, false else
     * @return RESULT.OK on success, an error code else
     */
    public CpcResult.RESULT setPin1(boolean val) {
        return gpioConnector.setPower(gpioPrefix + EXTERNAL_COUT1_GPIO_FILE, val);
    }

    /**
     * Sets the Pin 2 value
     *
     * @param val true to set gpio output up, false else
     * @return RESULT.OK on success, an error code else
     */
    public CpcResult.RESULT setPin2(boolean val) {
        return gpioConnector.setPower(gpioPrefix + EXTERNAL_COUT2_GPIO_FILE, val);
    }

    /**
     * Sets the Pin 3 value
     *
     * @param val true to set gpio output up, false else
     * @return RESULT.OK on success, an error code else
     */
    public CpcResult.RESULT setPin3(boolean val) {
        // Lowering pin 3 notifies UsbGpioPort first. This happens before the write and whether or
        // not the write then succeeds. Raising the pin only writes.
        if (val == PIN_DOWN) {
            UsbGpioPort.get().onPowerOff(context);
        }
        return gpioConnector.setPower(gpioPrefix + EXTERNAL_COUT3_GPIO_FILE, val);
    }

    /**
     * Sets the Pin 4 value
     *
     * @param val true to set gpio output up, false else
     * @return RESULT.OK on success, an error code else
     */
    public CpcResult.RESULT setPin4(boolean val) {
        return gpioConnector.setPower(gpioPrefix + EXTERNAL_COUT4_GPIO_FILE, val);
    }

    /**
     * Sets the Pin En value
     *
     * @param val true to set gpio output up, false else
     * @return RESULT.OK on success, an error code else
     */
    public CpcResult.RESULT setPinEn(boolean val) {
        return gpioConnector.setPower(gpioPrefix + EXTERNAL_EN_FILE, val);
    }

    /**
     * Sets the Usb En value
     *
     * @param val true to enable 5V, false else
     * @return RESULT.OK on success, an error code else
     */
    public CpcResult.RESULT setPinUsbEn(boolean val) {
        return gpioConnector.setPower(gpioPrefix + EXTERNAL_USB_EN_FILE, val);
    }

    /**
     * Sets the USB ID SW
     *
     * @param val true to force ID SW to be high
     * @return RESULT.OK on success, an error code else
     */
    public CpcResult.RESULT setPinUsbIdSw(boolean val) {
        // Not under the external port prefix, so this path stays the same whatever initPrefix
        // returned.
        return gpioConnector.setPower(USB_ID_SW, val);
    }

    /**
     * Gets the Outpin 1 value
     *
     * @return true pin is high
     */
    public boolean getOutPin1() {
        // Output pins are read through getPower. The input pins below are read through getGpio
        // compared with 1.
        return gpioConnector.getPower(gpioPrefix + EXTERNAL_COUT1_GPIO_FILE);
    }

    /**
     * Gets the Outpin 2 value
     *
     * @return true pin is high
     */
    public boolean getOutPin2() {
        return gpioConnector.getPower(gpioPrefix + EXTERNAL_COUT2_GPIO_FILE);
    }

    /**
     * Gets the Outpin 3 value
     *
     * @return true pin is high
     */
    public boolean getOutPin3() {
        return gpioConnector.getPower(gpioPrefix + EXTERNAL_COUT3_GPIO_FILE);
    }

    /**
     * Gets the Outpin 4 value
     *
     * @return true pin is high
     */
    public boolean getOutPin4() {
        return gpioConnector.getPower(gpioPrefix + EXTERNAL_COUT4_GPIO_FILE);
    }

    /**
     * Gets the Outpin En value
     *
     * @return true pin is high
     */
    public boolean getOutPinEn() {
        return gpioConnector.getPower(gpioPrefix + EXTERNAL_EN_FILE);
    }

    /**
     * Gets the Inpin 1 value
     *
     * @return true pin is high
     */
    public boolean getInPin1() {
        // Only a raw value of exactly 1 counts as high.
        return (gpioConnector.getGpio(gpioPrefix + EXTERNAL_CINPUT1_GPIO_FILE) == 1);
    }

    /**
     * Gets the Inpin 2 value
     *
     * @return true pin is high
     */
    public boolean getInPin2() {
        return (gpioConnector.getGpio(gpioPrefix + EXTERNAL_CINPUT2_GPIO_FILE) == 1);
    }

    /**
     * Gets the Inpin 3 value
     *
     * @return true pin is high
     */
    public boolean getInPin3() {
        return (gpioConnector.getGpio(gpioPrefix + EXTERNAL_CINPUT3_GPIO_FILE) == 1);
    }

    /**
     * Gets the Inpin 4 value
     *
     * @return true pin is high
     */
    public boolean getInPin4() {
        return (gpioConnector.getGpio(gpioPrefix + EXTERNAL_CINPUT4_GPIO_FILE) == 1);
    }

    /**
     * Gets the Inpin In value
     *
     * @return true pin is high
     */
    public boolean getInPinInput() {
        // Reads the INPUT file, which observeInputPin4 also uses on a C-One v2.
        return (gpioConnector.getGpio(gpioPrefix + EXTERNAL_INPUT_FILE) == 1);
    }

}
