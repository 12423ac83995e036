/*
 * Builds a static branding panel: a logo image, a 16 px spacer and one label listing the support
 * phone numbers. As with the other panes, createInstance and init run only off the JavaFX thread;
 * the tree is built in the private constructor, after which the stylesheet is registered and the
 * root class added. getPhones turns the comma-separated phone setting into a space-separated line.
 * determineMinLabelWidth estimates that line's width from its character count.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.BuildConfigHelper;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.ResourceHelper;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class LogoFmFtPhonesPane extends AnchorPane {

    private static final String TAG = LogoFmFtPhonesPane.class.getName();

    //============ style block
    private static final double VBOX_CONT_ANCHOR = 0.;

    /**
     * Resource path passed to ResourceHelper when the image view is built.
     */
    private static final String FM_IMAGE = "app/assets/images/newLogo2023.png";
    /**
     * With preserveRatio on, the image is scaled to fit within a 175 by 40 box rather than
     * stretched to exactly that size.
     */
    private static final double FM_IMAGE_VIEW_WIDTH = 175;
    private static final double FM_IMAGE_VIEW_HEIGHT = 40;

    private static final double EMPTY_PANE_WIDTH = 32.;
    private static final double EMPTY_PANE_HEIGHT = 16.;
    /**
     * Fixed per-character width used by determineMinLabelWidth. For example, 12 characters give
     * about 80 px.
     */
    private static final double ONE_SYMB_WIDTH = 6.666666666666667;

    //============ controls
    private VBox vBoxCont = null;
    private ImageView fmImageView = null;

    private Label labelPhone1;

    //****************************************
    /**
     * class utils
     */
    //***************************************

    public static LogoFmFtPhonesPane createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();

        LogoFmFtPhonesPane logoFmFtPhonesPane = new LogoFmFtPhonesPane();

        logoFmFtPhonesPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/logoFmFtPhonesPane.css");
        logoFmFtPhonesPane.getStyleClass().add("root-pane-logofm-ft-phones-pane");

        return logoFmFtPhonesPane;
    }

    private LogoFmFtPhonesPane() throws Throwable {
        init();
    }

    //****************************************
    /**
     * init and create layout
     */
    //***************************************

    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        vBoxCont = createVBoxContFtChilds();

        getChildren().add(vBoxCont);

        getJavaFxUtilsIV().setAnchors(
                                    this,
                                    vBoxCont,
                                    VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR,
                                    VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-logofm-ft-phones-pane");
        VBox vBoxInnerCont1 = createVboxInnerCont1FtChilds();
        vBox.getChildren().add(vBoxInnerCont1);

        return vBox;
    }

    protected VBox createVboxInnerCont1FtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-inner-cont1-logofm-ft-phones-pane");

        fmImageView = createFmImageView();
        vBox.getChildren().add(fmImageView);

        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-logofm-ft-phones-pane");
        // Vertical spacer, 1 px wide and 16 px tall, between the logo and the phone label.
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPane, 1, EMPTY_PANE_HEIGHT);
        vBox.getChildren().add(emptyPane);

        VBox vBoxLabelsPhones = createVBoxLabelsPhonesFtChilds();
        vBox.getChildren().add(vBoxLabelsPhones);

        return vBox;
    }

    // comma-separated support phones shown in one line, separated by spaces
    private String getPhones() {
        String phones = BuildConfigHelper.getInstance().getSupportPhone();
        // First drops any whitespace around each comma, then replaces each comma with four spaces.
        // For example, "111 , 222,333" becomes "111,222,333" and then "111    222    333".
        phones = phones.replaceAll("\\s*,\\s*", ",");
        phones = phones.replaceAll(",", "    ");
        return phones;
    }

    protected VBox createVBoxLabelsPhonesFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-labels-phones-logofm-ft-phones-pane");

        labelPhone1 = getJavaFxUtilsIV().overrideStyle(new Label(getPhones()),
                        "label-phone-logofm-ft-phones-pane");
        vBox.getChildren().add(labelPhone1);

        return vBox;
    }

    protected double determineMinLabelWidth() {
        String text = labelPhone1.getText();
        // The count includes the four-space separators, so "111    222    333" (17 characters)
        // gives about 113 px.
        double width = ONE_SYMB_WIDTH * text.length();
        return width;
    }

    protected ImageView createFmImageView() throws Throwable {
        ImageView imageView = new ImageView();
        // Clicks pass through the logo to whatever lies beneath it.
        imageView.setMouseTransparent(true);
        imageView.setPreserveRatio(true);
        imageView.setSmooth(true);
        imageView.setPickOnBounds(true);

        Image fmImageSource = ResourceHelper.getInstance().getImageFromResourceByPath(FM_IMAGE);
        imageView.setImage(fmImageSource);

        imageView.setFitWidth(FM_IMAGE_VIEW_WIDTH);
        imageView.setFitHeight(FM_IMAGE_VIEW_HEIGHT);

        return imageView;
    }

    //****************************************
    /**
     * intern/protected utils
     */
    //***************************************

    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    //**************************************
    /**
     * static methods for shortcuts
     */
    //*************************************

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
