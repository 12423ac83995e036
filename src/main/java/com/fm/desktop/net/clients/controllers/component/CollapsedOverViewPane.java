/*
 * Assembles the collapsed overview screen. A VBox stacks a header, a middle box that grows and
 * holds a GusliFMCenterPane hidden at first, and a ManageCollapsedPane built from the given
 * DefaultStatePane. A version label is laid on top at a fixed position. The public update methods
 * forward data to the header or the manage pane, and do nothing when that child is null. The
 * opacity update combines video-player visibility from DefaultStatePane with the collapse state of
 * ManageCollapsedPane, and decides the opacity of the header's components and of the version
 * label.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.BuildConfigHelper;
import com.fm.core.MainViewPlayerInfo;
import com.fm.core.TotalMainQTrack;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class CollapsedOverViewPane extends AnchorPane {

    private static final String TAG = CollapsedOverViewPane.class.getName();

    private static final double VBOX_CONT_ANCHOR = 0.0;

    /**
     * The version label is positioned absolutely at (0, 86) instead of being anchored, so it
     * overlays the VBox content.
     */
    private static final double VERSION_LABEL_X = 0.0;
    private static final double VERSION_LABEL_Y = 86.0;

    /**
     * 0.5 is used only when the video player is visible and the pane is also collapsed under the
     * tongue pane. In every other case the opacity is 1.0.
     */
    private static final double OPACITY_WHEN_VIDEO_PLAYER_IS_VISIBLE = 0.5d;
    private static final double OPACITY_WHEN_VIDEO_PLAYER_IS_NOT_VISIBLE = 1.0d;

    private VBox vBoxCont;
    private HeaderForCollapsedOverViewPane headerForCollapsedOverViewPane;
    private Label versionLabel;

    private VBox vBoxForGusliFMCenterPane;
    private GusliFMCenterPane gusliFMCenterPane;
    private ManageCollapsedPane manageCollapsedPane;

    /**
     * Must be assigned before createVBoxContFtChilds runs, because
     * ManageCollapsedPane.createInstance receives it there. It is read again in
     * updateOpacityForCollapsedOverViewHeader.
     */
    protected DefaultStatePane defaultStatePane;

    public static CollapsedOverViewPane createInstance(DefaultStatePane defaultStatePane)
        throws Throwable {
        ThreadType.checkNoVisualThread();

        CollapsedOverViewPane collapsedOverViewPane = new CollapsedOverViewPane(defaultStatePane);
        collapsedOverViewPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/collapsedOverViewPane.css");
        collapsedOverViewPane.getStyleClass().add("root-pane-covp");

        return collapsedOverViewPane;
    }

    private CollapsedOverViewPane(DefaultStatePane defaultStatePane) throws Throwable {
        init(defaultStatePane);
    }

    protected void init(DefaultStatePane defaultStatePane) throws Throwable {
        ThreadType.checkNoVisualThread();

        this.defaultStatePane = defaultStatePane;

        createSettingsForMe();

        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont);


        // Added after the VBox, so the label paints above it.
        versionLabel = createVersionLabel();
        getChildren().add(versionLabel);


        // All four anchors are 0, so the VBox fills the pane, while the version label keeps its
        // own layout position.
        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    private Label createVersionLabel()
        throws Throwable {
        Label label = getJavaFxUtilsIV().overrideStyle(
            new Label(BuildConfigHelper.getInstance().getVersionName()),
            "version-label-center-pane-covp");
        label.setLayoutX(VERSION_LABEL_X);
        label.setLayoutY(VERSION_LABEL_Y);

        return label;
    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-covp");

        headerForCollapsedOverViewPane = HeaderForCollapsedOverViewPane.createInstance();
        vBox.getChildren().add(headerForCollapsedOverViewPane);

        vBoxForGusliFMCenterPane = createVBoxForGusliFMCenterPaneFtChilds();
        vBox.getChildren().add(vBoxForGusliFMCenterPane);
        // Priority.ALWAYS hands all spare height to the middle box, which pushes the manage pane
        // to the bottom.
        VBox.setVgrow(vBoxForGusliFMCenterPane, Priority.ALWAYS);

        manageCollapsedPane = ManageCollapsedPane.createInstance(defaultStatePane);
        vBox.getChildren().add(manageCollapsedPane);

        return vBox;
    }

    /**
     * Delegates to the manage pane's tongue-click handling, and does nothing if that pane is null.
     */
    public void showCompactMode() throws Throwable {
        ThreadType.checkNoVisualThread();

        if (manageCollapsedPane != null) {
            manageCollapsedPane.tonguePaneClickedProcForPublic();
        }
    }

    protected VBox createVBoxForGusliFMCenterPaneFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-for-gusli-fm-center-pane-covp");

        gusliFMCenterPane = GusliFMCenterPane.createInstance();
        // Stays hidden until showGusliFMCenterPaneAsSafe sets it visible.
        gusliFMCenterPane.setVisible(false);
        vBox.getChildren().add(gusliFMCenterPane);

        return vBox;
    }

    /**
     * Only the header and the manage pane are repainted. The center pane and version label are
     * left as they are.
     */
    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();

        if (headerForCollapsedOverViewPane != null) {
            headerForCollapsedOverViewPane.repaintMe();
        }

        if (manageCollapsedPane != null) {
            manageCollapsedPane.repaintMe();
        }
    }

    /**
     * The change to visibility is wrapped in publishInMainThreadAsSafeWithWaiting. It has no
     * checkNoVisualThread guard, unlike the other public methods.
     */
    public void showGusliFMCenterPaneAsSafe() {
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            if (gusliFMCenterPane != null) {
                gusliFMCenterPane.setVisible(true);
            }
        });
    }

    /**
     * Passes position and duration through unchanged to the manage pane.
     */
    public void updatePlayerPosition(long position, long duration) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (manageCollapsedPane != null) {
            manageCollapsedPane.updatePlayerPosition(position, duration);
        }
    }

    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (manageCollapsedPane != null) {
            manageCollapsedPane.updatePlayerInfo(playerInfo);
        }
    }

    public void updateNextTrack(TotalMainQTrack nextTrack) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (manageCollapsedPane != null) {
            manageCollapsedPane.updateNextTrack(nextTrack);
        }
    }

    public void updateAddressAndPointName(String address, String pointName)
    throws Throwable {
        ThreadType.checkNoVisualThread();

        if (headerForCollapsedOverViewPane != null) {
            headerForCollapsedOverViewPane.updateAddressAndPointName(address, pointName);
        }
    }

    public void updateOpacityForCollapsedOverViewHeader()
        throws Throwable {
        ThreadType.checkNoVisualThread();

        // Both children must exist. defaultStatePane is dereferenced here without a null check, so
        // it must be non-null by this point.
        if (headerForCollapsedOverViewPane != null && manageCollapsedPane != null) {
            boolean videoPlayerVisible = defaultStatePane.isVideoPlayerPane2023Visible();
            boolean collapsedTonguePane = manageCollapsedPane.isCollapsedUnderTonguePane();

            headerForCollapsedOverViewPane.updateOpacityForSomeComponents(videoPlayerVisible, collapsedTonguePane);
            updateOpacityForVersionLabel(videoPlayerVisible, collapsedTonguePane);
        }

    }

    private void updateOpacityForVersionLabel(boolean videoPlayerVisible, boolean collapsedUnderTonguePane)
        throws Throwable  {
        ThreadType.checkNoVisualThread();

        // The opacity is decided off the visual thread and held in a Model, so the lambda captures
        // a fixed reference. For example, visible true with collapsed false leaves it at 1.0.
        Model<Double> opacityModel = new Model<>(OPACITY_WHEN_VIDEO_PLAYER_IS_NOT_VISIBLE);

        if (videoPlayerVisible && collapsedUnderTonguePane) {
            opacityModel.setObject(OPACITY_WHEN_VIDEO_PLAYER_IS_VISIBLE);
        }

        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(
            () -> versionLabel.setOpacity(opacityModel.getObject())
        );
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
