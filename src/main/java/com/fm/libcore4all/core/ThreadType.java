/*
 * Static guards that throw IllegalStateException when the caller is on the wrong side of the
 * JavaFX application thread.
 */
package com.fm.libcore4all.core;

import javafx.application.Platform;

/**
 * Guards for the thread rule: panes are built and updated off the visual (JavaFX) thread, and
 * touch their nodes only on it.
 */
public class ThreadType {

    public static void checkNoVisualThread() throws Exception {
        if (Platform.isFxApplicationThread()) {
            throw new IllegalStateException("must not run on the visual thread");
        }
    }

    /**
     * Declared to throw Exception, though only an unchecked IllegalStateException is thrown here.
     */
    public static void checkVisualThread() throws Exception {
        if (!Platform.isFxApplicationThread()) {
            throw new IllegalStateException("must run on the visual thread");
        }
    }
}
