/*
 * Builds the round thumb that CircleRunnerPane moves along its track: an anchor pane whose only
 * child is a VBox holding one circle of radius 16. Instances come only from createInstance,
 * because the constructor is private. createInstance lets the constructor run init, which builds
 * and anchors the children. It then clears the pane's own stylesheets, registers the thumb's CSS
 * file with StyleController and adds the root style class.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Circle;

public class CircleRunnerFtLabel extends AnchorPane {

    private static final String TAG = CircleRunnerFtLabel.class.getName();

    private static final double HBOX_CONT_ANCHOR = 0.0;
    /**
     * Public because CircleRunnerPane subtracts it to centre the thumb on an x coordinate and adds
     * it back when computing the furthest thumb position.
     */
    public static final double CIRCLE_RADIUS = 16.0;

    /**
     * Only the y value is read outside this class: CircleRunnerPane adds 32 to its 4 to get a 36
     * px top offset for its min/max labels.
     */
    public static final PointFM EMPTY_PANE_SIZE = new PointFM(4d, 4d);

    private VBox vBoxCont = null;
    private Circle circle;
    private Label currValLabel;

    public static CircleRunnerFtLabel createInstance()
        throws Throwable {
        ThreadType.checkNoVisualThread();
        CircleRunnerFtLabel circleRunnerFtLabel = new CircleRunnerFtLabel();
        // Runs after the constructor, so the styling applies to a pane whose children already
        // exist.
        circleRunnerFtLabel.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/circleRunnerFtLabel.css");
        circleRunnerFtLabel.getStyleClass().add("root-pane-crfl");
        return circleRunnerFtLabel;
    }

    private CircleRunnerFtLabel() throws Throwable {
        init();
    }

    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont);
        // All four anchors are 0, so the VBox stretches to fill the whole thumb pane.
        getJavaFxUtilsIV().setAnchors(this, vBoxCont, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR);
    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-crfl");

        // The circle keeps a fixed radius, and its colours come from the "my-circle-crfl" style
        // class.
        circle = getJavaFxUtilsIV()
            .overrideStyle(new Circle(CIRCLE_RADIUS), "my-circle-crfl");
        vBox.getChildren().add(circle);

        return vBox;
    }

    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
        return JavaFxUtilsIVWrapper.getInstance();
    }

    protected static ThreadUtils getThreadUtils() {
        return ThreadUtils.getInstance();
    }

    protected IAppLogger getAppLogger() {
        return Provider.getAppLogger();
    }


}
