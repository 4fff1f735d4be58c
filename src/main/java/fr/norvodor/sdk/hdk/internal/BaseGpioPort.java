/*
 * Wraps a GpioConnector as a closable port. Closing the port closes the connector, and the port
 * counts as closed when either its own flag or the connector says so.
 */
package fr.norvodor.sdk.hdk.internal;

import fr.norvodor.sdk.hdk.system.GpioConnector;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base gpio
 */
public abstract class BaseGpioPort implements Closeable {
    protected final GpioConnector gpioConnector;
    private final AtomicBoolean closed = new AtomicBoolean(false);

    public BaseGpioPort(GpioConnector gpioConnector) {
        this.gpioConnector = gpioConnector;
    }

    @Override
    public void close() {
        gpioConnector.close();
        closed.set(true);
    }

    public boolean isClosed() {
        // Also true when the connector was closed elsewhere, even if this port never was.
        return closed.get() || gpioConnector.isClosed();
    }
}
