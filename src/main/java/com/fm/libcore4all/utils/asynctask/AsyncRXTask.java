/*
 * Wraps each piece of work in a RunnableAsSafe that carries the app logger, then hands it to one
 * of two static executors. Both executors run on daemon threads.
 */
package com.fm.libcore4all.utils.asynctask;

import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.interfaces.ThrowingRunnable;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work: doInBackgroundAsSafe shares a pool, doInBackgroundHardAsSafe (player commands)
 * runs the tasks one after another in order. Errors are logged.
 */
public class AsyncRXTask {
    /**
     * The cached pool creates threads as needed and reuses idle ones, so tasks submitted here may
     * run at the same time.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(ThreadUtils.getInstance().daemonThreads("async-task"));
    /**
     * A single thread keeps submission order and never runs two hard tasks at once.
     */
    private static final ExecutorService HARD = Executors.newSingleThreadExecutor(ThreadUtils.getInstance().daemonThreads("async-hard-task"));

    public static void doInBackgroundAsSafe(ThrowingRunnable work) {
        POOL.execute(new RunnableAsSafe(Provider.getAppLogger(), work));
    }

    public static void doInBackgroundHardAsSafe(ThrowingRunnable work) {
        HARD.execute(new RunnableAsSafe(Provider.getAppLogger(), work));
    }
}
