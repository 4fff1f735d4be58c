package fr.norvodor.sdk.hdk.internal;

import android.content.Context;
import android.util.Log;

import fr.norvodor.sdk.hdk.system.GpioConnector;
import fr.norvodor.sdk.hdk.system.GpioConnectorManager;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.Closeable;

import timber.log.Timber;

/**
 * GPIO Base connector manager
 */
public abstract class BaseGpioPortManager<T extends BaseGpioPort> extends GenericSingleManager<T> implements Closeable {
    private static final String TAG = "BaseGpioPortManager";
    private static final boolean DEBUG = false;

    protected BaseGpioPortManager() {
    }

    @Override
    public void close() {
        if (baseGpioPort != null) {
            baseGpioPort.close();
        }
    }

    private T baseGpioPort;

    @Override
    protected boolean isControllerConnected() {
        return baseGpioPort != null && !baseGpioPort.isClosed();
    }

    @Override
    protected Single<T> createSingle(Context context) {
        return GpioConnectorManager.get()
                .getConnector(context).map(new Function<GpioConnector, T>() {
                    @Override
                    public T apply(GpioConnector connector) {
                        Log.d(TAG, "Create new Gpio object");
                        Context context = BaseGpioPortManager.this.contextWeakReference.get();
                        Log.d(TAG, "context = " + context);
                        T t = getGpioPort(context, connector);
                        baseGpioPort = t;
                        return t;
                    }
                });
    }

    /**
     * Get gpio port in a Single object.
     * If Single contains an error, nothing is done. It is recommended to
     * re relaunch acquisition of gpio port.
     * Usage example:
     * <pre>
     *     manager
     *     .getGpioSingle(context)
     *     .doOnError(Consumer doOnError)  // (optional) handle error in acquisition
     *     .doOnSuccess(Consumer doOnSuccess) // (optional) handle success in acquisition
     *     .retry() // (recommended) launch again the acquisition flow
     *     .subscribe(); // subscribe to launch acquisition
     * </pre>
     *
     * @param context Context
     * @return Single of gpio port, in error if acquisition failed
     */
    public Single<T> getGpioSingle(Context context) {
        Timber.v("getGpioSingle context=" + context);
        return getInteractorSingle(context);
    }

    protected abstract T getGpioPort(Context context, GpioConnector gpioConnector);
}
