package com.fm.lib.utils.handler;

import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.RunnableAsSafe;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work once after a delay on a background thread.
 */
public class RxHandler {
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "rx-handler");
        thread.setDaemon(true);
        return thread;
    });

    public void postDelayed(Runnable work, long delayMs) {
        SCHEDULER.schedule(new RunnableAsSafe(Provider.getAppLogger(), work::run), delayMs, TimeUnit.MILLISECONDS);
    }
}
