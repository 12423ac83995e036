/*
 * Adapts a ThrowingRunnable to Runnable so threads and executors can run it, catching every
 * Throwable, errors included, and logging it under this class's tag.
 */
package com.fm.libcore4all.core;

import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.core.interfaces.ThrowingRunnable;

/**
 * Runs the work and logs whatever it throws; never throws itself.
 */
public class RunnableAsSafe implements Runnable {
    private static final String TAG = RunnableAsSafe.class.getName();
    private final IAppLogger appLogger;
    private final ThrowingRunnable work;

    public RunnableAsSafe(IAppLogger appLogger, ThrowingRunnable work) {
        this.appLogger = appLogger;
        this.work = work;
    }

    @Override
    public void run() {
        try {
            work.run();
        } catch (Throwable ex) {
            // With a null logger the error is dropped without a trace.
            if (appLogger != null) {
                appLogger.logError(TAG, "", ex);
            }
        }
    }
}
