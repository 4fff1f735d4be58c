// Stand-in for the device's ethernet service; see the class comment.
package fr.norvodor.service.ethernet;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import fr.norvodor.sdk.net.ethernet.IEthernet;

/**
 * Stand-in for the device's ethernet service (action fr.norvodor.sdk.net.ethernet.BIND). Keeps
 * what it is told; the device side reads it with {@link #isEthernetEnabled()} and
 * {@link #isDockingEnabled()}.
 */
public class EthernetService extends Service {

    private static boolean ethernetEnabled;
    private static boolean dockingEnabled;

    public static synchronized boolean isEthernetEnabled() {
        return ethernetEnabled;
    }

    public static synchronized boolean isDockingEnabled() {
        return dockingEnabled;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IEthernet.Stub() {
            @Override
            public void enableEthernet(boolean enabled) {
                synchronized (EthernetService.class) {
                    ethernetEnabled = enabled;
                }
            }

            @Override
            public void enableEthernetThroughDocking(boolean enabled) {
                synchronized (EthernetService.class) {
                    dockingEnabled = enabled;
                }
            }
        };
    }
}
