// Stand-in for the C-One V2 framework's android.net.EthernetManager; see the class comment.
package android.net;

import android.content.Context;

/**
 * Stand-in for the C-One V2 framework's android.net.EthernetManager, the "ethernet" system
 * service there: the public class plus the vendor members the SDK reaches by name. Ethernet state
 * 2 is enabled and 1 disabled, cradle state 6 is enabled and 5 disabled; each state is kept as
 * given.
 */
public class VendorEthernetManager extends EthernetManager {

    private int ethernetState = 1;
    private int cradleState = 5;

    public VendorEthernetManager(Context context) {
        super(context, null);
    }

    public synchronized void setEthernetEnabled(int state) {
        ethernetState = state;
    }

    public synchronized boolean isEthernetEnabled() {
        return ethernetState == 2;
    }

    public synchronized void setEthernetCradleEnabled(int state) {
        cradleState = state;
    }

    public synchronized boolean isEthernetCradleEnabled() {
        return cradleState == 6;
    }
}
