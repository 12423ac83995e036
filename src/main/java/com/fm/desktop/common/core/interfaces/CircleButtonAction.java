/*
 * Work run for a round button with the mouse event that triggered it; it may throw any Throwable.
 */
package com.fm.desktop.common.core.interfaces;

import com.fm.desktop.common.controllers.component.CircleButton;
import javafx.scene.input.MouseEvent;

@FunctionalInterface
public interface CircleButtonAction {
    void perform(CircleButton button, MouseEvent event) throws Throwable;
}
