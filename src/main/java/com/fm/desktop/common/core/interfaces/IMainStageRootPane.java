/*
 * MainStageRootPane implements this interface. screenToLocal and getLayoutBounds are met by its
 * JavaFX Node methods, and the other methods act on the dialog layer only, leaving the screen
 * untouched.
 */
package com.fm.desktop.common.core.interfaces;

import javafx.geometry.Bounds;
import javafx.scene.Node;

/**
 * The main window's root: the current screen, and above it a layer for hints, popups and
 * dialogs, each placed by its layoutX/layoutY. Callable from any thread.
 */
public interface IMainStageRootPane {
    Bounds screenToLocal(Bounds screenBounds);

    Bounds getLayoutBounds();

    void showDialogPanel(Node node) throws Throwable;

    void removeAnyChild(Node node);

    void removeAnyChildByClass(Class<?> nodeClass) throws Throwable;

    boolean isContainsChild(Node node) throws Throwable;
}
