/*
 * Builds a fixed 40-pixel square round button through a factory, which registers the button
 * stylesheet and sets the base and type style classes. applyNewStyle later swaps the type class on
 * the visual thread. The hint node is only stored here, for other code to show.
 */
package com.fm.desktop.common.controllers.component;

import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.layout.AnchorPane;

/**
 * A round button; its look comes from its type's style class. It holds the hint shown on hover.
 */
public class CircleButton extends AnchorPane {
    private static final double SIZE = 40;
    private Node hintPane;

    private CircleButton() {
    }

    public static CircleButton createInstance(CircleButtonType type) {
        CircleButton button = new CircleButton();
        // StyleController keeps each sheet once, so creating many buttons does not add it again.
        StyleController.getInstance().addNewStyleClass("/app/styles/circleButton.css");
        JavaFxUtilsIVWrapper.getInstance().applySizeForMinPrefMax(button, SIZE, SIZE);
        button.setCursor(Cursor.HAND);
        // setAll leaves exactly the base class plus one type class and drops any earlier type.
        button.getStyleClass().setAll("circle-button", type.getStyleClass());
        return button;
    }

    /**
     * Switches the look; may be called from any thread.
     */
    public void applyNewStyle(CircleButtonType newType) {
        JavaFxUtilsIVWrapper.getInstance().publishInMainThreadAsSafe(
                () -> getStyleClass().setAll("circle-button", newType.getStyleClass()));
    }

    public Node getHintPane() {
        return hintPane;
    }

    public void setHintPane(Node hintPane) {
        this.hintPane = hintPane;
    }
}
