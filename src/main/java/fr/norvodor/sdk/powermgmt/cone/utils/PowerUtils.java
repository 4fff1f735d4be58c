/*
 * Switches power to the modules listed in Gpio, one order at a time per instance, and reports each
 * outcome through a PowerUtilsNotifier. powerGpio starts an order by posting a message to the
 * handler thread shared by all instances, or queues it in mPowerFifo while one is running. All
 * later steps (USB and power-result broadcasts, and watchdog timeouts) become messages on that
 * same thread. Power-up takes one of three paths chosen by the Gpio's Interface: serial modules
 * wait for a power-result broadcast, USB modules wait for USB permission, and USB-serial modules
 * finish at once. Each reported result goes through onEnd, which clears state and starts the next
 * queued order before the notifier is called.
 */
package fr.norvodor.sdk.powermgmt.cone.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import fr.norvodor.sdk.core.Defines.UsbDefines;
import fr.norvodor.sdk.hdk.cone.UsbGpioExpansionPort;
import fr.norvodor.sdk.powermgmt.PowerUtilsNotifier;
import fr.norvodor.sdk.utils.core.CpcResult.RESULT;
import fr.norvodor.sdk.utils.debug.CpcProf;
import fr.norvodor.sdk.utils.helpers.CpcUsb;

import java.lang.ref.WeakReference;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Class for power up or power down modules via gpio, with FTDI.
 */
public final class PowerUtils {

    /**
     * Enum class for defining GPIO to power up and power down
     */
    public enum Gpio {
        /**
         * This FTDI GPIO commands the Finger print reader.<br/>
         * USB - USB modules.
         */
        FINGER_PRINT(Interface.USB_USB),
        /**
         * This FTDI GPIO commands the Rfid reader.<br/>
         * USB - USB modules.
         */
        RFID(Interface.USB_USB),
        /**
         * This FTDI GPIO commands the SAM.<br/>
         * USB - USB modules.
         */
        SAM(Interface.USB_USB),
        /**
         * This FTDI GPIO commands the SmartCard reader.<br/>
         * USB - USB modules.
         */
        SMARTCARD(Interface.USB_USB),
        /**
         * This FTDI GPIO commands the CR20.<br/>
         * USB - USB modules.
         */
        CR20(Interface.USB_USB),
        /**
         * This FTDI GPIO commands the CR30.<br/>
         * USB - USB modules.
         */
        CR30(Interface.USB_USB),
        /**
         * This FTDI GPIO commands the OCR Power.<br/>
         * USB - SERIAL modules.
         */
        OCR(Interface.USB_SERIAL),
        /**
         * This FTDI GPIO commands the ASK Power.<br/>
         * SERIAL module.
         */
        ASK(Interface.SERIAL),
        /**
         * This FTDI GPIO commands the iClass Power.<br/>
         * USB - SERIAL modules.
         */
        ICLASS(Interface.USB_SERIAL),
        /**
         * This FTDI GPIO commands the embedded reader power.<br/>
         * USB PORT.
         */
        OK5127CKMINI(Interface.USB),
        /**
         * This FTDI GPIO commands the embedded Smart Card power.<br/>
         * USB PORT.
         */
        SAMOK5127CKMINI(Interface.USB),
        /**
         * This FTDI GPIO commands the expansion port power.<br/>
         * USB PORT.
         */
        FTDI_EXPANSION_PORT(Interface.USB),
        /**
         * This FTDI GPIO commands the Microchip SEC1210.<br/>
         * USB - USB modules.
         */
        MICROCHIP_SEC1210(Interface.USB_USB);

        /**
         * Selects the path in powerOn, powerDevice and powerOff; for example ASK is SERIAL and so
         * waits on the power-result broadcast with a 500 ms watchdog.
         */
        private final Interface intf;

        Gpio(Interface intf) {
            this.intf = intf;
        }

        public Interface getInterface() {
            return intf;
        }
    }

    private static final boolean PROF = false;

    private static final boolean IS_DEBUGGING = false;

    // Timeouts
    // Time to wait before retrying to power up
    private static final int TIMING_RETRY = 500;

    private static final int TIMING_POWER_OFF = 100;

    private static final int TIMING_POWER_OFF_EXP_BOAD = 200;

    private static final int TIMING_USB_DISCONNECT = 100;

    private static final int DEFAULT_TIMEOUT_POWER_UP = 50;

