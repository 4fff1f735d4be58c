/*
 * Runs a daemon thread that sleeps 5 ms and then advances Robolectric's SystemClock by 5 ms, over
 * and over until close clears run and joins the thread.
 */
package fr.norvodor.sdk.serial;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Test helper: makes Robolectric's SystemClock follow real time, as the code's timeouts expect. */
public class RunningClock implements AutoCloseable {
    private final Thread thread;
    /**
     * volatile so the loop sees the write made by close.
     */
    private volatile boolean run = true;

    public RunningClock() {
        thread = new Thread(() -> {
            while (run) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() throws InterruptedException {
        run = false;
        thread.join();
    }
}
