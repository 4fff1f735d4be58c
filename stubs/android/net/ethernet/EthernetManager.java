// Stand-in for the C-One V1 framework's android.net.ethernet.EthernetManager; see the class comment.
package android.net.ethernet;

/**
 * Stand-in for the C-One V1 framework's android.net.ethernet.EthernetManager, the "ethernet"
 * system service there. Keeps the state it is given; {@link #isEnabled()} lets the device side
 * read it back.
 */
public class EthernetManager {

    private boolean enabled;

    public synchronized void setEnabled(boolean enable) {
        enabled = enable;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }
}
