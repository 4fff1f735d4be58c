/*
 * Maps the id strings reported by the HAL to a fixed catalog of devices. Each constant carries a
 * device type, an interface type, a USB vendor/product id and the id strings it answers to.
 * Lookups scan the constants in declaration order and test the given string against each
 * constant's ids with CpcString.isStringInList. A match stores that string on the constant itself.
 * Because enum constants are process-wide singletons, that id is shared by every caller, and the
 * most recent lookup overwrites it. Several constants list the same id strings, so a single lookup
 * returns only the first declared match, while a list lookup returns all of them.
 */
package fr.norvodor.sdk.hdk.idplatform;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fr.norvodor.sdk.core.Defines.UsbDefines;
import fr.norvodor.sdk.utils.core.CpcString;
import fr.norvodor.sdk.utils.usb.UsbId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * List devices on Id platform
 */
public enum IdPlatformDevice {
    CBM(DeviceType.FingerPrint, InterfaceType.Usb, "CBM_USB1", "CBM_USB2", "CBM_USB3"),
    FS81H(DeviceType.FingerPrint, InterfaceType.Usb, "FS81H_USB1", "FS81H_USB2", "FS81H_USB3"),
    FS89H(DeviceType.FingerPrint, InterfaceType.Usb, "FS89H_USB1", "FS89H_USB2", "FS89H_USB3"),
    LF1(DeviceType.FingerPrint, InterfaceType.Usb, "LF1_USB1", "LF1_USB2", "LF1_USB3"),
    /**
     * MRZ, MRZ_ACCESS_IS and MRZ_ACCESS_IS_C list the same three id strings and differ only by
     * their UsbId. getDeviceFromId therefore reaches MRZ first for any of these strings.
     */
    MRZ(DeviceType.Ocr, InterfaceType.Usb, new UsbId(UsbDefines.VID_OCR_ELYCTIS, UsbDefines.PID_OCR_ELYCTIS_ID_ONE), "MRZ_USB1", "MRZ_USB2", "MRZ_USB3"),
    MRZ_ACCESS_IS(DeviceType.Ocr, InterfaceType.Usb, new UsbId(UsbDefines.VID_MRZ_ACCESS, UsbDefines.PID_MRZ_ACCESS), "MRZ_USB1", "MRZ_USB2", "MRZ_USB3"),
    MRZ_ACCESS_IS_C(DeviceType.Ocr, InterfaceType.Usb, new UsbId(UsbDefines.VID_MRZ_ACCESS_C, UsbDefines.PID_MRZ_ACCESS_C), "MRZ_USB1", "MRZ_USB2", "MRZ_USB3"),
    NEXT(DeviceType.FingerPrint, InterfaceType.Usb, "NEXT_USB1", "NEXT_USB2", "NEXT_USB3"),
    /**
     * Constants built without a UsbId go through the short constructor and get UsbId.NONE.
     */
    NEXT_SPI(DeviceType.FingerPrint, InterfaceType.Spi, "NEXT_SPI"),
    SCR_ACS(DeviceType.SmartCard, InterfaceType.Usb, new UsbId(UsbDefines.VID_SMARTCARD_ACS, UsbDefines.PID_SMARTCARD_ACS_IDPLATFORM), "SCR_USB1", "SCR_USB2", "SCR_USB3"),
    SFU_S21(DeviceType.FingerPrint, InterfaceType.Usb, new UsbId(UsbDefines.VID_FP_SUPREMA, UsbDefines.PID_FP_SUPREMA_SFU_S21), "SFU_S21_USB1", "SFU_S21_USB2", "SFU_S21_USB3"),
    BIO_MINI_SLIM_3(DeviceType.FingerPrint, InterfaceType.Usb, new UsbId(UsbDefines.VID_FP_SUPREMA, UsbDefines.PID_FP_SUPREMA_BM_SLIM_3), "FAP30_USB1", "FAP30_USB2", "FAP30_USB3"),
    TCE_Tx1(DeviceType.FingerPrint, InterfaceType.Usb, new UsbId(UsbDefines.VID_FP_UPEK, UsbDefines.PID_FP_UPEK_TCE_TX1), "TCE_Tx1_USB1", "TCE_Tx1_USB2", "TCE_Tx1_USB3"),
    TCE_Tx1_SPI(DeviceType.FingerPrint, InterfaceType.Spi, "TCE_Tx1_SPI"),
    IB_FAP50(DeviceType.FingerPrint, InterfaceType.Usb, new UsbId(UsbDefines.VID_FP_IB, UsbDefines.PID_FP_IB_FIVE0), "FAP50_USB1", "FAP50_USB2", "FAP50_USB3"),
    /**
     * The Unknown interface has no power branch in HalController.setPower, so powering this device
     * reports an error instead of calling the HAL.
     */
    NFC(DeviceType.Rfid, InterfaceType.Unknown, "NFC"),
    HID(DeviceType.Rfid, InterfaceType.Uart, "HID_UART1", "HID_UART2", "HID_UART2_VB3"),
    AD002(DeviceType.Barcode, InterfaceType.Uart, "AD002_BARCODE_UART1", "AD002_BARCODE_UART2"),
    SD_02(DeviceType.Barcode, InterfaceType.Uart, "SD_02_BARCODE_UART1", "SD_02_BARCODE_UART2"),
    /**
     * Usually built in barcode, based on decoder AU9560 in spi mode
     */
    AU9560(DeviceType.Barcode, InterfaceType.Spi, "AU9560_SPI"),
    IRIS(DeviceType.Iris, InterfaceType.Camera, "IRIS"),
    USB_HOST(DeviceType.Usb, InterfaceType.Usb, "USB_HOST"),
    /**
     * Both SAM readers answer only to "MRZ_USB3", which the three MRZ constants also list. A
     * single-device lookup of that string returns MRZ, not a SAM reader.
     */
    GEMALTO_SAM_READER(DeviceType.Sam_MkGroup, InterfaceType.Usb, new UsbId(UsbDefines.VID_SAM_GEMALTO, UsbDefines.PID_SAM_GEMALTO_IDBRIDGE_K30), "MRZ_USB3"),
    FEITIAN_SAM_READER(DeviceType.Sam_MkGroup, InterfaceType.Usb, new UsbId(UsbDefines.VID_SAM_FEITIAN_TECH, UsbDefines.PID_SAM_FEITIAN_TECH_SCR301), "MRZ_USB3"),
    ;

