/*
 * Client-side wrapper around the IGpio remote interface. Every remote call is synchronized on the
 * instance, so one connector makes one call at a time. A RemoteException is printed and a default
 * is returned: ERROR for the setters, false for getPower and 0 for getGpio. close() and isClosed()
 * delegate to the GpioConnectorManager singleton, which owns the binding.
 */
package fr.norvodor.sdk.hdk.system;

import android.os.RemoteException;

import fr.norvodor.sdk.utils.core.CpcResult;

import java.io.Closeable;

/**
 * Connector to the GPIO system service
 */
public final class GpioConnector implements Closeable {
    private static final String TAG = "GpioConnector";
    private static final boolean DEBUG = false;
    private final IGpio gpio;

    GpioConnector(IGpio gpio) {
        this.gpio = gpio;
    }

    public synchronized CpcResult.RESULT setPower(String group, boolean onOff) {
        // Stays ERROR if the remote call throws.
        CpcResult.RESULT r = CpcResult.RESULT.ERROR;

        try {
            CpcResult res = gpio.setPower(group, onOff);
            r = res.getResult();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return r;
    }

    public synchronized boolean getPower(String group) {
        boolean onOff = false;
        try {
            onOff = gpio.getPower(group);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return onOff;
    }

    public synchronized boolean getPower(String group, boolean def) {
        // On a RemoteException this returns false, not the caller's default.
        boolean onOff = false;
        try {
            onOff = gpio.getPowerDef(group, def);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return onOff;
    }

    public synchronized CpcResult.RESULT setGpio(String path, boolean value) {
        CpcResult.RESULT r = CpcResult.RESULT.ERROR;
        try {
            CpcResult res = gpio.setGpio(path, value);
            r = res.getResult();

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return r;
    }

    public synchronized int getGpio(String path) {
        // A failed read returns 0, the same value as a low input.
        int value = 0;
        try {
            value = gpio.getGpio(path);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void close() {
        GpioConnectorManager.get().close(this);
    }

    public boolean isClosed() {
        return GpioConnectorManager.get().isClosed(this);
    }
}
