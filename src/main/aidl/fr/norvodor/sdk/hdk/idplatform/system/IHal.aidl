package fr.norvodor.sdk.hdk.idplatform.system;

/**
 * ID-Platform power HAL service, bound with action fr.norvodor.service.power.IdPlatform.BIND.
 * Devices are named by the ids IdPlatformDevice lists (e.g. "MRZ_USB1", "HID_UART1").
 */
interface IHal {
    List<String> getUsbDeviceList();

    List<String> getSpiDeviceList();

    List<String> getUartDeviceList();

    String getActiveUartDevice();

    void setPowerUsb(String id, boolean on);

    void setPowerUart(String id, boolean on);

    void setPowerSpi(String id, boolean on);

    boolean getPowerUsb(String id);

    boolean getPowerUart(String id);

    boolean getPowerSpi(String id);

    boolean waitingForBeingReady();
}
