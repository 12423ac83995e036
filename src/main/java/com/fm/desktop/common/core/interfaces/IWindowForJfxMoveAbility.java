/*
 * Screen coordinates of the window's top-left corner, read and set by JfxMoveAbility.
 */
package com.fm.desktop.common.core.interfaces;

/**
 * The window that dragging a header moves.
 */
public interface IWindowForJfxMoveAbility {
    double getX();

    double getY();

    void setPosition(double x, double y);
}
