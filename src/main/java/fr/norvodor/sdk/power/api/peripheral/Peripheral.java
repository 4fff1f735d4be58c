/*
 * Device that can be switched on or off and exposes its Descriptor; close is redeclared without a
 * checked exception, and the sleep setters return the peripheral for chaining.
 */
package fr.norvodor.sdk.power.api.peripheral;

import android.content.Context;

import java.io.Closeable;
import java.io.Serializable;

public interface Peripheral extends Closeable, Serializable {
    void on(Context ctx);

    void off(Context ctx);

    Descriptor getDescriptor();

    Peripheral setSleepAfterPowerOn(long millis);

    Peripheral setSleepAfterPowerOff(long millis);

    @Override
    void close();
}