    private final InterfaceType interfaceType;
    private final List<String> ids;
    private final DeviceType type;
    /**
     * Empty until a lookup matches this constant. It is mutable state on a singleton, so
     * concurrent lookups on different ids overwrite each other.
     */
    private String id = "";
    private final UsbId usbId;

    IdPlatformDevice(DeviceType type, InterfaceType interfaceType, UsbId usbId, String... ids) {
        this.interfaceType = interfaceType;
        // Wrapped as unmodifiable so the catalog ids cannot be changed through this list. getIds
        // hands out array copies instead.
        this.ids = Collections.unmodifiableList(Arrays.asList(ids));
        this.type = type;
        this.usbId = usbId;
    }

    IdPlatformDevice(DeviceType type, InterfaceType interfaceType, String... ids) {
        this(type, interfaceType, UsbId.NONE, ids);
    }

    /**
     * Get Device from id
     *
     * @param id Id should be issued from {@link fr.norvodor.sdk.hdk.idplatform.system.HalController#getAllDevices()}
     * @return The correspondig device
     */
    @Nullable
    public static IdPlatformDevice getDeviceFromId(@Nullable String id) {
        if (id == null) {
            return null;
        }
        // values() follows declaration order, so the first matching constant wins. For example,
        // "MRZ_USB1" yields MRZ before MRZ_ACCESS_IS is checked.
        for (IdPlatformDevice device : IdPlatformDevice.values()) {
            if (CpcString.isStringInList(device.ids, id)) {
                // Records the matched string on the shared constant before returning it.
                // HalController later passes that id to the HAL power calls.
                return device.setId(id);
            }
        }
        return null;
    }

    /**
     * Get Devices from id
     *
     * @param id Id should be issued from {@link fr.norvodor.sdk.hdk.idplatform.system.HalController#getAllDevices()}
     * @return The corresponding devices
     */
    @NonNull
    public static List<IdPlatformDevice> getDeviceListFromId(@Nullable String id) {
        // Never null: the list is empty for a null id or when nothing matches.
        List<IdPlatformDevice> list = new ArrayList<>();
        if (id == null) {
            return list;
        }
        for (IdPlatformDevice device : IdPlatformDevice.values()) {
            // Every matching constant gets the same id. "MRZ_USB3" yields MRZ, MRZ_ACCESS_IS,
            // MRZ_ACCESS_IS_C, GEMALTO_SAM_READER and FEITIAN_SAM_READER, each with id "MRZ_USB3".
            if (CpcString.isStringInList(device.ids, id)) {
                list.add(device.setId(id));
            }
        }
        return list;
    }

    /**
     * Get id of this device
     *
     * @return Id
     */
    @NonNull
    public String getId() {
        // Returns "" until a lookup has matched this constant.
        return id;
    }

    /**
     * Package-private and returns this, so the lookups can set the id and return the constant in
     * one expression.
     */
    IdPlatformDevice setId(@NonNull String id) {
        this.id = id;
        return this;
    }

    /**
     * Get type of device
     *
     * @return Type
     */
    @NonNull
    public DeviceType getType() {
        return type;
    }

    /**
     * Ids pattern for device
     *
     * @return Ids
     */
    @NonNull
    public String[] getIds() {
        // Returns a fresh array on each call, so callers cannot alter the stored list.
        return ids.toArray(new String[0]);
    }

    /**
     * Get interface type of device
     *
     * @return Interface type
     */
    @NonNull
    public InterfaceType getInterfaceType() {
        return interfaceType;
    }

    /**
     * Get usb id of this device
     *
     * @return Usb id
     */
    @Nullable
    public UsbId getUsbId() {
        return usbId;
    }

    @Override
    @NonNull
    public String toString() {
        // Appends the last matched id, for example "MRZ [MRZ_USB2]", or "MRZ []" before any
        // lookup.
        return super.toString() + " [" + id + "]";
    }
}