    /**
     * 600 000 ms, ten minutes, used as the permission watchdog when the two-argument create keeps
     * the defaults.
     */
    private static final long DEFAULT_TIMEOUT_USB_PERMISSION = 600L * 1000L;

    private static final long DEFAULT_TIMEOUT_SERIAL_POWER_UP = 500L;

    // Tries
    // Nb of retry if ASK reader times out at power up
    private static final int NB_ASK_RETRY = 5;

    // Nb of retry if device is not connected after power up
    private static final int NB_TRY = 1;

    // Tag and messages
    private static final String TAG = "PowerUtils";

    private static final String PERM_EXP = "Permission Exp";

    private static final String PERM_DEV = "Permission Dev";

    private static final boolean DEBUG = false;

    /**
     * Pending orders while one is in progress, oldest first. Being keyed by Gpio, queuing the same
     * GPIO twice keeps its first place but takes the latest value: queuing RFID up, SAM up, then
     * RFID down runs RFID down before SAM up.
     */
    private final LinkedHashMap<Gpio, Boolean> mPowerFifo = new LinkedHashMap<>();

    private Timer mTimer = null;

    private TimeoutTask mTimeoutTask = null;

    /**
     * Set on the handler thread in powerGpioInternal and cleared in onEnd; the retry and timeout
     * paths reuse it to power the same GPIO again.
     */
    private Gpio mCurrentGpio = null;

    private Context mContext = null;

    /**
     * True from the moment powerGpio accepts an order until onEnd; read under the instance lock
     * through its accessors, and by mUsbReceiver to drop broadcasts arriving between orders.
     */
    private boolean mIsInProgress = false;

    private PowerUtilsNotifier mNotifier = null;

    private MyHandler mHandler = null;

