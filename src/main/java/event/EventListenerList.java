package event;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

/**
 * Listeners kept with the class they were registered under.
 */
public class EventListenerList {
    private final List<Object> pairs = new ArrayList<>();

    public synchronized <T extends EventListener> void add(Class<T> type, T listener) {
        if (listener == null) {
            return;
        }
        pairs.add(type);
        pairs.add(listener);
    }

    /**
     * Removes the last registration of listener under type, if any.
     */
    public synchronized <T extends EventListener> void remove(Class<T> type, T listener) {
        for (int i = pairs.size() - 2; i >= 0; i -= 2) {
            if (pairs.get(i) == type && pairs.get(i + 1) == listener) {
                pairs.remove(i + 1);
                pairs.remove(i);
                return;
            }
        }
    }

    /**
     * A copy of the registrations as alternating class and listener entries, oldest first.
     */
    public synchronized Object[] getListenerList() {
        return pairs.toArray();
    }
}
