/*
 * Power backend of a peripheral: power returns a Single with the result of the switch, and the
 * setters take sleep times in milliseconds after power on or off.
 */
package fr.norvodor.sdk.power.api.peripheral;

import android.content.Context;

import fr.norvodor.sdk.utils.core.CpcResult;

import io.reactivex.Single;

public interface Descriptor {
    Single<CpcResult.RESULT> power(Context ctx, boolean on);

    void release();

    void setSleepAfterPowerOn(long millis);

    void setSleepAfterPowerOff(long millis);
}
