/*
 * Singleton with thread helpers: a sleep that keeps interrupts, and a factory for named daemon
 * threads.
 */
package com.fm.libcore4all.utils;

import java.util.concurrent.ThreadFactory;

public class ThreadUtils {
    private static final ThreadUtils INSTANCE = new ThreadUtils();

    public static ThreadUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Sleeps; an interrupt ends the sleep early and is kept on the thread.
     */
    public void safeSleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            // Restoring the flag lets code further up the stack still see and handle the
            // interrupt.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Makes daemon threads of the name, so that background work never keeps the program alive.
     */
    public ThreadFactory daemonThreads(String name) {
        return work -> {
            // Every thread from one factory gets the same name, without a number.
            Thread thread = new Thread(work, name);
            thread.setDaemon(true);
            return thread;
        };
    }
}
