/*
 * One shared instance gathers the JavaFX helpers: anchors, style classes, fixed sizes, caching,
 * measuring, window lookup, opening links and running work on the JavaFX application thread. Both
 * publish methods go through runAsSafe, which logs any Throwable so that a failing task does not
 * end the caller. publishInMainThreadAsSafe returns at once, while the waiting form blocks until
 * the work has run. openHyperlink only logs until setHostServices has been called.
 */
package com.fm.desktop.common.core.utils;

import com.fm.desktop.common.core.StyleController;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.interfaces.ThrowingRunnable;
import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.geometry.Bounds;
import javafx.scene.CacheHint;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.stage.Window;

import java.util.concurrent.CountDownLatch;

/**
 * JavaFX helpers shared by the panes: styles, sizes, anchors and the visual thread.
 */
public class JavaFxUtilsIVWrapper {
    private static final String TAG = JavaFxUtilsIVWrapper.class.getName();
    private static final JavaFxUtilsIVWrapper INSTANCE = new JavaFxUtilsIVWrapper();
    private HostServices hostServices;

    public static JavaFxUtilsIVWrapper getInstance() {
        return INSTANCE;
    }

    public void setHostServices(HostServices hostServices) {
        this.hostServices = hostServices;
    }

    public void setAnchors(AnchorPane parent, Node child, double top, double right, double bottom, double left) {
        // Boxing each primitive anchors all four sides; to leave a side free, use the Double form
        // with null.
        setAnchors(parent, child, Double.valueOf(top), Double.valueOf(right), Double.valueOf(bottom), Double.valueOf(left));
    }

    /**
     * A null side is left free.
     */
    public void setAnchors(AnchorPane parent, Node child, Double top, Double right, Double bottom, Double left) {
        AnchorPane.setTopAnchor(child, top);
        AnchorPane.setRightAnchor(child, right);
        AnchorPane.setBottomAnchor(child, bottom);
        AnchorPane.setLeftAnchor(child, left);
    }

    /**
     * The node's style classes become exactly the given one; an empty one leaves none.
     */
    public <T extends Node> T overrideStyle(T node, String styleClass) {
        // Clearing first also removes default classes a control starts with; a Button, for
        // example, loses its button class.
        node.getStyleClass().clear();
        if (styleClass != null && !styleClass.isEmpty()) {
            node.getStyleClass().add(styleClass);
        }
        return node;
    }

    public void applySizeForMinPrefMax(Region region, PointFM size) {
        applySizeForMinPrefMax(region, size.getX(), size.getY());
    }

    /**
     * Equal min, pref and max pin the region, so layouts can neither grow nor shrink it.
     */
    public void applySizeForMinPrefMax(Region region, double width, double height) {
        region.setMinSize(width, height);
        region.setPrefSize(width, height);
        region.setMaxSize(width, height);
    }

    public void applyFastSpeed(Node node) {
        // The SPEED hint lets JavaFX reuse a cached bitmap of the node during transforms, trading
        // quality for speed.
        node.setCache(true);
        node.setCacheHint(CacheHint.SPEED);
    }

    public Pane createEmptyPane(PointFM size, String styleClass) {
        Pane pane = overrideStyle(new Pane(), styleClass);
        applySizeForMinPrefMax(pane, size);
        return pane;
    }

    /**
     * The size CSS and layout give the region, measured in a scene of its own when it is in none.
     */
    public PointFM getRealSizesWORealRepaint(Region region) {
        Model<PointFM> result = new Model<>(new PointFM(0, 0));
        publishInMainThreadAsSafeWithWaiting(() -> {
            // Only a region with neither a scene nor a parent goes into a temporary Group and
            // Scene, because adding a node to a Group takes it from its current parent. The
            // temporary scene gets every registered stylesheet so that CSS sizes apply before
            // measuring.
            if (region.getScene() == null && region.getParent() == null) {
                Group group = new Group(region);
                Scene scene = new Scene(group);
                scene.getStylesheets().addAll(StyleController.getInstance().getStylesheets());
                group.applyCss();
                group.layout();
                // Passing -1 asks for the preferred size with no constraint on the other
                // dimension.
                result.setObject(new PointFM(region.prefWidth(-1), region.prefHeight(-1)));
                // Taking the region out of the group again leaves it free to join its real parent
                // later.
                group.getChildren().remove(region);
            } else {
                region.applyCss();
                result.setObject(new PointFM(region.prefWidth(-1), region.prefHeight(-1)));
            }
        });
        // If the waiting thread is interrupted, the result can still be the 0,0 start value.
        return result.getObject();
    }

    public PointFM getActualSizesFromBoundsInParent(Node node) {
        // Bounds in the parent include transforms and effects, so a node scaled by 2 reports twice
        // its layout size.
        Bounds bounds = node.getBoundsInParent();
        return new PointFM(bounds.getWidth(), bounds.getHeight());
    }

    public Window getWindowByComponent(Node node) {
        Scene scene = node.getScene();
        // Null when the node has no scene, and also when its scene is not yet in a window.
        return scene == null ? null : scene.getWindow();
    }

    public void openHyperlink(String url) {
        Provider.getAppLogger().info(TAG, "open " + url);
        // Until setHostServices is called, the link is only logged.
        if (hostServices != null) {
            hostServices.showDocument(url);
        }
    }

    public void publishInMainThreadAsSafe(ThrowingRunnable work) {
        // Returns at once; the work runs later on the JavaFX thread, in posting order.
        Platform.runLater(() -> runAsSafe(work));
    }

    /**
     * Runs at once on the visual thread, else posts the work and waits until it has run.
     */
    public void publishInMainThreadAsSafeWithWaiting(ThrowingRunnable work) {
        // On the visual thread itself, posting and then waiting would block forever, since the
        // posted work could only run after this returns, so the work runs directly.
        if (Platform.isFxApplicationThread()) {
            runAsSafe(work);
            return;
        }
        CountDownLatch latch = new CountDownLatch(1);
        Platform.runLater(() -> {
            try {
                runAsSafe(work);
            } finally {
                // In finally so the waiter is released even if runAsSafe itself throws.
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException ex) {
            // Restores the interrupt flag; the call then returns without waiting, and the posted
            // work may still run afterwards.
            Thread.currentThread().interrupt();
        }
    }

    private void runAsSafe(ThrowingRunnable work) {
        try {
            work.run();
        } catch (Throwable ex) {
            // Logs with an empty message and swallows the error, so callers never see it.
            Provider.getAppLogger().logError(TAG, "", ex);
        }
    }

}
