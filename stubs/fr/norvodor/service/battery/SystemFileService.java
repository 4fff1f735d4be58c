// Stand-in for the device's battery service (ISystemFile); see the class comment.
package fr.norvodor.service.battery;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import fr.norvodor.sdk.battery.ISystemFile;
import fr.norvodor.sdk.core.Defines;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's battery service (action fr.norvodor.sdk.battery.BIND). On the device
 * it reads the power-supply files named in Defines.BatteryDefines; here the device side writes
 * those files' contents with {@link #setFile}, and each call answers from them. A file never
 * written reads as empty: NaN for a number, "" for a text.
 */
public class SystemFileService extends Service {

    private static final Map<String, String> FILES = new HashMap<>();

    /**
     * Device side: the text the given power-supply file holds.
     */
    public static synchronized void setFile(String path, String content) {
        FILES.put(path, content);
    }

    public static synchronized void reset() {
        FILES.clear();
    }

    private static synchronized String read(String path) {
        String content = FILES.get(path);
        return content == null ? "" : content.trim();
    }

    private static double readNumber(String path) {
        String content = read(path);
        return content.isEmpty() ? Double.NaN : Double.parseDouble(content);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ISystemFile.Stub() {
            @Override
            public double getCapacity() {
                return readNumber(Defines.BatteryDefines.CAPACITY_PATH);
            }

            @Override
            public double getCurrent() {
                return readNumber(Defines.BatteryDefines.CURRENT_NOW_PATH);
            }

            @Override
            public double getPresent() {
                return readNumber(Defines.BatteryDefines.PRESENT_PATH);
            }

            @Override
            public double getVoltage() {
                return readNumber(Defines.BatteryDefines.VOLTAGE_NOW_PATH);
            }

            @Override
            public double getTemp() {
                return readNumber(Defines.BatteryDefines.TEMP_PATH);
            }

            @Override
            public String getHealth() {
                return read(Defines.BatteryDefines.HEALTH_PATH);
            }

            @Override
            public String getStatus() {
                return read(Defines.BatteryDefines.STATUS_PATH);
            }
        };
    }
}
