package fr.norvodor.sdk.utils.io;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps closeables, each once however often it is added, and closes them all together.
 */
public class CloseablePool implements Closeable {
    private final Set<Closeable> pool = new LinkedHashSet<>();

    public synchronized void add(Closeable closeable) {
        pool.add(closeable);
    }

    /**
     * Closes every closeable quietly, in the order they were first added, and empties the pool.
     */
    @Override
    public void close() {
        ArrayList<Closeable> all;
        synchronized (this) {
            all = new ArrayList<>(pool);
            pool.clear();
        }
        for (Closeable c : all) {
            Closeables.closeQuietly(c);
        }
    }
}
