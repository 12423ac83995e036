/*
 * Prints each entry as time, E or I, tag and message on standard error. An error's stack trace,
 * also on standard error, follows when one is given.
 */
package com.fm.lib.app;

import com.fm.libcore4all.core.interfaces.IAppLogger;

import java.time.LocalTime;

/**
 * Writes the program's log to standard error.
 */
public class AppLogger implements IAppLogger {

    @Override
    public void logError(String tag, String message, Throwable ex) {
        System.err.println(LocalTime.now() + " E " + tag + ": " + message);
        if (ex != null) {
            ex.printStackTrace();
        }
    }

    @Override
    public void info(String tag, String message) {
        System.err.println(LocalTime.now() + " I " + tag + ": " + message);
    }
}
