/*
 * Builds the central area of the default state. A row holds a 26 px spacer, a left pane that grows
 * with the row, another spacer, a divider and a right pane at least 656 px wide, and a version
 * label sits at a fixed spot above the row. The factory attaches the stylesheet and replaces the
 * style classes with one root class. Each public method checks that it runs off the JavaFX thread
 * and forwards the call to one or both child panes. repaintMe splits the current width between the
 * two panes before asking each to repaint.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.BuildConfigHelper;
import com.fm.core.MainViewPlayerInfo;
import com.fm.core.ProgressEventParam;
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
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;

public class CenterPaneOfDefaultStatePane extends AnchorPane {

    private static final String TAG = CenterPaneOfDefaultStatePane.class.getName();

    private static final double HBOX_CONT1_ANCHOR = 0;

    private static final double VERSION_LABEL_X = 30;
    private static final double VERSION_LABEL_Y = 20;

    /**
     * Must be called off the JavaFX thread. Unlike CenterPaneToEnterKey, it clears the style
     * classes before adding its root class, so root-pane-cdosp is the only one left.
     */
    public static CenterPaneOfDefaultStatePane createInstance(DefaultStatePane defaultStatePane) throws Throwable {
        ThreadType.checkNoVisualThread();

        CenterPaneOfDefaultStatePane centerPaneOfDefaultStatePane = new CenterPaneOfDefaultStatePane(defaultStatePane);
        centerPaneOfDefaultStatePane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/centerPaneOfDefaultStatePane.css");
        centerPaneOfDefaultStatePane.getStyleClass().clear();
        centerPaneOfDefaultStatePane.getStyleClass().add("root-pane-cdosp");

        return centerPaneOfDefaultStatePane;
    }

    private HBox hBoxCont = null;

    //-----------------------------------------------------

    private LeftOfCenterPane leftOfCenterPane;

    private RightOfCenterPane rightOfCenterPane;

    //-----------------------------------------------------

    private DefaultStatePane defaultStatePane;

    //-----------------------------------------------------

    private Label versionLabel;

    private CenterPaneOfDefaultStatePane(DefaultStatePane defaultStatePane) throws Throwable {
        init(defaultStatePane);
    }

    /**
     * defaultStatePane is stored before the row is built, because RightOfCenterPane.createInstance
     * receives it there; swapping these steps would pass null.
     */
    @SuppressWarnings("all")
    protected void init(DefaultStatePane defaultStatePaneWrapper) throws Throwable {
        ThreadType.checkNoVisualThread();

        //-----------------------------------------------------

        this.defaultStatePane = defaultStatePaneWrapper;

        //-----------------------------------------------------

        createSettingsForMe();

        //-----------------------------------------------------

        hBoxCont = createHBoxCont1FtChilds();
        getChildren().add(hBoxCont);

        //-----------------------------------------------------

        versionLabel = createVersionLabel();
        // The label is added after the row, so it draws over it; it is not anchored and keeps its
        // fixed layout position.
        getChildren().add(versionLabel);

        //-----------------------------------------------------

        getJavaFxUtilsIV().setAnchors(this, hBoxCont, HBOX_CONT1_ANCHOR, HBOX_CONT1_ANCHOR, HBOX_CONT1_ANCHOR, HBOX_CONT1_ANCHOR);
    }

    //-----------------------------------------------------

    private Label createVersionLabel() throws Throwable {
        // Shows the build version name from BuildConfigHelper, placed 30 px from the left and 20
        // px from the top.
        Label label = getJavaFxUtilsIV().overrideStyle(new Label(BuildConfigHelper.getInstance().getVersionName()), "version-label-cdosp");
        //-----------------------------------------------------
        label.setLayoutX(VERSION_LABEL_X);
        label.setLayoutY(VERSION_LABEL_Y);

        return label;
    }

    //-----------------------------------------------------

    protected HBox createHBoxCont1FtChilds() throws Throwable {
        final HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-cpodsp");
        //-----------------------------------------------------

        hBox.getChildren().add(createEmptyPane(26));

        leftOfCenterPane = LeftOfCenterPane.createInstance();
        hBox.getChildren().add(leftOfCenterPane);
        // Only the left pane grows with the row; the right pane keeps its preferred width until
        // repaintMe changes it.
        HBox.setHgrow(leftOfCenterPane, Priority.ALWAYS);

        hBox.getChildren().add(createEmptyPane(26));

        //-----------------------------------------------------

        hBox.getChildren().add(getJavaFxUtilsIV().overrideStyle(new Pane(), "vert-white-line-divider-cdosp"));

        //-----------------------------------------------------

        rightOfCenterPane = RightOfCenterPane.createInstance(defaultStatePane);
        // The 656 px minimum stays in force; repaintMe later changes only the preferred width.
        rightOfCenterPane.setMinWidth(656);
        rightOfCenterPane.setPrefWidth(656);
        hBox.getChildren().add(rightOfCenterPane);

        return hBox;
    }

    /**
     * Fixes the width by setting min, pref and max to the same value; the height is left to the
     * row.
     */
    protected Pane createEmptyPane(double width) throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-cdosp");

        pane.setMinWidth(width);
        pane.setPrefWidth(width);
        pane.setMaxWidth(width);

        return pane;
    }

    //-----------------------------------------------------

    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();

        //-----------------------------------------------------
        //Перерисовка размера дочерних блоков.

        double halfWidth = getLayoutBounds().getWidth() / 2;

        // Example: a width of 1600 gives halfWidth 800, so the left pane prefers 800 - 26 - 26 =
        // 748 px to allow for its two spacers, and the right pane prefers 800.
        if (leftOfCenterPane != null) {
            double rightPaneWidth = halfWidth - 26 - 26;
            leftOfCenterPane.setPrefWidth(rightPaneWidth);
        }

        if (rightOfCenterPane != null) {
            rightOfCenterPane.setPrefWidth(halfWidth);
        }

        //-----------------------------------------------------
        //Перерисовка дочерних блоков.

        if (leftOfCenterPane != null) {
            // Sizes are set before the children repaint, so each repaint already sees its new
            // preferred width.
            leftOfCenterPane.repaintMe();
        }

        if (rightOfCenterPane != null) {
            rightOfCenterPane.repaintMe();
        }
    }

    /**
     * Only the left pane takes part in resizing.
     */
    public void startResize() throws Throwable {
        ThreadType.checkNoVisualThread();

        if (leftOfCenterPane != null) {
            leftOfCenterPane.startResize();
        }
    }

    /**
     * Position and duration go to both panes unchanged.
     */
    public void updatePlayerPosition(long position, long duration) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (leftOfCenterPane != null) {
            leftOfCenterPane.updatePlayerPosition(position, duration);
        }

        if (rightOfCenterPane != null) {
            rightOfCenterPane.updatePlayerPosition(position, duration);
        }
    }

    /**
     * Both panes get the same playerInfo, with no null check here.
     */
    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (leftOfCenterPane != null) {
            leftOfCenterPane.updatePlayerInfo(playerInfo);
        }

        if (rightOfCenterPane != null) {
            rightOfCenterPane.updatePlayerInfo(playerInfo);
        }
    }

    /**
     * Progress, sound options and queue totals concern only the right pane, so these calls go
     * there alone.
     */
    public void showOrHideProgressInfo(ProgressEventParam progressEventParam, boolean showProgress) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (rightOfCenterPane != null) {
            rightOfCenterPane.showOrHideProgressInfo(progressEventParam, showProgress);
        }
    }

    public void updateSoundOptionsAtForms() throws Throwable {
        ThreadType.checkNoVisualThread();

        if (rightOfCenterPane != null) {
            rightOfCenterPane.updateSoundOptionsAtForms();
        }
    }

    public void updateTotalMainQueueInFormsInBackThread() throws Throwable {
        ThreadType.checkNoVisualThread();

        if (rightOfCenterPane != null) {
            rightOfCenterPane.updateTotalMainQueueInFormsInBackThread();
        }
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
