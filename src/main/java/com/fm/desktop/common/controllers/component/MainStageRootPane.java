/*
 * Keeps two layers in one AnchorPane: the screen at child index 0 and a dialog layer above it,
 * both anchored to all four edges. Every change runs on the JavaFX thread through the waiting
 * publish call, so a caller on another thread blocks until the change is done and sees its result.
 */
package com.fm.desktop.common.controllers.component;

import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.libcore4all.core.Model;
import javafx.scene.Node;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

/**
 * The main window's root: the current screen, and above it the layer of hints, popups and
 * dialogs. Every method may be called from any thread.
 */
public class MainStageRootPane extends AnchorPane implements IMainStageRootPane {
    private final Pane dialogLayer = new Pane();
    private Node screen;

    public MainStageRootPane() {
        getStyleClass().setAll("main-stage-root-pane");
        // With pickOnBounds false, clicks on empty parts of the dialog layer fall through to the
        // screen beneath; only the layer's children take them.
        dialogLayer.setPickOnBounds(false);
        getChildren().add(dialogLayer);
        setAnchors(dialogLayer);
    }

    /**
     * Puts the screen in place of the current one, under the dialog layer.
     */
    public void setScreen(Node newScreen) {
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            if (screen != null) {
                getChildren().remove(screen);
            }
            screen = newScreen;
            // Index 0 puts the new screen below the dialog layer, which was added first in the
            // constructor and must stay on top.
            getChildren().add(0, newScreen);
            setAnchors(newScreen);
        });
    }

    public Node getScreen() {
        return screen;
    }

    @Override
    public void showDialogPanel(Node node) {
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            // JavaFX rejects the same node twice in one child list, so a node already shown is
            // left alone.
            if (!dialogLayer.getChildren().contains(node)) {
                dialogLayer.getChildren().add(node);
            }
        });
    }

    @Override
    public void removeAnyChild(Node node) {
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> dialogLayer.getChildren().remove(node));
    }

    @Override
    public void removeAnyChildByClass(Class<?> nodeClass) {
        // Removes every dialog-layer child that is an instance of the class, subclasses included.
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> dialogLayer.getChildren().removeIf(nodeClass::isInstance));
    }

    @Override
    public boolean isContainsChild(Node node) {
        // A holder is needed because the lambda cannot assign a local; the waiting call sets the
        // value before it is read.
        Model<Boolean> contains = new Model<>(false);
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> contains.setObject(dialogLayer.getChildren().contains(node)));
        return contains.getObject();
    }

    private void setAnchors(Node node) {
        getJavaFxUtilsIV().setAnchors(this, node, 0, 0, 0, 0);
    }

    private static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
        return JavaFxUtilsIVWrapper.getInstance();
    }
}
