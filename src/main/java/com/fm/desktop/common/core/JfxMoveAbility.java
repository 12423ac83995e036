/*
 * Records the pointer and window positions on press, then on each drag moves the window by how far
 * the pointer has moved on screen. Example: pressed at screen 500,300 with the window at 100,50, a
 * drag to 520,310 places the window at 120,60.
 */
package com.fm.desktop.common.core;

import com.fm.desktop.common.core.interfaces.IWindowForJfxMoveAbility;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

/**
 * Pressing and dragging the node moves the window.
 */
public class JfxMoveAbility {
    private final IWindowForJfxMoveAbility window;
    private final Node node;
    private double pressScreenX;
    private double pressScreenY;
    private double pressWindowX;
    private double pressWindowY;

    public JfxMoveAbility(IWindowForJfxMoveAbility window, Node node) {
        this.window = window;
        this.node = node;
    }

    /**
     * Call once; each call adds another pair of handlers.
     */
    public void addMovingAbility() {
        node.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            pressScreenX = event.getScreenX();
            pressScreenY = event.getScreenY();
            pressWindowX = window.getX();
            pressWindowY = window.getY();
        });
        node.addEventHandler(MouseEvent.MOUSE_DRAGGED, event -> window.setPosition(
                pressWindowX + event.getScreenX() - pressScreenX,
                pressWindowY + event.getScreenY() - pressScreenY));
    }
}
