/*
 * Lists the access readers whose power is switched through GPIO pins and, for the USB readers,
 * confirmed through USB. Each constant builds its GpioDescriptor on the first getDescriptor call
 * and keeps it. The sleep setters and close act on that kept descriptor, while on and off hand the
 * constant itself to PowerManager.
 */
package fr.norvodor.sdk.power.impl.access

import android.content.Context
import fr.norvodor.sdk.power.PowerManager
import fr.norvodor.sdk.power.api.peripheral.Descriptor
import fr.norvodor.sdk.power.api.peripheral.Peripheral
import fr.norvodor.sdk.power.impl.access.descriptors.GpioDescriptor
import fr.norvodor.sdk.power.impl.access.descriptors.GpioDescriptor.Pin

enum class AccessPeripheral : Peripheral {
    RFID_ASK_UCM108_GPIO,
    FP_IB_DANNO_USB,
    RFID_HID_CK_MINI_USB,
    RFID_CAEN_R1270C_GPIO;

    /**
     * Filled lazily by getDescriptor; since enum constants are singletons, every caller of one
     * constant shares this descriptor and its sleep settings.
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
        // Synchronized so two threads cannot build separate descriptors for one constant; close
        // does not clear the cache, so the same descriptor is returned afterwards.
        val descriptor = if (cachedDescriptor != null) {
            cachedDescriptor
        } else {
            createDescriptor()
        }

        cachedDescriptor = descriptor
        return descriptor!!
    }

    /**
     * Returns this so settings can be chained, for example
     * setSleepAfterPowerOn(800).setSleepAfterPowerOff(200).
     */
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
            // Every reader switches IoEn before VccEn; the last two numbers are the milliseconds
            // waited after power on and off, and a non-null UsbId adds the USB wait.
            RFID_ASK_UCM108_GPIO -> GpioDescriptor(
                listOf(Pin.IoEn, Pin.VccEn),
                null,
                500,
                100
            )

            RFID_HID_CK_MINI_USB -> GpioDescriptor(
                listOf(Pin.IoEn, Pin.VccEn),
                Defines.RFID_HID_5127CKMINI_USB_ID, 300, 100
            )

            FP_IB_DANNO_USB -> GpioDescriptor(
                listOf(Pin.IoEn, Pin.VccEn),
                Defines.FP_IB_DANNO_USB_ID, 500, 100
            )

            RFID_CAEN_R1270C_GPIO -> GpioDescriptor(
                listOf(Pin.IoEn, Pin.VccEn),
                null,
                500,
                100
            )
        }
    }
}
