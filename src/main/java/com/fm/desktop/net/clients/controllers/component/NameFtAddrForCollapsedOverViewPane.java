/*
 * Builds a compact two-line card for the collapsed overview: a name label stacked over an address
 * label inside a VBox that is anchored to all four edges of this AnchorPane. createInstance is the
 * only way in; it runs the private constructor, whose init builds the children, then clears the
 * pane's own stylesheets, registers the collapsed-pane stylesheet with StyleController and tags
 * the root with its style class. Later, updateAddressAndPointName stores both strings and hands
 * the label changes to the visual thread, so construction and updates are both expected off that
 * thread.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.VBox;

public class NameFtAddrForCollapsedOverViewPane extends AnchorPane {
    private static final String TAG = NameFtAddrForCollapsedOverViewPane.class.getName();

    /* Styles---------------- */
    // we will override style that uses by this pane inside code

    /* Other----------------- */
    private static final double VBOX_CONT_ANCHOR = 0.0;
    /**
     * Used as the min, pref and max height of the address label, so the row stays fixed at 40
     * whatever the text length; in NameFtAddrPane the same label may shrink to 20.
     */
    private static final double POINT_ADDR_LABEL_MIN_MAX_HEIGHT = 40;

    /**
     * Last values passed to updateAddressAndPointName; both start empty, matching the empty labels
     * built in createVBoxContFtChilds.
     */
    private String pointName = "";
    private String pointAddress = "";

    private VBox vBoxCont;
    private Label pointNameLabel;
    private Label pointAddrLabel;

    // ===========================================================================
    // constructor
    // ===========================================================================
    public static NameFtAddrForCollapsedOverViewPane createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();
        NameFtAddrForCollapsedOverViewPane nameFtAddrForCollapsedOverViewPane = new NameFtAddrForCollapsedOverViewPane();
        // Clearing happens after init, so it drops any sheets set directly on this pane; the
        // stylesheet path below is registered through StyleController rather than added to this
        // pane's list.
        nameFtAddrForCollapsedOverViewPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/nameFtAddrForCollapsedOverViewPane.css");
        nameFtAddrForCollapsedOverViewPane.getStyleClass().add("root-pane-for-collapsed");

        return nameFtAddrForCollapsedOverViewPane;
    }

    private NameFtAddrForCollapsedOverViewPane() throws Throwable {
        init();
    }

    // ===========================================================================
    //  init
    // ===========================================================================
    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();

        // Name label first, address label second: VBox children lay out top to bottom in insertion
        // order.
        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont);
        // All four anchors are 0, so the VBox stretches to fill the pane on every side.
        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox;
        vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-for-collapsed");

        pointNameLabel = getJavaFxUtilsIV().overrideStyle(new Label(""), "point-name-label-for-collapsed");
        vBox.getChildren().add(pointNameLabel);

        pointAddrLabel = createPointAddrLabel();
        vBox.getChildren().add(pointAddrLabel);

        return vBox;
    }

    // we create label and after that - load modified style
    protected Label createPointAddrLabel() throws Throwable {
        Label pointAddrLabelLoc;
        pointAddrLabelLoc = getJavaFxUtilsIV().overrideStyle(new Label(""), "point-addr-label-for-collapsed");
        pointAddrLabelLoc.setMinHeight(POINT_ADDR_LABEL_MIN_MAX_HEIGHT);
        pointAddrLabelLoc.setPrefHeight(POINT_ADDR_LABEL_MIN_MAX_HEIGHT);
        pointAddrLabelLoc.setMaxHeight(POINT_ADDR_LABEL_MIN_MAX_HEIGHT);
        return pointAddrLabelLoc;
    }

    // settings you want for this class
    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    // ===========================================================================
    //  public methods
    // ===========================================================================
    /**
     * Call it from a non-fx thread; the labels are updated on the fx thread.
     */
    public void updateAddressAndPointName(String address, String pointName) throws Throwable {
        ThreadType.checkNoVisualThread();
        // Inside the lambda below, pointName refers to the method parameter, which shadows the
        // field, whereas pointAddress is read from the field.
        pointAddress = address;
        this.pointName = pointName;
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            pointAddrLabel.setText(pointAddress);
            pointNameLabel.setText(pointName);
        });
    }

    // ===========================================================================
    // get-set private
    // ===========================================================================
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
