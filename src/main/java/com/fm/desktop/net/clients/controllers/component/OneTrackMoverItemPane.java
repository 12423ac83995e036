/*
 * Builds one labelled row for the track mover: a 24 by 24 icon whose style class comes from the
 * OneTrackMoverItemPaneType, an 8-wide gap, and a text label that takes up the rest of the width.
 * createInstance stores the type and text through the private constructor before init runs, since
 * createHBoxWithIconAndLabel reads both fields. After construction it clears the pane's own
 * stylesheets, registers the pane's stylesheet via loadMyStyle and adds the root style class.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.net.clients.core.enums.OneTrackMoverItemPaneType;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;

public class OneTrackMoverItemPane extends AnchorPane {
    private static final String TAG = OneTrackMoverItemPane.class.getName();

    /* Styles---------------- */
    // we will override style that uses by this pane inside code

    /* Other----------------- */
    private static final double VBOX_CONT_ANCHOR = 0.0;
    /**
     * Width of the spacer between icon and label; its height is 1.
     */
    private static final double EMPTY_SPACE_BETWEEN_ICON_AND_TEXT_WIDTH = 8;

    // default width/height of the icon
    public static final PointFM ICON_DEFAULT_SIZE = new PointFM(24,24);

    private HBox hBoxOuter = null;
    private OneTrackMoverItemPaneType oneTrackMoverItemPaneType;
    private String text;

    // ===========================================================================
    // constructor
    // ===========================================================================
    public static OneTrackMoverItemPane createInstance(OneTrackMoverItemPaneType oneTrackMoverItemPaneType, String text) throws Throwable {
        ThreadType.checkNoVisualThread();
        OneTrackMoverItemPane oneTrackMoverItemPane = new OneTrackMoverItemPane(oneTrackMoverItemPaneType, text);
        oneTrackMoverItemPane.getStylesheets().clear();
        // loadMyStyle is public and static, so the same stylesheet can also be registered without
        // building a pane.
        loadMyStyle();
        oneTrackMoverItemPane.getStyleClass().add("root-one-track-mover-item-pane");

        return oneTrackMoverItemPane;
    }

    // ===========================================================================
    // load style class
    // ===========================================================================

    public static void loadMyStyle() {
        StyleController.getInstance().addNewStyleClass("/app/styles/oneTrackMoverItemPane.css");
    }

    private OneTrackMoverItemPane(OneTrackMoverItemPaneType oneTrackMoverItemPaneType, String text) throws Throwable {
        // Both fields are assigned before init, because init builds the icon and label from them.
        this.oneTrackMoverItemPaneType = oneTrackMoverItemPaneType;
        this.text = text;
        init();
    }

    // ===========================================================================
    //  init
    // ===========================================================================
    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();

        hBoxOuter = createHBoxWithIconAndLabel();
        getChildren().add(hBoxOuter);
        // Zero on all four sides makes the row fill the pane.
        getJavaFxUtilsIV().setAnchors(this, hBoxOuter, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    /**
     * Each call returns a new pane; the style class depends on the type, so a null type fails here
     * when getStyleClass is called.
     */
    public AnchorPane createIconPane() throws Throwable {
        ThreadType.checkNoVisualThread();
        AnchorPane iconPane;

        // create with specific style
        iconPane = getJavaFxUtilsIV().overrideStyle(new AnchorPane(),
                oneTrackMoverItemPaneType.getStyleClass());

        // set size
        getJavaFxUtilsIV().applySizeForMinPrefMax(iconPane, ICON_DEFAULT_SIZE.getX(), ICON_DEFAULT_SIZE.getY());

        return iconPane;
    }

    protected HBox createHBoxWithIconAndLabel() throws Throwable {
        HBox hBox;
        hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-one-track-mover-item-pane");

        // create icon and add to hbox
        AnchorPane iconPane = createIconPane();
        hBox.getChildren().add(iconPane);

        // create empty space and add to hbox
        hBox.getChildren().add(createEmptySpaceColumnsPane(EMPTY_SPACE_BETWEEN_ICON_AND_TEXT_WIDTH, 1));

        // create label and add it to hbox
        Label label = getJavaFxUtilsIV().overrideStyle(new Label(text), "label-one-track-mover-item-pane");
        // ALWAYS lets the label take all extra horizontal space in the row while the icon and
        // spacer keep fixed sizes.
        HBox.setHgrow(label, Priority.ALWAYS);
        hBox.getChildren().add(label);
        return hBox;
    }

    protected Pane createEmptySpaceColumnsPane(double width, double height) throws Throwable {
        // Min, pref and max are all set, so the spacer keeps exactly 8 by 1 when called from
        // createHBoxWithIconAndLabel.
        Pane emptySpace = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-one-track-mover-item-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptySpace, width, height);
        return emptySpace;
    }

    // settings you want for this class
    protected void createSettingsForMe() {
        // Called first in init, before the row is added, so the setting targets this pane.
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    // ===========================================================================
    // get-set private
    // ===========================================================================
    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        // Each accessor looks up the shared instance through Provider or getInstance on every call
        // rather than caching it.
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
