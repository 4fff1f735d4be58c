// Stand-in for the ID-Platform device's power HAL service (IHal); see the class comment.
package fr.norvodor.service.powermgmt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import fr.norvodor.sdk.hdk.idplatform.system.IHal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ID-Platform power HAL service of the device (component
 * fr.norvodor.service.powermgmt.Id2mp, bound with action fr.norvodor.service.power.IdPlatform.BIND).
 * The device side plugs device ids on a bus (usb, spi, uart); the service lists them and keeps the
 * power state of each plugged line. A line that was never plugged has no power to switch.
 */
public class Id2mp extends Service {

    public static final String USB = "usb";
    public static final String SPI = "spi";
    public static final String UART = "uart";

    private static final Map<String, List<String>> BUSES = new HashMap<>();
    private static final Map<String, Boolean> POWER = new HashMap<>();

    /**
     * Device side: a device with this id is fitted on the bus.
     */
    public static synchronized void plug(String bus, String id) {
        devices(bus).add(id);
    }

    /**
     * Device side: power state of a line, as the hardware has it.
     */
    public static synchronized boolean isPowered(String bus, String id) {
        return Boolean.TRUE.equals(POWER.get(bus + ":" + id));
    }

    public static synchronized void reset() {
        BUSES.clear();
        POWER.clear();
    }

    private static List<String> devices(String bus) {
        List<String> ids = BUSES.get(bus);
        if (ids == null) {
            ids = new ArrayList<>();
            BUSES.put(bus, ids);
        }
        return ids;
    }

    private static synchronized List<String> list(String bus) {
        return new ArrayList<>(devices(bus));
    }

    private static synchronized void setPower(String bus, String id, boolean on) {
        if (devices(bus).contains(id)) {
            POWER.put(bus + ":" + id, on);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IHal.Stub() {
            @Override
            public List<String> getUsbDeviceList() {
                return list(USB);
            }

            @Override
            public List<String> getSpiDeviceList() {
                return list(SPI);
            }

            @Override
            public List<String> getUartDeviceList() {
                return list(UART);
            }

            @Override
            public String getActiveUartDevice() {
                // The stand-in routes no uart line.
                return null;
            }

            @Override
            public void setPowerUsb(String id, boolean on) {
                setPower(USB, id, on);
            }

            @Override
            public void setPowerUart(String id, boolean on) {
                setPower(UART, id, on);
            }

            @Override
            public void setPowerSpi(String id, boolean on) {
                setPower(SPI, id, on);
            }

            @Override
            public boolean getPowerUsb(String id) {
                return isPowered(USB, id);
            }

            @Override
            public boolean getPowerUart(String id) {
                return isPowered(UART, id);
            }

            @Override
            public boolean getPowerSpi(String id) {
                return isPowered(SPI, id);
            }

            @Override
            public boolean waitingForBeingReady() {
                // The stand-in has its lines as soon as it is bound.
                return true;
            }
        };
    }
}
