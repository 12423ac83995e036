/*
 * The layer keeps the root pane so that it can remove itself, and remembers the last popup added
 * so that a press can be tested against that popup's bounds.
 */
package com.fm.desktop.common.controllers.component;

import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

/**
 * A transparent layer over the whole window holding one popup; a click outside the popup closes
 * the layer.
 */
public class ParentForPopupPanes extends Pane {
    private final IMainStageRootPane rootPane;
    private Node popup;

    private ParentForPopupPanes(IMainStageRootPane rootPane) {
        this.rootPane = rootPane;
    }

    /**
     * With blockClicks the layer only takes clicks; else a click outside the popup closes it.
     */
    public static ParentForPopupPanes createInstance(IMainStageRootPane rootPane, boolean blockClicks) {
        ParentForPopupPanes parent = new ParentForPopupPanes(rootPane);
        parent.setStyle("-fx-background-color: transparent;");
        parent.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            // Presses inside the popup pass on. A press outside it, in the layer's own
            // coordinates, is consumed so nothing beneath reacts, and without blockClicks the
            // whole layer is removed from the root. Before any popup is added, every press passes.
            if (parent.popup != null && !parent.popup.getBoundsInParent().contains(event.getX(), event.getY())) {
                event.consume();
                if (!blockClicks) {
                    parent.rootPane.removeAnyChild(parent);
                }
            }
        });
        return parent;
    }

    public void addAnyChild(Node child, boolean removeOthers) {
        if (removeOthers) {
            // Only the last child added is tested as the popup; with removeOthers false, earlier
            // children stay but no longer count.
            getChildren().clear();
        }
        popup = child;
        getChildren().add(child);
    }
}
