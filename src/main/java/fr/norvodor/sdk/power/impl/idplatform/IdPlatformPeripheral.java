/*
 * Lists the ID-platform peripherals. Each is tied to one GenericDescriptor built with its device
 * type and its sleep in milliseconds after power on and after power off. Power requests are handed
 * with the constant to PowerManager, and the setters change that descriptor in place.
 */
package fr.norvodor.sdk.power.impl.idplatform;

import android.content.Context;

import fr.norvodor.sdk.hdk.idplatform.DeviceType;
import fr.norvodor.sdk.power.PowerManager;
import fr.norvodor.sdk.power.api.peripheral.Descriptor;
import fr.norvodor.sdk.power.api.peripheral.Peripheral;
import fr.norvodor.sdk.power.impl.idplatform.descriptors.GenericDescriptor;

/**
 * Implemented peripheral modules
 */
public enum IdPlatformPeripheral implements Peripheral {
    /**
     * Enum constants exist once per process, so a sleep time changed through a setter holds for
     * every caller until it is changed again.
     */
    BARCODE(new GenericDescriptor(DeviceType.Barcode, 300, 100)),
    RFID(new GenericDescriptor(DeviceType.Rfid, 300, 100)),
    SMARTCARD(new GenericDescriptor(DeviceType.SmartCard, 200, 100)),
    OCR(new GenericDescriptor(DeviceType.Ocr, 300, 100)),
    FINGERPRINT(new GenericDescriptor(DeviceType.FingerPrint, 300, 100)),
    /**
     * Zero on both sides means the USB host power result is returned with no added wait after it.
     */
    USB_HOST(new GenericDescriptor(DeviceType.Usb, 0, 0)),
    SAM_MKGROUP(new GenericDescriptor(DeviceType.Sam_MkGroup, 300, 100));

    private final Descriptor descriptor;

    IdPlatformPeripheral(Descriptor descriptor) {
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
