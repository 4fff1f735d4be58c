/*
 * Base for connectors that own a bound Android service connection. It starts out marked connected.
 * close() unbinds and clears the flag, and subclasses call checkConnection() to refuse use after
 * that.
 */
package fr.norvodor.sdk.hdk.internal;

import android.content.Context;
import android.content.ServiceConnection;

import fr.norvodor.sdk.utils.core.CpcResult;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstract connector
 */
public abstract class AbstractConnector implements Closeable {
    private final Context context;
    /**
     * Starts as true, so a subclass must be built only once its service is bound.
     */
    private final AtomicBoolean connected = new AtomicBoolean(true);
    private final ServiceConnection serviceConnection;

    protected AbstractConnector(Context context, ServiceConnection serviceConnection) {
        this.serviceConnection = serviceConnection;
        this.context = context;
    }

    @Override
    public void close() {
        // If unbinding throws, for example on a second close, the exception is only printed.
        try {
            context.unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block clears the flag even when unbinding failed.
            connected.set(false);
        }
    }

    /**
     * Throws a RuntimeException whose cause is a NOT_CONNECTED ResultException once close() has
     * run.
     */
    protected void checkConnection() {
        if (!connected.get()) {
            throw new RuntimeException("GpioConnector is closed. Do not use this object anymore",
                    new CpcResult.ResultException(CpcResult.RESULT.NOT_CONNECTED));
        }
    }
}
