package com.fm.libcore4all.utils;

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
            Thread.currentThread().interrupt();
        }
    }
}
