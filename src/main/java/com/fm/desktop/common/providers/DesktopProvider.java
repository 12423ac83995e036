/*
 * Holds the IMain through which other code reaches the main stage and root pane. It is null until
 * set, and volatile so background threads see it.
 */
package com.fm.desktop.common.providers;

import com.fm.desktop.common.core.interfaces.IMain;

/**
 * Where the panes reach the program's main window; the start sets it.
 */
public class DesktopProvider {
    private static volatile IMain mainWrapper;

    public static IMain getMainWrapper() {
        return mainWrapper;
    }

    public static void setMainWrapper(IMain main) {
        mainWrapper = main;
    }
}
