/*
 * Exposes a do-nothing peripheral as a single enum constant. Its power calls go through
 * PowerManager, while timing settings and release go to the descriptor it was built with.
 */
package fr.norvodor.sdk.power.impl.dummy;

import android.content.Context;

import fr.norvodor.sdk.power.PowerManager;
import fr.norvodor.sdk.power.api.peripheral.Descriptor;
import fr.norvodor.sdk.power.api.peripheral.Peripheral;
import fr.norvodor.sdk.power.impl.dummy.descriptors.NoOpDescriptor;

/**
 * Implemented peripheral modules
 */
public enum DummyPeripheral implements Peripheral {
    /**
     * The descriptor starts with zero sleep on both sides, so power reports come back with no
     * added wait until a setter changes them.
     */
    NO_OP(new NoOpDescriptor());

    private final Descriptor descriptor;

    DummyPeripheral(Descriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public void on(Context context) {
        PowerManager.get().powerOn(context, this);
    }

    @Override
    public void off(Context context) {
        PowerManager.get().powerOff(context, this);
    }

    @Override
    public Descriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public Peripheral setSleepAfterPowerOn(long sleepTime) {
        descriptor.setSleepAfterPowerOn(sleepTime);
        return this;
    }

    @Override
    public Peripheral setSleepAfterPowerOff(long sleepTime) {
        descriptor.setSleepAfterPowerOff(sleepTime);
        return this;
    }

    @Override
    public void close() {
        descriptor.release();
    }
}
