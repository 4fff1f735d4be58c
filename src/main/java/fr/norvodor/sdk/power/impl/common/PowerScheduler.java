package fr.norvodor.sdk.power.impl.common;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

/**
 * The one thread on which power work runs, so power requests are carried out one at a time.
 */
public class PowerScheduler {
    private static final Scheduler SCHEDULER = Schedulers.from(Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "PowerScheduler");
        t.setDaemon(true);
        return t;
    }));

    private PowerScheduler() {
    }

    public static Scheduler powerScheduler() {
        return SCHEDULER;
    }
}
