/*
 * Single-method callback contract taking one boolean flag named wrapPane.
 */
package com.fm.desktop.net.clients.core.interfaces;

public interface WrapUnWrapPaneAction {

    void onWrapUnWrapPaneClickedAsSafe(boolean wrapPane);
}
