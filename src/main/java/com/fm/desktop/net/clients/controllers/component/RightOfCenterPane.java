/*
 * Builds a right-side JavaFX panel that stacks a track list, a download progress area and a volume
 * controls pane in one vertical box, separated by fixed-height spacer panes. Construction goes
 * through createInstance and must run off the visual thread; init builds the whole child tree once
 * and keeps the child panes in fields. Most public methods check they are off the visual thread
 * and then forward to a child pane if it exists. The volume pane gets a wrap/unwrap callback that
 * removes the track list group from the outer box or puts it back just above the volume container.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.core.ProgressEventParam;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.net.clients.core.interfaces.WrapUnWrapPaneAction;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class RightOfCenterPane extends AnchorPane {

    private static final String TAG = RightOfCenterPane.class.getName();

    /**
     * Used for all four anchors of vBoxCont, so the outer box fills this pane edge to edge.
     */
    private static final double HBOX_CONT_ANCHOR = 0d;

    /**
     * Spacer heights: 30 sits above the track list group, and 15 sits between the track list and
     * the download container.
     */
    private static final double BEFORE_TRACKS_LIST_PANE_HEIGHT = 30d;
    private static final double AFTER_TRACKS_LIST_PANE_HEIGHT = 15d;

    /**
     * 35 closes the outer box after the volume container, and 50 follows the download container
     * inside the track list group.
     */
    private static final double BEFORE_END_OF_PANE_HEIGHT = 35d;
    private static final double AFTER_DOWNLOAD_INFO_PANE_CONT_HEIGHT = 50d;

    public static final double DEFAULT_MIN_MAX_WIDTH = 656d;

    public static final double VOLUME_MANAGE_MAIN_PANE_TOP_BOTTOM_ANCHOR = 0d;
    public static final double VOLUME_MANAGE_MAIN_PANE_RIGHT_ANCHOR = 17d;
    public static final double VOLUME_MANAGE_MAIN_PANE_LEFT_ANCHOR = 26d;

    private static final double DOWNLOAD_INFO_PANE_TOP_BOTTOM_ANCHOR = 0d;
    public static final double DOWNLOAD_INFO_PANE_LEFT_ANCHOR = 26d;
    public static final double DOWNLOAD_INFO_PANE_RIGHT_ANCHOR = 17d;

    /**
     * Stays null until init finishes, which is why the wrap/unwrap callback checks it.
     */
    private VBox vBoxCont = null;

    private VBox trackListGroupVBox;
    private TracksListPane tracksListPane;

    private AnchorPane downloadInfoPaneCont;
    private DownloadInfoPane downloadInfoPane;

    private AnchorPane volumeManageMainPaneCont;
    private VolumeManageMainPane volumeManageMainPane;

    private WrapUnWrapPaneAction wrapUnWrapPaneAction;
    private DefaultStatePane defaultStatePane;

    /**
     * Clears this pane's own stylesheets, registers the stylesheet through StyleController and
     * tags the pane with the root-pane-rocp class.
     */
    public static RightOfCenterPane createInstance(DefaultStatePane _defaultStatePane) throws Throwable {
        ThreadType.checkNoVisualThread();

        RightOfCenterPane rightOfCenterPane = new RightOfCenterPane(_defaultStatePane);
        rightOfCenterPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/rightOfCenterPane.css");
        rightOfCenterPane.getStyleClass().add("root-pane-rocp");
        return rightOfCenterPane;
    }

    private RightOfCenterPane(DefaultStatePane _defaultStatePane) throws Throwable {

        init(_defaultStatePane);
    }

    /**
     * defaultStatePane must be assigned before the child tree is built, because
     * createTrackListGroupVBox passes it to TracksListPane.createInstance.
     */
    protected void init(DefaultStatePane _defaultStatePane) throws Throwable {
        ThreadType.checkNoVisualThread();

        defaultStatePane = _defaultStatePane;

        createSettingsForMe();

        vBoxCont = createVBoxCont1FtChilds();
        getChildren().add(vBoxCont);

        getJavaFxUtilsIV().setAnchors(this, vBoxCont, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR,
                HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR);
        loadChildStyles();
    }


    private void loadChildStyles() {
        OneTrackMoverPane.loadMyStyle();
        OneTrackMoverItemPane.loadMyStyle();
    }

    /**
     * Child order is spacer(30), track list group, volume container, spacer(35); the group gets
     * Vgrow ALWAYS so it takes any spare height.
     */
    protected VBox createVBoxCont1FtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-rocp");

        vBox.getChildren().add(createVertEmptyPane(BEFORE_TRACKS_LIST_PANE_HEIGHT));

        trackListGroupVBox = createTrackListGroupVBox();
        vBox.getChildren().add(trackListGroupVBox);
        VBox.setVgrow(trackListGroupVBox, Priority.ALWAYS);

        // The callback created here reads vBoxCont and trackListGroupVBox only when it fires, so
        // building the volume container after the group is enough.
        volumeManageMainPaneCont = createVolumeManageMainPaneCont();
        vBox.getChildren().add(volumeManageMainPaneCont);

        vBox.getChildren().add(createVertEmptyPane(BEFORE_END_OF_PANE_HEIGHT));

        return vBox;
    }

    /**
     * Wraps the download pane in a container with zero top/bottom anchors and 26/17 side insets,
     * matching the volume pane's insets.
     */
    protected AnchorPane createDownloadInfoPaneContFtChilds() throws Throwable {
        AnchorPane result = getJavaFxUtilsIV().overrideStyle(new AnchorPane(), "download-info-pane-cont-rocp");
        downloadInfoPane = createDownloadInfoPane();
        result.getChildren().add(downloadInfoPane);

        getJavaFxUtilsIV().setAnchors(result, downloadInfoPane, DOWNLOAD_INFO_PANE_TOP_BOTTOM_ANCHOR, DOWNLOAD_INFO_PANE_RIGHT_ANCHOR,
                DOWNLOAD_INFO_PANE_TOP_BOTTOM_ANCHOR, DOWNLOAD_INFO_PANE_LEFT_ANCHOR);
        return result;
    }

    protected DownloadInfoPane createDownloadInfoPane() throws Throwable {
        ThreadType.checkNoVisualThread();

        DownloadInfoPane downloadInfoPaneLoc = DownloadInfoPane.createInstance();
        return downloadInfoPaneLoc;
    }

    /**
     * Holds tracksListPane (which grows), spacer(15), the download container and spacer(50); since
     * the download container lives inside this group, removing the group also removes the download
     * area.
     */
    protected VBox createTrackListGroupVBox() throws Throwable {

        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "track-list-group-vbox-rocp");
        tracksListPane = TracksListPane.createInstance(defaultStatePane);
        vBox.getChildren().add(tracksListPane);
        VBox.setVgrow(tracksListPane, Priority.ALWAYS);

        vBox.getChildren().add(createVertEmptyPane(AFTER_TRACKS_LIST_PANE_HEIGHT));

        downloadInfoPaneCont = createDownloadInfoPaneContFtChilds();
        vBox.getChildren().add(downloadInfoPaneCont);

        vBox.getChildren().add(createVertEmptyPane(AFTER_DOWNLOAD_INFO_PANE_CONT_HEIGHT));

        return vBox;
    }

    protected AnchorPane createVolumeManageMainPaneCont() throws Throwable {
        AnchorPane container = getJavaFxUtilsIV().overrideStyle(new AnchorPane(), "volume-manage-main-pane-cont");
        // Stored in a field as well as handed to the volume pane.
        wrapUnWrapPaneAction = createWrapUnWrapPaneAction();
        volumeManageMainPane = VolumeManageMainPane.createInstance(wrapUnWrapPaneAction);
        container.getChildren().add(volumeManageMainPane);

        getJavaFxUtilsIV().setAnchors(container, volumeManageMainPane, VOLUME_MANAGE_MAIN_PANE_TOP_BOTTOM_ANCHOR,
                VOLUME_MANAGE_MAIN_PANE_RIGHT_ANCHOR, VOLUME_MANAGE_MAIN_PANE_TOP_BOTTOM_ANCHOR, VOLUME_MANAGE_MAIN_PANE_LEFT_ANCHOR);
        return container;
    }

    protected WrapUnWrapPaneAction createWrapUnWrapPaneAction() {
        WrapUnWrapPaneAction wrapUnWrapPaneActionLoc = new WrapUnWrapPaneAction() {

            @Override
            public void onWrapUnWrapPaneClickedAsSafe(boolean needToWrap) {
                // Guards against the callback firing before init has assigned both boxes.
                if (vBoxCont != null && trackListGroupVBox != null) {
                    // either put the track list group back just above the volume pane, or take it out
                    if (needToWrap) {
                        // Example: after removal the children are spacer(30), volume container,
                        // spacer(35), so the index is 1 and inserting there restores the original
                        // order.
                        int volumeManageMainPaneContIndex = vBoxCont.getChildren().indexOf(volumeManageMainPaneCont);
                        vBoxCont.getChildren().add(volumeManageMainPaneContIndex, trackListGroupVBox);
                    } else {
                        vBoxCont.getChildren().remove(trackListGroupVBox);
                    }
                }
            }
        };
        return wrapUnWrapPaneActionLoc;
    }

    /**
     * Width 1 and the given height are applied to min, pref and max, so the spacer keeps a fixed
     * height and does not stretch.
     */
    protected Pane createVertEmptyPane(double height) throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-rocp");
        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, 1d, height);
        return pane;
    }

