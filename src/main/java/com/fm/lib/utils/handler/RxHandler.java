/*
 * Schedules one-off delayed work on a single daemon thread shared by all instances, so tasks run
 * one after another; failures are logged, not thrown.
 */
package com.fm.lib.utils.handler;

import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs work once after a delay on a background thread.
 */
public class RxHandler {
    private static final ScheduledExecutorService SCHEDULER =
            Executors.newSingleThreadScheduledExecutor(ThreadUtils.getInstance().daemonThreads("rx-handler"));

    public void postDelayed(Runnable work, long delayMs) {
        // work::run adapts the Runnable to the ThrowingRunnable the wrapper takes.
        SCHEDULER.schedule(new RunnableAsSafe(Provider.getAppLogger(), work::run), delayMs, TimeUnit.MILLISECONDS);
    }
}
