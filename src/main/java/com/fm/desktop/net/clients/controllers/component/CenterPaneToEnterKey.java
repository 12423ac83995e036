/*
 * Builds the screen area for entering a license key: a LicenseKeyPane nested in a VBox inside an
 * HBox anchored to all edges, with the build version label at a fixed spot over it. Construction
 * and the factory run off the JavaFX thread, and afterwards the other methods forward to the
 * LicenseKeyPane created during init.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.BuildConfigHelper;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class CenterPaneToEnterKey extends AnchorPane {

    private static final String TAG = CenterPaneToEnterKey.class.getName();

    private static final double HBOX_CONT1_ANCHOR = 0;

    private static final double VERSION_LABEL_X = 30;
    private static final double VERSION_LABEL_Y = 20;

    /**
     * Must be called off the JavaFX thread. It clears the pane's stylesheets, registers this
     * screen's stylesheet through StyleController and adds the root style class without clearing
     * existing classes.
     */
    public static CenterPaneToEnterKey createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();

        //-----------------------------------------------------

        final CenterPaneToEnterKey centerPaneToEnterKey = new CenterPaneToEnterKey();
        centerPaneToEnterKey.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/centerPaneToEnterKey.css");
        centerPaneToEnterKey.getStyleClass().add("root-pane-center-pane-to-enter-key");
        return centerPaneToEnterKey;
    }

    private HBox hBoxCont1 = null;
    private VBox vBoxCont2 = null;
    private LicenseKeyPane licenseKeyPane = null;

    //-----------------------------------------------------

    private Label versionLabel;

    private CenterPaneToEnterKey() throws Throwable {
        init();
    }

    /**
     * The row is added first and the version label second, so the label draws over the row; only
     * the row is anchored to the edges.
     */
    @SuppressWarnings("all")
    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        //-----------------------------------------------------

        createSettingsForMe();

        //-----------------------------------------------------

        hBoxCont1 = createHBoxCont1FtChilds();
        getChildren().add(hBoxCont1);

        //-----------------------------------------------------

        versionLabel = createVersionLabel();
        getChildren().add(versionLabel);

        //-----------------------------------------------------

        getJavaFxUtilsIV().setAnchors(this, hBoxCont1, HBOX_CONT1_ANCHOR, HBOX_CONT1_ANCHOR, HBOX_CONT1_ANCHOR, HBOX_CONT1_ANCHOR);
    }

    //-----------------------------------------------------

    private Label createVersionLabel() throws Throwable {

        // Shows the build version name at 30 px from the left and 20 px from the top.
        Label label = getJavaFxUtilsIV().overrideStyle(new Label(BuildConfigHelper.getInstance().getVersionName()), "version-label-center-pane-to-enter-key");
        //-----------------------------------------------------
        label.setLayoutX(VERSION_LABEL_X);
        label.setLayoutY(VERSION_LABEL_Y);

        return label;
    }

    //-----------------------------------------------------

    protected HBox createHBoxCont1FtChilds() throws Throwable {
        final HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont1-center-pane-to-enter-key");

        //-----------------------------------------------------

        vBoxCont2 = createVBoxCont2FtChilds();
        hBox.getChildren().add(vBoxCont2);

        return hBox;
    }

    /**
     * Each nesting level gets its own style class, and the license pane is created here and kept
     * for the forwarding methods.
     */
    protected VBox createVBoxCont2FtChilds() throws Throwable {
        final VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont2-center-pane-to-enter-key");

        //-----------------------------------------------------

        licenseKeyPane = LicenseKeyPane.createInstance();
        vBox.getChildren().add(licenseKeyPane);

        return vBox;
    }

    //-----------------------------------------------------

    protected void updateAlertTextLabel(String text) {
        // Forwards to licenseKeyPane, which init sets, so it is valid only after construction.
        licenseKeyPane.updateAlertTextLabel(text);
    }

    /**
     * Asks the license pane to fill in the current key, and does nothing if the pane has not been
     * built.
     */
    public void setCurrLicenseKey() {
        if (licenseKeyPane != null) {
            licenseKeyPane.setCurrLicenseKeyAsSafe();
        }
    }

    //-----------------------------------------------------

    protected void authorize() {
        // Passes authorization straight to the license pane, which must already exist.
        licenseKeyPane.authorize();
    }

    //-----------------------------------------------------

    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    //-----------------------------------------------------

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
