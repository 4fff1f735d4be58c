/*
 * Wraps a peripheral so the asynchronous power sequence of its descriptor can run synchronously,
 * and closing the wrapper closes the peripheral.
 */
package fr.norvodor.sdk.power.utils;

import android.content.Context;

import fr.norvodor.sdk.power.api.peripheral.Peripheral;
import fr.norvodor.sdk.utils.core.CpcResult;

import java.io.Closeable;

public final class PowerAble implements Closeable {

    private final Peripheral peripheral;

    public PowerAble(Peripheral peripheral) {
        this.peripheral = peripheral;
    }

    /**
     * Describes how to power on/off peripheral
     *
     * @param context  the context
     * @param on       true to power on the module
     * @return the result
     */
    public CpcResult.RESULT powerSync(Context context, boolean on) {
        CpcResult.RESULT result;
        try {
            // blockingGet holds the calling thread until the descriptor finishes, sleep delay
            // included, and any failure surfaces here as an exception.
            result = peripheral.getDescriptor().power(context, on).blockingGet();
        } catch (Exception e) {
            e.printStackTrace();
            result = throwableToResult(e);
        }
        return result;
    }

    @Override
    public void close() {
        peripheral.close();
    }

    private CpcResult.RESULT throwableToResult(Throwable t) {
        // Each RuntimeException that has a cause is skipped in favour of that cause, and the first
        // throwable left is then matched. A ResultException that is not a RuntimeException yields
        // its carried result, and anything else yields ERROR with that throwable as cause.
        if (t instanceof RuntimeException) {
            if (t.getCause() != null) {
                return throwableToResult(t.getCause());
            } else {
                CpcResult.RESULT.ERROR.setCause(t);
            }
        } else if (t instanceof CpcResult.ResultException) {
            return ((CpcResult.ResultException) t).getResult();
        }
        return CpcResult.RESULT.ERROR.setCause(t);
    }
}
