/*
 * Finds out whether the device carries the EID expansion board. It looks for the FTDI
 * expansion-port USB device and, when that device is absent, powers the port through PowerUtils to
 * see whether it answers. The answer reaches OnGetDeviceTypeListener in one of two ways: at once,
 * when the port is already enumerated, or later from the PowerUtils notifier callbacks after a
 * power-up and a follow-up power-down.
 */
package fr.norvodor.sdk.powermgmt.cone.utils;

import android.content.Context;

import fr.norvodor.sdk.core.Defines.UsbDefines;
import fr.norvodor.sdk.powermgmt.PowerUtilsNotifier;
import fr.norvodor.sdk.utils.core.CpcResult.RESULT;
import fr.norvodor.sdk.utils.helpers.CpcUsb;

final class DeviceType {

    // Timeouts
    private static final int TIMEOUT_500 = 500;

    private static final int TIMEOUT_1000 = 1000;

    private static final int TIMEOUT_2000 = 2000;

    private static final String TAG = DeviceType.class.getSimpleName();

    /**
     * Determine which device it is
     *
     * @param [in] ctx Context
     * @param [in] listener Listener on get device type
     */
    public static void getDeviceType(final Context ctx, final OnGetDeviceTypeListener listener) {
        PowerUtilsNotifier powerUpNotifier = new PowerUtilsNotifier() {
            @Override
            public void onPowerUp(RESULT res, int vid, int pid) {
                // Any other power-up result, such as TIMEOUT or NOT_CONNECTED, reports C_ONE at
                // once.
                if (res == RESULT.OK && vid == UsbDefines.VID_FTDI
                        && pid == UsbDefines.PID_FTDI_EXPANSION_PORT) {
                    // Expansion port answered, power it down again and report C-One EID
                    PowerUtilsNotifier powerDownNotifier = new PowerUtilsNotifier() {
                        @Override
                        public void onPowerUp(RESULT res, int vid, int pid) {
                        }

                        @Override
                        public void onPowerDown(RESULT res, int vid, int pid) {
                            // C_ONE_EID is reported only when the power-down also succeeds with
                            // the same vid/pid; any other result counts as a plain C_ONE.
                            if (res == RESULT.OK && vid == UsbDefines.VID_FTDI
                                    && pid == UsbDefines.PID_FTDI_EXPANSION_PORT) {
                                listener.onGetDeviceType(Type.C_ONE_EID);
                            } else {
                                listener.onGetDeviceType(Type.C_ONE);
                            }
                        }
                    };
                    // A second PowerUtils instance carries the power-down, so its result reaches
                    // powerDownNotifier rather than the power-up notifier.
                    PowerUtils.create(ctx, powerDownNotifier, TIMEOUT_500, TIMEOUT_500)
                            .powerGpio(PowerUtils.Gpio.FTDI_EXPANSION_PORT, false);
                } else {
                    listener.onGetDeviceType(Type.C_ONE);
                }
            }

            @Override
            public void onPowerDown(RESULT res, int vid, int pid) {
            }
        };

        // A count of zero means the port is not enumerated; one or more is taken as the EID board
        // being present.
        if (CpcUsb.countDevice(ctx, UsbDefines.VID_FTDI, UsbDefines.PID_FTDI_EXPANSION_PORT) == 0) {
            PowerUtils.disableUsbDialog(ctx);
            // Power-up timeout 1000 and permission watchdog 2000; the listener is then called from
            // the PowerUtils handler thread.
            PowerUtils.create(ctx, powerUpNotifier, TIMEOUT_1000, TIMEOUT_2000)
                    .powerGpio(PowerUtils.Gpio.FTDI_EXPANSION_PORT, true);
        } else {
            listener.onGetDeviceType(Type.C_ONE_EID);
        }
    }

    private DeviceType() {

    }

    /**
     * Type of devices
     */
    public enum Type {
        C_ONE, C_ONE_EID
    }
}
