/*
 * Builds a fixed-size hint bubble and works out where to place it next to a circle button. The
 * pane stacks three things vertically: a 6-unit spacer, a row holding the arrow image shifted
 * right by arrowShift, and a rounded white pane that contains the hint label. For TOP_SIDED the
 * arrow row comes before the white pane and the up arrow is used. For any other type the row comes
 * after the white pane and the down arrow is used. Instances are created through createInstance,
 * which also attaches the stylesheet. determineCoordinates returns a top-left position in the main
 * stage's root pane, using the same constants the layout is built from.
 */
package com.fm.desktop.net.clients.controllers.component.hints;

import com.fm.desktop.common.controllers.component.CircleButton;
import com.fm.desktop.common.controllers.component.EmptyPaneWithRoundedCorners;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.interfaces.IMainStage;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.ResourceHelper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.geometry.Bounds;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class HintPane extends AnchorPane {

    private static final String TAG = HintPane.class.getName();

    private static final double VBOX_CONT_ANCHOR = 0;

    /**
     * The top spacer is EMPTY_PANE_SIZE square. Its height is also counted in getCurrentHeight.
     */
    private static final double EMPTY_PANE_SIZE = 6;

    private static final String ARROW_UP_IMAGE = "app/assets/images/arrowUp.png";
    private static final String ARROW_DOWN_IMAGE = "app/assets/images/arrowDown.png";
    /**
     * determineCoordinates halves the width to find the centre of the arrow. getCurrentHeight adds
     * the height, so a change to the arrow size has to stay in step with both methods.
     */
    private static final double ARROW_IMAGE_VIEW_WIDTH = 10;
    private static final double ARROW_IMAGE_VIEW_HEIGHT = 6;

    /**
     * The white pane has a fixed size. getCurrentHeight assumes this height and does not measure
     * the layout.
     */
    private static final double HINT_PANE_WIDTH = 267;
    private static final double HINT_PANE_HEIGHT = 71;
    private static final double HINT_PANE_BACKGROUND_RADIUS = 20;
    private static final double TEXT_TOP_ANCHOR = 16;
    private static final double TEXT_RIGHT_ANCHOR = 42;
    private static final double TEXT_BOTTOM_ANCHOR = 16;
    private static final double TEXT_LEFT_ANCHOR = 16;

    private VBox vBoxOuter = null;
    private AnchorPane whiteAnchorPane = null;
    private Label hintTextLabel;
    private ImageView arrowImage = null;

    private String hintText;
    private HintType hintType;
    private double arrowShift;




    /**
     * Clears this node's own stylesheets, then registers HintPane.css through StyleController and
     * adds the root style class that the CSS rules are written for.
     */
    public static HintPane createInstance(String label,
                                        HintType hintType,
                                        double arrowShift
                                       ) throws Throwable {
        ThreadType.checkNoVisualThread();
        HintPane instance = new HintPane(label, hintType, arrowShift);
        instance.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/HintPane.css");
        instance.getStyleClass().add("root-ss-hint-pane");
        return instance;
    }

    private HintPane(String label,
                     HintType hintType,
                     double arrowShift
              ) throws Throwable {
        // These fields must be set before init(), because createVBoxOuter and createArrowImageView
        // read hintText, hintType and arrowShift.
        this.hintText = label;
        this.hintType = hintType;
        this.arrowShift = arrowShift;
        init();
    }

    /**
     * Anchoring the outer VBox at 0 on all four sides makes it fill this pane.
     */
    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();
        vBoxOuter = createVBoxOuter();
        getChildren().add(vBoxOuter);
        getJavaFxUtilsIV().setAnchors(this, vBoxOuter, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    private VBox createVBoxOuter() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-inner-cont1-ss-hint-pane");

        Pane emptyPaneTop = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-ss-hint-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneTop, EMPTY_PANE_SIZE, EMPTY_PANE_SIZE);

        HBox hBoxWithArrow = createHBoxWithArrow();

        // The label is anchored 16 from the top, bottom and left and 42 from the right inside the
        // 267x71 rounded pane.
        whiteAnchorPane = EmptyPaneWithRoundedCorners.createInstance(HINT_PANE_WIDTH, HINT_PANE_HEIGHT, HINT_PANE_BACKGROUND_RADIUS);
        hintTextLabel = getJavaFxUtilsIV().overrideStyle(new Label(hintText), "hint-text-ss-hint-pane");
        whiteAnchorPane.getChildren().add(hintTextLabel);

        getJavaFxUtilsIV().setAnchors(whiteAnchorPane, hintTextLabel, TEXT_TOP_ANCHOR, TEXT_RIGHT_ANCHOR, TEXT_BOTTOM_ANCHOR, TEXT_LEFT_ANCHOR);

        vBox.getChildren().add(emptyPaneTop);

        // The top spacer is always first. NONE and BOTTOM_SIDED both take the else branch, so the
        // arrow is placed under the white pane.
        if (hintType == HintType.TOP_SIDED) {
            vBox.getChildren().add(hBoxWithArrow);
            vBox.getChildren().add(whiteAnchorPane);
        } else {
            vBox.getChildren().add(whiteAnchorPane);
            vBox.getChildren().add(hBoxWithArrow);
        }
        return vBox;
    }

    private HBox createHBoxWithArrow() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-ss-hint-pane");
        Pane emptyPaneLeft = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-ss-hint-pane");
        // The spacer before the arrow is sized from arrowShift, which moves the arrow right by
        // that amount. getEmptyPaneBeforeArrowWidth returns the same value for positioning.
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneLeft, arrowShift, 0);
        hBox.getChildren().add(emptyPaneLeft);

        arrowImage = createArrowImageView();
        hBox.getChildren().add(arrowImage);
        return hBox;
    }

    private ImageView createArrowImageView() throws Throwable {
        ImageView imageView = new ImageView();

        // The arrow ignores mouse events, so clicks on it reach whatever lies underneath.
        imageView.setMouseTransparent(true);
        imageView.setPreserveRatio(true);
        imageView.setSmooth(true);
        imageView.setPickOnBounds(true);

        Image arrowImageSource;
        // The image choice uses the same test as the stacking order. An up arrow goes with the
        // arrow row above the white pane, and a down arrow goes with it below.
        if (hintType == HintType.TOP_SIDED) {
            arrowImageSource = ResourceHelper.getInstance().getImageFromResourceByPath(ARROW_UP_IMAGE);
        } else {
            arrowImageSource = ResourceHelper.getInstance().getImageFromResourceByPath(ARROW_DOWN_IMAGE);
        }

        imageView.setImage(arrowImageSource);

        // Because preserveRatio is true, the image is scaled to fit inside the 10x6 box without
        // distortion.
        imageView.setFitWidth(ARROW_IMAGE_VIEW_WIDTH);
        imageView.setFitHeight(ARROW_IMAGE_VIEW_HEIGHT);

        return imageView;
    }


    /**
     * topSided is a separate parameter and is not checked against this pane's hintType. Passing a
     * value that disagrees with the type puts the pane on the wrong side of the button.
     */
    public PointFM determineCoordinates(CircleButton circleButton, boolean topSided) throws Throwable {
        ThreadType.checkNoVisualThread();
        Bounds mainStageRootBounds;
        Bounds circleButtonLocalLayoutBounds = circleButton.getLayoutBounds();
        // The bounds go from button space to screen space and then into the root pane's space.
        // This gives the button's position relative to the root no matter how deeply the button is
        // nested.
        Bounds screenBounds = circleButton.localToScreen(circleButtonLocalLayoutBounds);
        mainStageRootBounds = getMainStage().getMainStageRootPane()
                .screenToLocal(screenBounds);

        // Example: the button's minX in the root is 300, its width is 40 and arrowShift is 74.
        // Then x = 300 - 74 - 5 + 20 = 241. The arrow's left edge is at 241 + 74 = 315, so its
        // centre is at 320, which is the button's centre.
        PointFM coords = new PointFM(0, 0);
        // place the arrow tip over the horizontal center of the button
        coords.setX(mainStageRootBounds.getMinX() - getEmptyPaneBeforeArrowWidth() - getArrowImageViewWidth() / 2 + circleButton.getWidth() / 2);
        // Top-sided: the pane starts at the button's bottom edge. Otherwise it is raised by its
        // full height. For example, with minY 500 the y value is 500 - 83 = 417, so the pane's
        // bottom meets the button's top.
        if (topSided) {
            coords.setY(mainStageRootBounds.getMinY() + circleButton.getLayoutBounds().getHeight());
        } else {
            coords.setY(mainStageRootBounds.getMinY() - getCurrentHeight());
        }
        return coords;
    }

    public double getArrowImageViewWidth() {
        return ARROW_IMAGE_VIEW_WIDTH;
    }

    public double getEmptyPaneBeforeArrowWidth() {
        return arrowShift;
    }

    /**
     * 6 + 6 + 71 = 83. This is a sum of constants, not the measured height of the laid-out node.
     */
    public double getCurrentHeight() {
        return EMPTY_PANE_SIZE + ARROW_IMAGE_VIEW_HEIGHT + HINT_PANE_HEIGHT;
    }

    /**
     * This supplies the root pane that determineCoordinates converts screen bounds into.
     */
    protected IMainStage getMainStage() {
        return DesktopProvider.getMainWrapper().getIMainStage();
    }

    /**
     * Called from init before any children are added.
     */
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