// for other from outer

    public void repaintMe() throws Throwable {
        // Only the volume pane is repainted; the track list and download panes are not touched.
        ThreadType.checkNoVisualThread();

        if (volumeManageMainPane != null) {
            volumeManageMainPane.repaintMe();
        }
    }

    public void startResize() throws Throwable {
        ThreadType.checkNoVisualThread();

    }

    public void updatePlayerPosition(long totalPlayerPositionInMs, long mediaPlayerTotalDurationInMs) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (tracksListPane != null) {
            tracksListPane.updatePlayerPosition(totalPlayerPositionInMs, mediaPlayerTotalDurationInMs);
        }
    }

    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (tracksListPane != null) {
            tracksListPane.updatePlayerInfo(playerInfo);
        }
    }

    /**
     * Progress details reach the download pane only when showing; when hiding, only the
     * container's visibility changes.
     */
    public void showOrHideProgressInfo(ProgressEventParam progressEventParam, boolean showProgress) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (showProgress && downloadInfoPane != null) {
            downloadInfoPane.showProgressInfo(progressEventParam);
        }

        if (downloadInfoPaneCont != null) {

            // Visibility is set on the JavaFX thread and this call waits for it. Because only
            // visibility changes, the hidden container still takes its layout space.
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(()-> downloadInfoPaneCont.setVisible(showProgress));
        }
    }

    /**
     * Forwards the sound option refresh to the volume pane only.
     */
    public void updateSoundOptionsAtForms() throws Throwable {
        ThreadType.checkNoVisualThread();

        if (volumeManageMainPane != null) {
            volumeManageMainPane.updateSoundOptionsAtForms();
        }
    }

    /**
     * Delegates the main queue total refresh to the track list pane, still from this background
     * thread.
     */
    public void updateTotalMainQueueInFormsInBackThread() throws Throwable {
        ThreadType.checkNoVisualThread();

        if (tracksListPane != null) {
            tracksListPane.updateTotalMainQueueInFormsInBackThread();
        }
    }

// modules

    protected void createSettingsForMe() {

        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {

        return JavaFxUtilsIVWrapper.getInstance();
    }

    protected static ThreadUtils getThreadUtils() {

        return ThreadUtils.getInstance();
    }

    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

    protected IAppLogger getAppLogger() {
        return Provider.getAppLogger();
    }
}