    /**
     * Registered only for SERIAL power-up; the extras are handed to the handler thread so
     * onPwrGpio runs there with the other steps.
     */
    private final BroadcastReceiver mPowerServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Intent " + intent.getAction() + " received");
            Message msg = mHandler.obtainMessage(MyHandler.MSG_PWR_BDCST_RECEIVER);
            msg.setData(intent.getExtras());
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Outside an order, a late USB broadcast is ignored instead of ending an order that is not
     * running.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mUsbReceiver");
            if (!isInProgress()) {
                Log.w(TAG, "Power not in progress - Abort broadcast");
                return;
            }
            Message msg = mHandler.obtainMessage(MyHandler.MSG_USB_BDCST_RECEIVER);
            msg.setData(intent.getExtras());
            mHandler.sendMessage(msg);
        }
    };
    /**
     * Retries after NOT_CONNECTED; with NB_TRY at 1 the GPIO is tried twice before NOT_CONNECTED
     * is reported. Reset only in onEnd, so it survives retryPowerGpio.
     */
    private int mNbTry = 0;
    private int mNbTimeoutTry = 0;

    private int mTimeoutPowerUp = DEFAULT_TIMEOUT_POWER_UP;

    private long mTimeoutPermission = DEFAULT_TIMEOUT_USB_PERMISSION;

    /**
     * Expected USB ids of mCurrentGpio, filled by setCurrentVidPid and passed to the notifier
     * unless a device broadcast supplies other ids.
     */
    private int mCurrentPid = 0;

    private int mCurrentVid = 0;

    /**
     * All instances share one Timer and one handler thread, so create() starts no thread.
     */
    private PowerUtils() {
        mTimer = Threads.TIMER;
        // Each instance gets its own MyHandler on the shared looper, so a message reaches the
        // instance that posted it.
        mHandler = new MyHandler(Threads.THREAD.getLooper(), this);
    }

    /**
     * Java initialises this holder, creating the Timer and starting the thread, on its first use
     * by the constructor; nothing here ever stops the thread.
     */
    private static final class Threads {
        private static final Timer TIMER = new Timer();
        private static final HandlerThread THREAD = new HandlerThread("PowerUtils");

        static {
            THREAD.start();
        }
    }

    /**
     * Create a  new instance of PowerUtils class
     *
     * @param [in] context Application context
     * @param [in] notifier Notifier on power done
     * @param [in] timeoutPowerUp Time to power up
     * @param [in] timeoutPermission Time to authorize usb access
     */
    public static synchronized PowerUtils create(
            Context context,
            PowerUtilsNotifier notifier,
            int timeoutPowerUp,
            int timeoutPermission) {

        if (notifier == null) {
            Log.w(TAG, "Notifier is null");
        }

        PowerUtils power = new PowerUtils();

        // Only the application context is kept, so an instance does not hold an activity; a null
        // context throws here.
        power.setContext(context.getApplicationContext());
        power.setNotifier(notifier);
        power.setTimeoutPowerUp(timeoutPowerUp);
        // timeoutPowerUp goes to the USB authorization request, and timeoutPermission becomes the
        // watchdog delay in milliseconds that follows it.
        power.setTimeoutPermission(timeoutPermission);

        return power;
    }

    /**
     * Create a new instance of PowerUtils class
     *
     * @param [in] context Application context
     * @param [in] notifier Notifier on power done
     */
    @SuppressWarnings("WeakerAccess")
    public static PowerUtils create(Context context, PowerUtilsNotifier notifier) {

        if (notifier == null) {
            Log.w(TAG, "Set notifier to null");
        }

        // Unlike the four-argument create, this one keeps the defaults: 50 for the authorization
        // request and ten minutes for the watchdog.
        PowerUtils power = new PowerUtils();

        power.setContext(context.getApplicationContext());
        power.setNotifier(notifier);

        return power;
    }

    /**
     * Calls openDevice with null; a NullPointerException from that call, or from a missing
     * UsbManager, is swallowed, and any other exception reaches the caller.
     */
    public static void disableUsbDialog(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        try {
            usbManager.openDevice(null);
        } catch (NullPointerException e) {
            // Expected, the exception is ignored
        }
    }

    private void setContext(Context context) {
        mContext = context;
    }

    /**
     * Set the notifier on power done
     *
     * @param [in] notifier Notifier on power done
     */
    private void setNotifier(PowerUtilsNotifier notifier) {

        if (notifier != null) {
            // Anonymous and local classes are not member classes, so only named non-static inner
            // classes print the warning; the notifier is stored either way.
            if (notifier.getClass().isMemberClass() &&
                    !(Modifier.isStatic(notifier.getClass().getModifiers()))) {
                new Throwable("PowerUtilsNotifier instance should'nt be a non static " +
                        "inner class !!! Be ware of memory leaks !!!").printStackTrace();
            }
        }
        mNotifier = notifier;
    }

    private void setTimeoutPermission(int time) {
        mTimeoutPermission = time;
    }

    private void setTimeoutPowerUp(int timeoutPowerUp) {
        mTimeoutPowerUp = timeoutPowerUp;
    }

    /**
     * Power gpio
     *
     * @param [in] gpio Gpio to power
     * @param [in] isUp Up if true, down if false
     */
    public synchronized void powerGpio(Gpio gpio, boolean isUp) {
        // Reached from callers' threads and from the handler thread through startNextOrder and
        // retryPowerGpio; the instance lock makes the check and the queue-or-start a single step.
        if (isInProgress()) {
            mPowerFifo.put(gpio, isUp);
        } else {
            setIsInProgress(true);
            // arg1 carries up as 1 or 0 and obj the Gpio; MyHandler decodes them back into
            // powerGpioInternal.
            mHandler.sendMessage(
                    mHandler.obtainMessage(
                            MyHandler.MSG_POWER_GPIO,
                            isUp ? 1 : 0,
                            0,
                            gpio));
        }
    }

    private void powerGpioInternal(Gpio gpio, boolean isUp) {
        Log.i(TAG, "powerGpio " + isUp + ", mCurrentGpio = " + gpio.toString());
        // Must be set before powerOn or powerOff, because powerOff reads it through
        // getCurrentGpio.
        mCurrentGpio = gpio;

        if (isUp) {
            powerOn(gpio);
        } else {
            powerOff(gpio);
        }
    }

    /**
     * Every Gpio constant has a case. Several share ids: SAM and CR30 both expect the CR30 pair,
     * and CR20, SMARTCARD and SAMOK5127CKMINI all expect the CR20 pair.
     */
    private void setCurrentVidPid(Gpio gpio) {
        switch (gpio) {
            case FINGER_PRINT:
                mCurrentPid = UsbDefines.PID_FP_IB_COLOMBO;
                mCurrentVid = UsbDefines.VID_FP_IB;
                break;
            case RFID:
                mCurrentPid = UsbDefines.PID_RFID_ELYCTIS_LF214;
                mCurrentVid = UsbDefines.VID_ELYCTIS;
                break;
            case CR30:
            case SAM:
                mCurrentPid = UsbDefines.PID_SC_GEMALTO_CR30;
                mCurrentVid = UsbDefines.VID_SC_GEMALTO;
                break;
            case MICROCHIP_SEC1210:
                mCurrentPid = UsbDefines.PID_SCR_MICROCHIP_SEC1210;
                mCurrentVid = UsbDefines.VID_SCR_MICROCHIP_SEC1210;
                break;
            case CR20:
            case SMARTCARD:
            case SAMOK5127CKMINI:
                mCurrentPid = UsbDefines.PID_SC_GEMALTO_CR20;
                mCurrentVid = UsbDefines.VID_SC_GEMALTO;
                break;
            case OCR:
                mCurrentPid = UsbDefines.PID_OCR_ACCESSIS_READER;
                mCurrentVid = UsbDefines.VID_OCR_ACCESSIS_READER;
                break;
            case ASK:
                mCurrentPid = UsbDefines.PID_RFID_ASK;
                mCurrentVid = UsbDefines.VID_NORVODOR;
                break;
            case ICLASS:
                mCurrentPid = UsbDefines.PID_RFID_HID_ICLASS;
                mCurrentVid = UsbDefines.VID_NORVODOR;
                break;
            case OK5127CKMINI:
                mCurrentPid = UsbDefines.PID_HID_OK5127MINICK_READER;
                mCurrentVid = UsbDefines.VID_HID_OK5127MINICK_READER;
                break;
            case FTDI_EXPANSION_PORT:
                mCurrentPid = UsbDefines.PID_FTDI_EXPANSION_PORT;
                mCurrentVid = UsbDefines.VID_FTDI;
                break;
            default:
                break;
        }
    }

    private void powerOn(Gpio gpio) {
        // Drops any watchdog left from an earlier attempt, such as an ASK retry, before a new one
        // is armed.
        clearWatchdog();

        // The power-result receiver is registered before the GPIO intent is sent, so an early
        // answer is not missed; the answer then has 500 ms to arrive.
        if (gpio.getInterface() == Interface.SERIAL) {
            // Serial case
            registerSerialReceiver();

            powerDevice(gpio);

            setWatchdog(DEFAULT_TIMEOUT_SERIAL_POWER_UP);

        } else {
            // USB case
            CpcUsb.registerUsbReceiver(mContext, mUsbReceiver);

            // USB GPIOs power at once. USB_USB and USB_SERIAL need the FTDI expansion-port device
            // connected; otherwise the order ends NOT_CONNECTED, which onEndPowerUp retries once.
            if (gpio.getInterface() == Interface.USB
                    || CpcUsb.isPidConnected(mContext, UsbDefines.PID_FTDI_EXPANSION_PORT,
                    UsbDefines.VID_FTDI)) {

                powerDevice(gpio);
            } else {
                Timber.v("Unsupported interface");
                // The board is not there, so the order ends as not connected.
                setCurrentVidPid(gpio);
                onEndPowerUp(RESULT.NOT_CONNECTED, mCurrentVid, mCurrentPid);
            }
        }
    }

    /**
     * Maps GPIOs to four expansion-board lines: FINGER_PRINT to 1, ICLASS and RFID to 2, CR30 and
     * SAM to 3, and CR20, SMARTCARD and OCR to 4. Other GPIOs send no intent here.
     */
    private void powerUpDevice(Gpio gpio) {
        switch (gpio) {
            case FINGER_PRINT:
                UsbGpioExpansionPort.sendIntentUsbGpio1(mContext, true);
                break;
            case ICLASS:
            case RFID:
                UsbGpioExpansionPort.sendIntentUsbGpio2(mContext, true);
                break;
            case CR30:
            case SAM:
                UsbGpioExpansionPort.sendIntentUsbGpio3(mContext, true);
                break;
            case CR20:
            case SMARTCARD:
            case OCR:
                UsbGpioExpansionPort.sendIntentUsbGpio4(mContext, true);
                break;
            default:
                Timber.d("Unsupported");
                break;
        }
    }

    private void powerDevice(Gpio gpio) {

        // Ids are set first so every later result, including early failures, carries them.
        setCurrentVidPid(gpio);

        powerUpDevice(gpio);

        // USB and USB_USB wait for a permission broadcast under the watchdog. USB_SERIAL reports
        // OK without waiting for the module. SERIAL is already waiting from powerOn.
        switch (gpio.getInterface()) {

            case USB:
            case USB_USB:
                askingForUsbAuth(mCurrentVid, mCurrentPid);
                CpcProf.begin(false, PERM_DEV);
                break;

            case USB_SERIAL:
                onEndPowerUp(RESULT.OK, mCurrentVid, mCurrentPid);
                break;
            case SERIAL:
            default:
                //nothing to do because SERIAL is already handled
                break;
        }
    }

    private void askingForUsbAuth(int vid, int pid) {
        // Argument order here is pid, then vid. A non-OK result ends the order with it. OK means
        // the answer comes through mUsbReceiver, guarded by the permission watchdog.
        RESULT res = CpcUsb.getUsbAuthorization(mContext, pid, vid, null, mTimeoutPowerUp);

        if (res != RESULT.OK) {
            onEndPowerUp(res, mCurrentVid, mCurrentPid);
        } else {
            // Watch dog timer
            setWatchdog(mTimeoutPermission);
        }
    }

    /**
     * Same line mapping as powerUpDevice, driven off.
     */
    private void powerOffInternal(Gpio gpio) {
        switch (gpio) {
            case FINGER_PRINT:
                UsbGpioExpansionPort.sendIntentUsbGpio1(mContext, false);
                break;
            case ICLASS:
            case RFID:
                UsbGpioExpansionPort.sendIntentUsbGpio2(mContext, false);
                break;
            case CR30:
            case SAM:
                UsbGpioExpansionPort.sendIntentUsbGpio3(mContext, false);
                break;
            case CR20:
            case SMARTCARD:
            case OCR:
                UsbGpioExpansionPort.sendIntentUsbGpio4(mContext, false);
                break;
            default:
                break;
        }
    }

    private void powerOff(Gpio gpio) {
        RESULT res = RESULT.OK;


        setCurrentVidPid(gpio);

        powerOffInternal(gpio);

        // mCurrentGpio equals gpio here. SERIAL and USB_SERIAL wait 100 ms and report OK, while
        // USB and USB_USB report what the wait for the device to disappear returns. Both waits
        // block the shared handler thread and so every instance.
        if (gpio.getInterface() != Interface.USB_USB &&
                getCurrentGpio().getInterface() != Interface.USB) {
            SystemClock.sleep(TIMING_POWER_OFF);
        } else {
            res = CpcUsb
                    .waitingForDeviceDisconnected(mContext, mCurrentPid, mCurrentVid,
                            50);
        }

        onEndPowerDown(res, mCurrentVid, mCurrentPid);
    }

    /**
     * With more than one expansion-port device, it logs the USB list and retries without a power
     * cycle. Otherwise it switches the GPIO off and waits 500 ms first. Clearing the flag lets
     * powerGpio start the attempt instead of queuing it behind itself.
     */
    private void retryPowerGpio() {
        if (CpcUsb.countDevice(mContext, UsbDefines.VID_FTDI, UsbDefines.PID_FTDI_EXPANSION_PORT) > 1) {
            Log.e(TAG, "More than one unique device - reboot may needed");
            Log.e(TAG, CpcUsb.getUsbDeviceListLog(mContext));

            Timber.v("unsupported");
        } else {
            // Power off before retrying
            powerOffInternal(mCurrentGpio);
            SystemClock.sleep(TIMING_RETRY);
        }
        setIsInProgress(false);
        powerGpio(mCurrentGpio, true);
    }

    /**
     * Resets per-order state and counters, cancels the watchdog, then starts the next queued
     * order, which may post its message before this order's notifier runs.
     */
    private synchronized void onEnd() {

        setIsInProgress(false);
        mCurrentGpio = null;
        mNbTry = 0;
        mNbTimeoutTry = 0;
        clearWatchdog();
        startNextOrder();
    }

    private void onEndPowerUp(RESULT res, int vid, int pid) {
        Log.v(TAG, "onEndPowerUp");

        // First NOT_CONNECTED takes mNbTry from 0 to 1 and cycles the GPIO; a second one fails the
        // check and is reported.
        if (res == RESULT.NOT_CONNECTED &&
                mNbTry < NB_TRY) {
            // error on initialization
            mNbTry++;
            Log.w(TAG, "Power up : " + res.toString() + ", tries : " + mNbTry);
            clearWatchdog();
            retryPowerGpio();
            return;
        }

        // Matched by product id. With NB_ASK_RETRY at 5 and the 500 ms serial watchdog, ASK gets
        // six attempts, about three seconds, before TIMEOUT is reported. powerOn re-registers the
        // serial receiver that onTimeout removed.
        if (pid == UsbDefines.PID_RFID_ASK &&
                res == RESULT.TIMEOUT &&
                mNbTimeoutTry < NB_ASK_RETRY) {
            // ASK timeout case - power up again
            mNbTimeoutTry++;
            Log.w(TAG, "Power up : " + res.toString() + ", tries : " + mNbTimeoutTry);
            clearWatchdog();
            powerOn(mCurrentGpio);
            return;
        }

        // onEnd runs before the callback, so the notifier sees the finished order cleared and may
        // call powerGpio again.
        if (mNotifier != null) {
            onEnd();
            mNotifier.onPowerUp(res, vid, pid);
        } else {
            onEnd();
            Log.w(TAG, "No notifier to notify that power up res is " + res.toString() + "");
        }
    }

    /**
     * Power-down has no retry; state is reset and the next order is started before the notifier
     * runs.
     */
    private void onEndPowerDown(RESULT res, int vid, int pid) {
        Log.v(TAG, "onEndPowerUp");
        onEnd();

        if (mNotifier != null) {
            mNotifier.onPowerDown(res, vid, pid);
        } else {
            Log.w(TAG, "No notifier to notify that power down res is " + res.toString() + "");
        }
    }


    private synchronized void startNextOrder() {
        // Called just after the flag is cleared, so powerGpio starts the oldest entry rather than
        // queuing it again.
        if (mPowerFifo.size() > 0) {
            Map.Entry<Gpio, Boolean> power = mPowerFifo.entrySet().iterator().next();
            mPowerFifo.remove(power.getKey());
            powerGpio(power.getKey(), power.getValue());
        }
    }

    private synchronized boolean isInProgress() {
        return mIsInProgress;
    }

    private synchronized void setIsInProgress(boolean inProgress) {
        mIsInProgress = inProgress;
    }

    private synchronized Gpio getCurrentGpio() {
        return mCurrentGpio;
    }

    private synchronized int getCurrentPid() {
        return mCurrentPid;
    }

    private synchronized int getCurrentVid() {
        return mCurrentVid;
    }

    /**
     * Delay in milliseconds. The task only posts MSG_TIME_OUT, so onTimeout runs on the handler
     * thread.
     */
    private void setWatchdog(long time) {
        mTimeoutTask = new TimeoutTask();
        mTimer.schedule(mTimeoutTask, time);
    }

    /**
     * cancel stops the pending task, and purge removes cancelled tasks from the shared Timer's
     * queue.
     */
    private void clearWatchdog() {
        if (mTimeoutTask != null) {
            mTimeoutTask.cancel();
            mTimer.purge();
            mTimeoutTask = null;
        }
    }

    private void onTimeout() {
        Log.e(TAG, "Timeout !");

        // A timeout firing after the order ended finds the flag clear and is dropped. Otherwise
        // both receivers are removed, whichever was registered, and TIMEOUT follows the normal
        // power-up end, ASK retries included.
        if (isInProgress()) {
            unregisterSerialReceiver();
            unregisterUsbReceiver();

            onEndPowerUp(RESULT.TIMEOUT, mCurrentVid, mCurrentPid);
        } else {
            Log.w(TAG, "Powering not in progress, abort timeout");
            clearWatchdog();
        }
    }

    private void onReceive(Bundle extras) {
        boolean bPermission = extras.getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED, false);
        UsbDevice dev = extras.getParcelable(UsbManager.EXTRA_DEVICE);

        // Extras without a device are only logged; the order keeps waiting until the watchdog
        // fires.
        if (dev == null) {
            Log.e(TAG, "Usb device is null");
        } else if (dev.getProductId() == UsbDefines.PID_FTDI_EXPANSION_PORT &&
                dev.getVendorId() == UsbDefines.VID_FTDI) {
            // Exp Board case
            CpcProf.end(false, PERM_EXP);

            // Expansion-board permission granted for FTDI_EXPANSION_PORT itself ends the order OK.
            // Granted while another GPIO runs, it restarts powerOn for that GPIO. Refused, it ends
            // the order with ERROR.
            if (bPermission) {
                if (getCurrentGpio() != null) {
                    Log.i(TAG, "mUsbReceiver, mCurrentGpio == " + getCurrentGpio().toString());
                    if (getCurrentGpio() == Gpio.FTDI_EXPANSION_PORT) {
                        // Power up has been done
                        onEndPowerUp(RESULT.OK, getCurrentVid(), getCurrentPid());
                    } else {
                        // Need to open device
                        powerOn(getCurrentGpio());
                    }

                } else {
                    Log.w(TAG, "mUsbReceiver, mCurrentGpio == null");
                    onEndPowerUp(RESULT.ERROR, getCurrentVid(), getCurrentPid());
                }
            } else {
                onEndPowerUp(RESULT.ERROR, getCurrentVid(), getCurrentPid());
            }

        } else {
            // device permission - at open
            CpcProf.end(false, PERM_DEV);
            unregisterUsbReceiver();

            if (!bPermission) {
                onEndPowerUp(RESULT.USB_NOT_AUTHENTICATED, dev.getVendorId(), dev.getProductId());
            } else {
                onEndPowerUp(RESULT.OK, dev.getVendorId(), dev.getProductId());
            }
        }
    }

    private void onPwrGpio(Bundle extras) {
        unregisterSerialReceiver();

        // A missing PIN_VAL counts as 1. A value of 1 ends a power-up OK, and any other value ends
        // a power-down OK.
        int val = extras.getInt("PIN_VAL", 1);
        if (1 == val) {
            onEndPowerUp(RESULT.OK, mCurrentVid, mCurrentPid);
        } else {
            onEndPowerDown(RESULT.OK, mCurrentVid, mCurrentPid);
        }
    }

    private void registerSerialReceiver() {
        IntentFilter filter = new IntentFilter("fr.norvodor.intent.setpowerresult");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        mContext.registerReceiver(mPowerServiceReceiver, filter);
    }

    /**
     * Any exception is caught, since the receiver may not be registered, for example when
     * onTimeout ran for a USB order.
     */
    private void unregisterSerialReceiver() {
        try {
            mContext.unregisterReceiver(mPowerServiceReceiver);
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        }
    }

    private void unregisterUsbReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // onReceive and onTimeout may both try to remove it.
            mContext.unregisterReceiver(mUsbReceiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, e.toString());
        }
    }

    private enum Interface {
        /**
         * The module is a USB module attached on a USB port.
         */
        USB_USB,
        /**
         * The module is a serial module (COM port).
         */
        SERIAL,
        /**
         * The module is a USB module attached to a USB/COM module.
         */
        USB_SERIAL,
        /**
         * The module is a USB module.
         */
        USB,
    }

    /**
     * Runs on the Timer thread, so it only posts a message and leaves the work to the handler
     * thread.
     */
    private class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(MyHandler.MSG_TIME_OUT);
        }
    }

    private static class MyHandler extends Handler {
        static final int MSG_POWER_GPIO = 1;
        static final int MSG_TIME_OUT = 2;
        static final int MSG_USB_BDCST_RECEIVER = 3;
        static final int MSG_PWR_BDCST_RECEIVER = 4;
        private WeakReference<PowerUtils> mWeakRef = null;

        MyHandler(Looper looper, PowerUtils parent) {
            super(looper);
            mWeakRef = new WeakReference<>(parent);
        }

        @Override
        public void handleMessage(final Message msg) {
            final PowerUtils parent = mWeakRef.get();

            // Once the instance is garbage collected its messages are dropped; the weak reference
            // lets an abandoned instance be collected while the shared thread lives on.
            if (parent == null) {
                super.handleMessage(msg);
                return;
            }

            switch (msg.what) {
                case MSG_POWER_GPIO:
                    parent.powerGpioInternal((Gpio) msg.obj, msg.arg1 == 1);
                    break;

                case MSG_TIME_OUT:
                    parent.onTimeout();
                    break;

                case MSG_USB_BDCST_RECEIVER:
                    parent.onReceive(msg.getData());
                    break;

                case MSG_PWR_BDCST_RECEIVER:
                    parent.onPwrGpio(msg.getData());
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
