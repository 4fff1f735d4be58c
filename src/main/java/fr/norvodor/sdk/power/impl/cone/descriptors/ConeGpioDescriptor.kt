package fr.norvodor.sdk.power.impl.cone.descriptors

import android.content.Context
import fr.norvodor.sdk.hdk.cone.GpioPort
import fr.norvodor.sdk.power.api.peripheral.Descriptor
import fr.norvodor.sdk.power.impl.common.PowerScheduler
import fr.norvodor.sdk.utils.Checker
import fr.norvodor.sdk.utils.core.CpcResult
import fr.norvodor.sdk.utils.debug.L
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * Powers a C-One line through an output of the external port ([GpioPort] over the GPIO service).
 */
class ConeGpioDescriptor(
    private val pin: Pin,
    private var sleepAfterOn: Long,
    private var sleepAfterOff: Long
) : Descriptor {

    override fun power(context: Context, on: Boolean): Single<CpcResult.RESULT> {
        return GpioPort.GpioManager.get().getGpioSingle(context)
            .subscribeOn(PowerScheduler.powerScheduler())
            .map { gpioPort ->
                L.mt(TAG, false, " $pin $on")
                Checker.check(
                    when (pin) {
                        Pin.Out1 -> gpioPort.setPin1(on)
                        Pin.Out2 -> gpioPort.setPin2(on)
                    }
                )
            }
            .delay(if (on) sleepAfterOn else sleepAfterOff, TimeUnit.MILLISECONDS)
    }

    override fun setSleepAfterPowerOn(millis: Long) {
        sleepAfterOn = millis
    }

    override fun setSleepAfterPowerOff(millis: Long) {
        sleepAfterOff = millis
    }

    override fun release() {
        GpioPort.GpioManager.get().close()
    }

    /**
     * External port outputs
     */
    enum class Pin {
        Out1,
        Out2
    }

    companion object {
        private const val TAG = "ConeGpioDescriptor"
    }
}
