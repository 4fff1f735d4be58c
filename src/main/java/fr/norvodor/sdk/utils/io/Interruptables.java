package fr.norvodor.sdk.utils.io;

import java.util.concurrent.Semaphore;

public class Interruptables {

    private Interruptables() {
    }

    /**
     * Acquires a permit, waiting as long as needed; an interrupt ends the wait without a permit and
     * keeps the thread's interrupted flag.
     */
    public static void acquireQuietly(Semaphore semaphore) {
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
