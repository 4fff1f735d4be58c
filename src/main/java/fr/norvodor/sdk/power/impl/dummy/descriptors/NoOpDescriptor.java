/*
 * Fakes a power switch: power reports OK after the configured sleep time and touches no hardware,
 * while release closes the GPIO manager.
 */
package fr.norvodor.sdk.power.impl.dummy.descriptors;

import android.content.Context;

import fr.norvodor.sdk.hdk.cone.GpioPort;
import fr.norvodor.sdk.power.api.peripheral.Descriptor;
import fr.norvodor.sdk.utils.core.CpcResult;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

public class NoOpDescriptor implements Descriptor {


    private static final String TAG = NoOpDescriptor.class.getSimpleName();
    /**
     * Sleep time after power on
     */
    private long sleepAfterOn;
    /**
     * Sleep time after power off
     */
    private long sleepAfterOff;


    public NoOpDescriptor() {
        this(0, 0);
    }

    public NoOpDescriptor(long sleepAfterOn, long sleepAfterOff) {
        this.sleepAfterOn = sleepAfterOn;
        this.sleepAfterOff = sleepAfterOff;
    }

    @Override
    public final Single<CpcResult.RESULT> power(final Context context, final boolean on) {
        return Single.just(CpcResult.RESULT.OK)
                .delay(on ? sleepAfterOn : sleepAfterOff, TimeUnit.MILLISECONDS);
    }


    @Override
    public final void setSleepAfterPowerOn(long sleepAfterOn) {
        // The delay is read when power is called, so a Single already built keeps its old wait and
        // only later power calls see the new value.
        this.sleepAfterOn = sleepAfterOn;
    }

    @Override
    public final void setSleepAfterPowerOff(long sleepAfterOff) {
        this.sleepAfterOff = sleepAfterOff;
    }

    @Override
    public final void release() {
        GpioPort.GpioManager.get().close();
    }
}
