/*
 * Logging contract taking a tag and a message, plus the throwable for errors.
 */
package com.fm.libcore4all.core.interfaces;

public interface IAppLogger {
    void logError(String tag, String message, Throwable ex);

    void info(String tag, String message);
}
