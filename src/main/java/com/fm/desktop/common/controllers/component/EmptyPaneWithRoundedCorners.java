/*
 * Creates a white AnchorPane whose fill is rounded by the given radius and whose width is always
 * fixed.
 */
package com.fm.desktop.common.controllers.component;

import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import javafx.geometry.Insets;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;

/**
 * A white pane with rounded corners; a height of -1 makes it as tall as its content.
 */
public class EmptyPaneWithRoundedCorners extends AnchorPane {

    public static EmptyPaneWithRoundedCorners createInstance(double width, double height, double radius) {
        EmptyPaneWithRoundedCorners pane = new EmptyPaneWithRoundedCorners();
        pane.setBackground(new Background(new BackgroundFill(Color.WHITE, new CornerRadii(radius), Insets.EMPTY)));
        // Any negative height, not only -1, fixes just the width, leaving the height free to
        // follow the content. Otherwise both sides are pinned, e.g. 300 by 200 stays exactly that
        // size.
        if (height < 0) {
            pane.setMinWidth(width);
            pane.setPrefWidth(width);
            pane.setMaxWidth(width);
        } else {
            JavaFxUtilsIVWrapper.getInstance().applySizeForMinPrefMax(pane, width, height);
        }
        return pane;
    }
}
