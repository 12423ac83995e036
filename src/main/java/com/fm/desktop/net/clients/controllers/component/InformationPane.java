/*
 * Builds a panel that shows an alerts list and a statuses pane inside a rounded container, with a
 * small arrow row that can sit above or below that container. Construction runs init, which
 * creates the spacer, the arrow row and the rounded pane as fields, then lets rebuildPane place
 * them in coreVBox, so rebuildPane only works after createVBoxOuter has run. One shared pane is
 * kept by getInstance. determineCoordinates uses that pane's fixed sizes to place it in the main
 * stage root pane's coordinates so that the arrow lines up with a CircleButton.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.desktop.common.controllers.component.CircleButton;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.ResourceHelper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.geometry.Bounds;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class InformationPane extends AnchorPane {
    private final static String TAG = InformationPane.class.getName();
    private final static double VBOX_CONT_ANCHOR = 0.0;

    private static final String ARROW_UP_IMAGE = "app/assets/images/arrowUp.png";
    private static final String ARROW_DOWN_IMAGE = "app/assets/images/arrowDown.png";
    private static final double ARROW_IMAGE_VIEW_WIDTH = 10;
    private static final double ARROW_IMAGE_VIEW_HEIGHT = 6;
    private static final double EMPTY_PANE_SIZE = 6;
    private final static double ROOT_PANE_WIDTH = 567;
    private final static double EMPTY_PANE_BEFORE_ARROW_WIDTH = 314;
    private final static double ALERTS_LIST_PANE_PREF_WIDTH = 300;
    private static final double EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON = 7;
    /**
     * Width 16 and height 1, applied to the spacer panes on both sides of the alerts list.
     */
    private static final PointFM HORIZONTAL_EMPTY_PANE_SIZE = new PointFM(16, 1);

    private StatusesPane statusesPane = null;

    private VBox vBoxGlobal = null;

    private AnchorPane coreRoundedPane = null;
    private ImageView arrowImage = null;
    private Pane emptyPaneTop = null;

    private HBox hBoxWithArrow = null;
    private VBox coreVBox = null;
    /**
     * Starts false, so the first rebuildPane(true) from init passes the "already built" check and
     * fills coreVBox. A first call with false would return at once and leave the container empty.
     */
    private boolean topSided;

    public AlertsListPane alertsListPane = null;

    /**
     * Volatile, so that the unlocked first check in getInstance sees a fully assigned reference
     * written by another thread.
     */
    private static volatile InformationPane INSTANCE = null;

    /**
     * Double-checked locking. The outer null check skips the lock once the pane exists, and the
     * inner check stops two threads that both saw null from each building a pane.
     */
    public static InformationPane getInstance() throws Throwable {
        if (INSTANCE == null) {
            synchronized (InformationPane.class) {
                if (INSTANCE == null) {
                    INSTANCE = createInstance();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Clears the new pane's own stylesheet list and registers the InformationPane CSS through
     * StyleController instead, then fixes min and pref width at 567.
     */
    public static InformationPane createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();
        InformationPane pane = new InformationPane();
        pane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/InformationPane.css");

        pane.getStyleClass().add("root-pane-information");

        pane.setMinWidth(ROOT_PANE_WIDTH);
        pane.setPrefWidth(ROOT_PANE_WIDTH);

        return pane;
    }

    private InformationPane() throws Throwable {
        init();
    }

    /**
     * The order matters: createVBoxOuter must assign emptyPaneTop, hBoxWithArrow, arrowImage and
     * coreRoundedPane before rebuildPane uses them, or rebuildPane would fail on null fields.
     */
    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        coreVBox = createVBoxOuter();
        getChildren().add(coreVBox);
        // Anchors at 0 on every side, so coreVBox always fills the whole pane.
        getJavaFxUtilsIV().setAnchors(this, coreVBox, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);

        rebuildPane(true);
    }

    /**
     * Reorders the same three nodes and swaps the arrow image, and does nothing if the side is
     * unchanged. When top-sided the order is spacer, up arrow, content, and otherwise it is
     * content, down arrow, spacer. Clearing first is required, because JavaFX rejects adding a
     * node that is already in the same children list.
     */
    protected void rebuildPane(boolean topSided) throws Throwable {
        //Already built
        if (this.topSided == topSided)
            return;

        this.topSided = topSided;

        if (topSided) {
            coreVBox.getChildren().clear();
            arrowImage.setImage(ResourceHelper.getInstance().getImageFromResourceByPath(ARROW_UP_IMAGE));
            coreVBox.getChildren().add(emptyPaneTop);
            coreVBox.getChildren().add(hBoxWithArrow);
            coreVBox.getChildren().add(coreRoundedPane);
        } else {
            coreVBox.getChildren().clear();
            arrowImage.setImage(ResourceHelper.getInstance().getImageFromResourceByPath(ARROW_DOWN_IMAGE));
            coreVBox.getChildren().add(coreRoundedPane);
            coreVBox.getChildren().add(hBoxWithArrow);
            coreVBox.getChildren().add(emptyPaneTop);
        }
    }

    /**
     * Creates a global container for everything on Information Pane.
     * Its children are added later by rebuildPane.
     */
    protected VBox createVBoxOuter() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "hbox-inner-cont1-information");

        //Line before the 'hint' pane
        emptyPaneTop = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-information");
        // Fixes the spacer at 6 by 6 through min, pref and max, so it keeps a constant gap between
        // the arrow and the pane edge.
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneTop, EMPTY_PANE_SIZE, EMPTY_PANE_SIZE);

        //Hint pane
        hBoxWithArrow = createHBoxWithUpArrow();

        //Core area
        coreRoundedPane = createCoreRoundedPane();

        return vBox;
    }

    /**
     * Wraps vBoxGlobal without anchors, so the rounded pane takes its size from vBoxGlobal's own
     * preferred size.
     */
    protected AnchorPane createCoreRoundedPane() throws Throwable {
        AnchorPane anchorPane = getJavaFxUtilsIV().overrideStyle(new AnchorPane(), "anchor-pane-information");

        vBoxGlobal = createVBoxGlobal();
        anchorPane.getChildren().add(vBoxGlobal);

        return anchorPane;
    }

    protected VBox createVBoxGlobal() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "hbox-inner-cont1-information");

        //Alerts
        try {
            // A failure while building the alerts row is printed and swallowed, so the statuses
            // pane is still added. alertsListPane can then stay null.
            HBox hBoxWithAlerts = createHBoxWithAlerts();
            vBox.getChildren().add(hBoxWithAlerts);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        //Statuses
        statusesPane = StatusesPane.getInstance();
        vBox.getChildren().add(statusesPane);

        return vBox;
    }

    /**
     * Creates a HBox with alerts list and surround with empty panes on both sides
     */
    protected HBox createHBoxWithAlerts() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-inner-cont1-information");

        Pane leftSideEmptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-information");
        getJavaFxUtilsIV().applySizeForMinPrefMax(leftSideEmptyPane, HORIZONTAL_EMPTY_PANE_SIZE);
        hBox.getChildren().add(leftSideEmptyPane);

        //Alert List Pane
        alertsListPane = AlertsListPane.getInstance();
        VBox.setVgrow(alertsListPane, Priority.ALWAYS);
        hBox.getChildren().add(alertsListPane);

        Pane rightSideEmptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-information");
        getJavaFxUtilsIV().applySizeForMinPrefMax(rightSideEmptyPane, HORIZONTAL_EMPTY_PANE_SIZE);
        hBox.getChildren().add(rightSideEmptyPane);

        return hBox;
    }

    protected HBox createHBoxWithUpArrow() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-information");

        Pane emptyPaneLeft = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-information");
        // A spacer 314 wide and 0 high pushes the arrow 314 from the row's left edge.
        // determineCoordinates subtracts this same offset so that the arrow lands under or over
        // the button.
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPaneLeft, EMPTY_PANE_BEFORE_ARROW_WIDTH, 0);
        hBox.getChildren().add(emptyPaneLeft);

        arrowImage = createArrowImageView();
        hBox.getChildren().add(arrowImage);

        return hBox;
    }

    /**
     * The view is mouse transparent, so clicks reach the nodes beneath it. With preserve ratio on,
     * the image is scaled to fit inside a 10 by 6 box. It starts with the up arrow, and
     * rebuildPane swaps the image later.
     */
    protected ImageView createArrowImageView() throws Throwable {
        ImageView imageView = new ImageView();
        imageView.setMouseTransparent(true);
        imageView.setPreserveRatio(true);
        imageView.setSmooth(true);
        imageView.setPickOnBounds(true);
        Image arrowImageSource = ResourceHelper.getInstance().getImageFromResourceByPath(ARROW_UP_IMAGE);
        imageView.setImage(arrowImageSource);
        imageView.setFitWidth(ARROW_IMAGE_VIEW_WIDTH);
        imageView.setFitHeight(ARROW_IMAGE_VIEW_HEIGHT);

        return imageView;
    }

    /**
     * Maps the button's layout bounds to screen coordinates, then into the main stage root pane.
     * From those bounds it derives the pane's top-left corner. If the button is not in a scene, it
     * returns (0, 0).
     */
    public PointFM determineCoordinates(CircleButton button, boolean topSided) throws Throwable {
        ThreadType.checkNoVisualThread();

        PointFM coords = new PointFM(0, 0);

        if (button.getScene() != null) {
            Bounds buttonBounds = button.getLayoutBounds();
            Bounds screenBounds = button.localToScreen(buttonBounds);
            Bounds mainStageRootBounds = getIMainStageRootPane().screenToLocal(screenBounds);

            // Centers the arrow on the button. For a button at minX 400 with width 30, x = 400 -
            // 314 - 10/2 + 30/2 = 96, and the arrow center is then 96 + 314 + 5 = 415, the
            // button's center.
            coords.setX(mainStageRootBounds.getMinX() - InformationPane.getInstance().getEmptyPaneBeforeArrowWidth()  - InformationPane.getInstance().getArrowImageViewWidth()/2 + button.getWidth()/2);
            if (topSided) {
                // Top-sided: the pane starts right at the button's bottom edge.
                coords.setY(mainStageRootBounds.getMinY() + button.getLayoutBounds().getHeight());
            } else {
                // Bottom-sided: the pane is lifted by its fixed height of 278, a gap of 7 and the
                // current alerts height. For minY 700 and alerts 120, y = 700 - 278 - 7 - 120 =
                // 295.
                coords.setY(mainStageRootBounds.getMinY() - InformationPane.getInstance().getBasicHeightWithoutAlerts() - EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON - InformationPane.getInstance().alertsListPane.getCurrentHeight());
            }
        }
        return coords;
    }

    protected IMainStageRootPane getIMainStageRootPane() {
        return DesktopProvider.getMainWrapper().getIMainStageRootPane();
    }

    /**
     * A fixed sum of 278, not measured from the layout, so it does not follow changes to CSS or to
     * the sizes of the child panes.
     */
    public double getBasicHeightWithoutAlerts() {
        return 46 + 166 + 6 + 32 + 28;
    }

    public static double getArrowImageViewWidth() {
        return ARROW_IMAGE_VIEW_WIDTH;
    }

    public static double getEmptyPaneBeforeArrowWidth() {
        return EMPTY_PANE_BEFORE_ARROW_WIDTH;
    }

    public boolean isTopSided() {
        return topSided;
    }

    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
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
