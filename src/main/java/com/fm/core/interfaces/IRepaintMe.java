/*
 * Both methods may throw any Throwable, so callers must catch and handle failures themselves.
 */
package com.fm.core.interfaces;

/**
 * A screen that lays itself out again: startResize when the window size starts to change,
 * repaintMe when it has settled. Both run off the visual thread.
 */
public interface IRepaintMe {
    void repaintMe() throws Throwable;

    void startResize() throws Throwable;
}
