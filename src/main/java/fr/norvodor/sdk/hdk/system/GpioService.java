/*
 * Bound service that exposes GPIO operations through an IGpio binder. setPower, getPower and
 * getPowerDef go through a Gpio instance, which keeps power states in preferences. setGpio and
 * getGpio call Gpio's static native methods directly and bypass the preferences.
 */
package fr.norvodor.sdk.hdk.system;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import fr.norvodor.sdk.utils.core.CpcResult;
import fr.norvodor.sdk.utils.debug.L;

/**
 * Service for external GPIO interaction
 */
public class GpioService extends Service {

    /**
     * Intent action to get this service
     */
    public static final String BIND = "fr.norvodor.service.gpio.BIND";

    private static final String TAG = "GpioService";
    private static final boolean DEBUG = true;

    @Override
    public IBinder onBind(Intent intent) {
        L.m(TAG, DEBUG);
        // Each bind creates a binder with its own Gpio and preferences object.
        return new GpioBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        L.m(TAG, DEBUG);
        return super.onUnbind(intent);
    }

    /**
     * Binder class
     */
    private final static class GpioBinder extends IGpio.Stub {

        private final Gpio gpio;

        private GpioBinder(Context context) {
            gpio = new Gpio(context);
        }

        @Override
        public CpcResult setPower(String group, boolean onOff) throws RemoteException {
            // The RESULT enum is wrapped in a CpcResult so it can be returned across the binder.
            return new CpcResult(gpio.setPower(group, onOff));
        }

        @Override
        public boolean getPower(String group) throws RemoteException {
            return gpio.getPower(group);
        }

        @Override
        public boolean getPowerDef(String group, boolean def) throws RemoteException {
            // When no state is stored, Gpio writes the given default to the pin and to the
            // preferences before returning it.
            return gpio.getPower(group, def);
        }

        @Override
        public CpcResult setGpio(String path, boolean value) throws RemoteException {
            return new CpcResult(Gpio.setGpio(path, value));
        }

        @Override
        public int getGpio(String path) throws RemoteException {
            // Reads the pin directly through the native layer, so it can differ from the power
            // state stored in the preferences.
            return Gpio.getGpio(path);
        }
    }
}
