// Stand-in for the device's SIM switch service (ISimSwitchAPI); see the class comment.
package com.evderel.simswitchservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the device's SIM switch service (action and package
 * com.evderel.simswitchservice.SimSwitchService). It keeps the active SIM slot it is told; a device
 * has slots 1 and 2 only, so any other value is ignored. Slot 1 is active when the device starts.
 */
public class SimSwitchService extends Service {

    private static int activeSim = 1;

    public static synchronized int getActive() {
        return activeSim;
    }

    public static synchronized void reset() {
        activeSim = 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ISimSwitchAPI.Stub() {
            @Override
            public void setActiveSim(int slot) {
                if (slot == 1 || slot == 2) {
                    synchronized (SimSwitchService.class) {
                        activeSim = slot;
                    }
                }
            }

            @Override
            public int getActiveSim() {
                return getActive();
            }
        };
    }
}
