// Stand-in for the device's system information service; see the class comment.
package fr.norvodor.service.system;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import fr.norvodor.sdk.system.ISystemInfo;

/**
 * Stand-in for the system information part of the device's system service (action
 * fr.norvodor.service.system.info.BIND). Running with the system uid, the device's service reads
 * the serial number the build reports; this one answers with the same Build value the host sets.
 */
public class SystemInfoService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new ISystemInfo.Stub() {
            @Override
            public String getSerial() {
                return Build.getSerial();
            }
        };
    }
}
