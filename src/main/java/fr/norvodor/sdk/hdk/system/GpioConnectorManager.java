/*
 * Singleton service manager that binds by the GpioService BIND action and wraps the returned
 * binder in a GpioConnector.
 */
package fr.norvodor.sdk.hdk.system;

import android.os.IBinder;

import fr.norvodor.sdk.utils.service.BaseServiceManager;

public final class GpioConnectorManager
        extends BaseServiceManager<GpioConnector> {

    public static GpioConnectorManager get() {
        return Holder.INSTANCE;
    }

    @Override
    protected String getAction() {
        return GpioService.BIND;
    }

    @Override
    protected GpioConnector createConnector(IBinder service) {
        // asInterface hands back the local stub when the service runs in the same process, and a
        // proxy otherwise.
        return new GpioConnector(IGpio.Stub.asInterface(service));
    }

    private static final class Holder {
        private static final GpioConnectorManager INSTANCE = new GpioConnectorManager();
    }
}
