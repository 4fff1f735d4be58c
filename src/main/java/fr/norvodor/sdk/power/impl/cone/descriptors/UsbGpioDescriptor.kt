package fr.norvodor.sdk.power.impl.cone.descriptors

import android.content.Context
import fr.norvodor.sdk.hdk.cone.UsbGpioPort
import fr.norvodor.sdk.power.api.peripheral.Descriptor
import fr.norvodor.sdk.power.impl.common.PowerScheduler
import fr.norvodor.sdk.utils.Checker
import fr.norvodor.sdk.utils.core.CpcResult
import fr.norvodor.sdk.utils.debug.L
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * Powers a C-One module through one pin of the FTDI USB-GPIO board ([UsbGpioPort]); a result other
 * than OK ends the Single in error.
 */
class UsbGpioDescriptor(
    private val pin: Byte,
    private var sleepAfterOn: Long,
    private var sleepAfterOff: Long
) : Descriptor {

    override fun power(context: Context, on: Boolean): Single<CpcResult.RESULT> {
        return Single.fromCallable {
            L.mt(TAG, false, "usb pin $pin $on")
            val value = if (on) UsbGpioPort.PIN_UP else UsbGpioPort.PIN_DOWN
            Checker.check(UsbGpioPort.get().setPin(context, pin, value))
        }
            .subscribeOn(PowerScheduler.powerScheduler())
            .delay(if (on) sleepAfterOn else sleepAfterOff, TimeUnit.MILLISECONDS)
    }

    override fun setSleepAfterPowerOn(millis: Long) {
        sleepAfterOn = millis
    }

    override fun setSleepAfterPowerOff(millis: Long) {
        sleepAfterOff = millis
    }

    override fun release() {
        // UsbGpioPort opens and closes the board on each call: nothing is held here.
    }

    companion object {
        private const val TAG = "UsbGpioDescriptor"
    }
}
