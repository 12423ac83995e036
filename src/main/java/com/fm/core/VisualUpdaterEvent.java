/*
 * Pairs a piece of visual work with its event type, and that type decides whether a newer event
 * may replace this one while it waits.
 */
package com.fm.core;

import com.fm.core.enums.VisualUpdaterEventType;

public class VisualUpdaterEvent {
    public final VisualUpdaterEventType type;
    public final Runnable runnable;

    public VisualUpdaterEvent(VisualUpdaterEventType type, Runnable runnable) {
        this.type = type;
        this.runnable = runnable;
    }
}
