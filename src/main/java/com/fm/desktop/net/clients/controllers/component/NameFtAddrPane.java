/*
 * Shows a point's name, a 10-pixel gap and its address in a VBox that fills this AnchorPane from
 * edge to edge. createInstance runs the private constructor, whose init builds the children, then
 * clears the pane's own stylesheets, registers nameFtAddrPane.css with StyleController and adds
 * the root style class. updateAddressAndPointName stores the new strings and, in the action handed
 * to the visual thread, picks the address label's minimum height from the address length before
 * setting both texts.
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
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class NameFtAddrPane extends AnchorPane {
    private static final String TAG = NameFtAddrPane.class.getName();

    /* Styles---------------- */
    // we will override style that uses by this pane inside code


    /* Other----------------- */
    private static final double VBOX_CONT_ANCHOR = 0.0;
    /**
     * The address label prefers and is capped at 40 but may shrink to 20;
     * updateAddressAndPointName raises the minimum to 40 for long addresses.
     */
    private static final double POINT_ADDR_LABEL_MAX_HEIGHT = 40;
    private static final double POINT_ADDR_LABEL_MIN_HEIGHT = 20;
    // addresses longer than this get the max height as min height
    private static final int POINT_ADDR_LABEL_MAX_SYMBOLS = 90;

    /**
     * Height of the spacer between the name and address labels; its width is 1.
     */
    private static final double EMPTY_PANE_HEIGHT = 10;

    private String pointName = "";
    private String pointAddress = "";

    private VBox vBoxCont;
    private Label pointNameLabel;
    private Label pointAddrLabel;

    // ===========================================================================
    // constructor
    // ===========================================================================
    public static NameFtAddrPane createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();
        NameFtAddrPane nameFtAddrPane = new NameFtAddrPane();
        nameFtAddrPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/nameFtAddrPane.css");
        nameFtAddrPane.getStyleClass().add("root-pane-nfap");

        return nameFtAddrPane;
    }

    private NameFtAddrPane() throws Throwable {
        init();
    }

    // ===========================================================================
    //  init
    // ===========================================================================
    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();

        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont);
        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox;
        vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-nfap");

        pointNameLabel = getJavaFxUtilsIV().overrideStyle(new Label(""), "point-name-label-nfap");
        vBox.getChildren().add(pointNameLabel);

        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-nfap");
        // Min, pref and max are all set, so the gap stays 1 by 10 regardless of the VBox's spare
        // room.
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPane, 1, EMPTY_PANE_HEIGHT);
        vBox.getChildren().add(emptyPane);

        pointAddrLabel = createPointAddrLabel();
        vBox.getChildren().add(pointAddrLabel);

        return vBox;
    }

    // we create label and after that - load modified style
    protected Label createPointAddrLabel() throws Throwable {
        Label pointAddrLabelLoc;
        pointAddrLabelLoc = getJavaFxUtilsIV().overrideStyle(new Label(""), "point-addr-label-nfap");
        pointAddrLabelLoc.setMinHeight(POINT_ADDR_LABEL_MIN_HEIGHT);
        // Starts with pref 40 and min 20; the min is reset on every update, so this first value
        // only holds until then.
        pointAddrLabelLoc.setPrefHeight(POINT_ADDR_LABEL_MAX_HEIGHT);
        pointAddrLabelLoc.setMaxHeight(POINT_ADDR_LABEL_MAX_HEIGHT);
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
        // address must be non-null, because the action below reads pointAddress.length().
        pointAddress = address;
        this.pointName = pointName;
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            // Example: a 91-character address sets the min height to 40 so the label cannot be
            // squeezed below that; 90 characters or fewer sets it back to 20, which also undoes an
            // earlier long address.
            if (pointAddress.length() > POINT_ADDR_LABEL_MAX_SYMBOLS) {
                pointAddrLabel.setMinHeight(POINT_ADDR_LABEL_MAX_HEIGHT);
            }
            else {
                pointAddrLabel.setMinHeight(POINT_ADDR_LABEL_MIN_HEIGHT);
            }

            pointAddrLabel.setText(pointAddress);
            // pointName here is the method parameter, which shadows the field of the same name.
            pointNameLabel.setText(pointName);
        });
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
