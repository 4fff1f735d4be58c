package fr.norvodor.sdk.serial.api;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device nodes of the serial drivers declared in /proc/tty/drivers.
 */
public class SerialPortFinder {

    private static final String TAG = "SerialPortFinder";
    private static final String DRIVERS = "/proc/tty/drivers";

    /**
     * Device node prefixes (column 2) of the drivers whose type (last column) is "serial".
     */
    private List<String> getSerialNodePrefixes() {
        List<String> prefixes = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(DRIVERS))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] columns = line.trim().split("\\s+");
                if (columns.length >= 5 && "serial".equals(columns[columns.length - 1])) {
                    prefixes.add(columns[1]);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "getSerialNodePrefixes : " + e.toString());
        }
        return prefixes;
    }

    /**
     * Get all serial devices
     *
     * @return The paths of the device nodes served by a serial driver, e.g. /dev/ttyS0
     */
    public String[] getAllDevices() {
        List<String> devices = new ArrayList<>();
        for (String prefix : getSerialNodePrefixes()) {
            File node = new File(prefix);
            File dir = node.getParentFile();
            File[] files = dir == null ? null : dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.getAbsolutePath().startsWith(prefix)) {
                    devices.add(file.getAbsolutePath());
                }
            }
        }
        return devices.toArray(new String[0]);
    }
}
