package fr.norvodor.sdk.power.impl.cone

import android.content.Context
import fr.norvodor.sdk.hdk.cone.UsbGpioPort
import fr.norvodor.sdk.power.PowerManager
import fr.norvodor.sdk.power.api.peripheral.Descriptor
import fr.norvodor.sdk.power.api.peripheral.Peripheral
import fr.norvodor.sdk.power.impl.cone.descriptors.ConeGpioDescriptor
import fr.norvodor.sdk.power.impl.cone.descriptors.UsbGpioDescriptor

enum class ConePeripheral : Peripheral {
    RFID_HID_ICLASSPROX_GPIO,
    LED1_ASKEY_CONE_GPIO,
    LED2_ASKEY_CONE_GPIO;

    /**
     * Shared by every caller of the same constant, like the access peripherals' cache.
     */
    private var cachedDescriptor: Descriptor? = null

    override fun on(context: Context) {
        PowerManager.get().powerOn(context, this)
    }

    override fun off(context: Context) {
        PowerManager.get().powerOff(context, this)
    }

    @Synchronized
    override fun getDescriptor(): Descriptor {
        val descriptor = cachedDescriptor ?: createDescriptor()
        cachedDescriptor = descriptor
        return descriptor
    }

    override fun setSleepAfterPowerOn(millis: Long): Peripheral {
        descriptor.setSleepAfterPowerOn(millis)
        return this
    }

    override fun setSleepAfterPowerOff(millis: Long): Peripheral {
        descriptor.setSleepAfterPowerOff(millis)
        return this
    }

    override fun close() {
        descriptor.release()
    }

    private fun createDescriptor(): Descriptor {
        return when (this) {
            // The iClass module sits on external USB GPIO 2 of the FTDI USB-GPIO board, as in
            // PowerUtils (Gpio.ICLASS) and powermgmt's Hid. Delays in ms after power on and off.
            RFID_HID_ICLASSPROX_GPIO -> UsbGpioDescriptor(UsbGpioPort.GPIO_2, 500, 100)

            // The tree names no pin for the LEDs: they are put on the external port's outputs
            // COUT1 and COUT2, the USB-GPIO board's four pins being taken by modules.
            LED1_ASKEY_CONE_GPIO -> ConeGpioDescriptor(ConeGpioDescriptor.Pin.Out1, 0, 0)
            LED2_ASKEY_CONE_GPIO -> ConeGpioDescriptor(ConeGpioDescriptor.Pin.Out2, 0, 0)
        }
    }
}
