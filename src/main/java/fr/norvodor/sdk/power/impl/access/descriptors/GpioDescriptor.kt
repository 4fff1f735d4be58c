/*
 * Switches a peripheral's power by setting a fixed list of GPIO pins in order, then waits a
 * settling delay and, when a USB id is given, also waits for USB permission on power-up or for
 * disconnection on power-down. power builds an RxJava Single that fetches the GpioPort, maps it
 * through powerPins, delays, and optionally chains the USB step, subscribing each stage on the
 * power scheduler. The delays can be changed through the setters and are read each time power
 * builds its chain.
 */
package fr.norvodor.sdk.power.impl.access.descriptors

import android.content.Context
import fr.norvodor.sdk.hdk.access.GpioPort
import fr.norvodor.sdk.power.api.peripheral.Descriptor
import fr.norvodor.sdk.power.impl.common.PowerScheduler
import fr.norvodor.sdk.utils.Checker
import fr.norvodor.sdk.utils.core.CpcResult
import fr.norvodor.sdk.utils.debug.L
import fr.norvodor.sdk.utils.usb.UsbHelper
import fr.norvodor.sdk.utils.usb.UsbId
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * GPIO descriptor class for peripherals managed via GPIO pins
 */
class GpioDescriptor(
    private val pins: List<Pin>,
    private val usbId: UsbId? = null,
    private var sleepAfterOn: Long,
    private var sleepAfterOff: Long
) : Descriptor {

    /**
     * Both lambdas are built once, so power only chooses between them.
     */
    private val powerOnFunction = { gpioPort: GpioPort ->
        powerPins(gpioPort, true)
    }

    private val powerOffFunction = { gpioPort: GpioPort ->
        powerPins(gpioPort, false)
    }

    override fun power(context: Context, on: Boolean): Single<CpcResult.RESULT> {
        val single = GpioPort.GpioManager.get().getGpioSingle(context)
            .subscribeOn(PowerScheduler.powerScheduler())
        val powerFunction = if (on) {
            powerOnFunction
        } else {
            powerOffFunction
        }
        val result = single
            .map(powerFunction)
            .subscribeOn(PowerScheduler.powerScheduler())
            .delay(if (on) sleepAfterOn else sleepAfterOff, TimeUnit.MILLISECONDS)
        // If there's no usb to manage, return power function
        return if (usbId == null) {
            result
        } else {
            L.mt(TAG, false, "requesting permission for $usbId")
            // The value emitted here is whatever the UsbHelper call returns, replacing the pin
            // result. Power-up allows 4000 ms for permission and power-down allows 2000 ms for
            // disconnection.
            result.map {
                L.mt(TAG, false, "Devices available : " + UsbHelper.getUsbDeviceListLog(context))
                if (on) {
                    L.mt(TAG, false, "getUsbPermission for vid:" + usbId.vid + " pid:" + usbId.pid)
                    UsbHelper.getUsbPermission(context, usbId.vid, usbId.pid, 4000L, TimeUnit.MILLISECONDS)
                } else {
                    L.mt(TAG, false, "waitingForDeviceDisconnected for vid:" + usbId.vid + " pid:" + usbId.pid)
                    UsbHelper.waitingForDeviceDisconnected(
                        context, usbId.vid, usbId.pid, 2000L, TimeUnit.MILLISECONDS
                    )
                }
            }.subscribeOn(PowerScheduler.powerScheduler())
        }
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

    @Throws(CpcResult.ResultException::class)
    private fun powerPins(gpioPort: GpioPort, on: Boolean): CpcResult.RESULT {
        // By default, fails
        var result = CpcResult.RESULT.INVALID_PARAM

        for (pin in pins) {
            result = powerPin(gpioPort, pin, on)
            // Stops at the first pin that is not OK, so the pins after it in the list are left
            // unchanged.
            if (result !== CpcResult.RESULT.OK) {
                break
            }
        }
        return result
    }


    @Throws(CpcResult.ResultException::class)
    fun powerPin(gpioPort: GpioPort, pin: Pin, on: Boolean): CpcResult.RESULT {
        L.mt(TAG, false, " $pin $on")
        // A master pin is reported as OK on power-off without being switched, so it stays powered.
        if (pin.isMaster && !on) {
            L.mt(TAG, false, "Master pin! Does not power off  $pin $on")
            return CpcResult.RESULT.OK
        }
        return when (pin) {
            GpioDescriptor.Pin.VccEn -> Checker.check(gpioPort.setVccEn(on))
            GpioDescriptor.Pin.IoEn -> Checker.check(gpioPort.setIoEn(on))
            GpioDescriptor.Pin.Gpio1 -> Checker.check(gpioPort.setGpio1(on))
            GpioDescriptor.Pin.Gpio2 -> Checker.check(gpioPort.setGpio2(on))
        }
    }

    /**
     * Represents a hardware pin
     */
    enum class Pin(val isMaster: Boolean = false) {
        VccEn,
        IoEn,
        Gpio1,
        Gpio2
    }

    companion object {
        private const val TAG = "GpioDescriptor"
    }
}
