/*
 * Shows a track name above its artist in a vertical stack that is anchored to fill the pane, with
 * a fixed-width spacer before each label. createInstance builds the pane off the visual thread and
 * attaches its stylesheet class. The constructor and any later init call both go through init,
 * which stores the two strings and then rebuilds the container's child list on the visual thread.
 * createVBoxContFtChilds and createEmptySpaceColumnsPane take the node built earlier, or null, and
 * reuse it, so the same container, spacers and labels last across calls and only the text changes.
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

public class TrackNameFtArtistPane extends AnchorPane {
    private static final String TAG = TrackNameFtArtistPane.class.getName();
    private static final double HBOX_CONT_ANCHOR = 0.0;
    /**
     * Spacer height. With the two widths below, the spacers are 10-by-1 and 35-by-1 boxes placed
     * before the labels.
     */
    private static final double EMPTY_SPACE_HEIGHT = 1.0;
    private static final double EMPTY_SPACE_WIDTH_1ST_PANE = 10.0;
    private static final double EMPTY_SPACE_WIDTH_2ST_PANE = 35.0;
    private String trackName;
    private String trackArtist;
    private VBox vBoxCont = null;
    private Pane emptySpaceBeforeTrackNameLabel;
    private Label trackNameLabel;
    private Pane emptySpaceBeforeTrackArtistLabel;
    private Label trackArtistLabel;


    /**
     * Must be called off the visual thread. Construction itself waits on the visual thread inside
     * init.
     */
    public static TrackNameFtArtistPane createInstance(
            String trackName,
            String trackArtist) throws Throwable {
        ThreadType.checkNoVisualThread();
        TrackNameFtArtistPane trackNameFtArtistPane = new TrackNameFtArtistPane(
                trackName,
                trackArtist);
        // Drops any stylesheets on this node and relies on the stylesheet registered through
        // StyleController, plus the root style class added next.
        trackNameFtArtistPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/trackNameFtArtistPane.css");
        trackNameFtArtistPane.getStyleClass().add("root-pane-track-name-ft-artist");
        return trackNameFtArtistPane;
    }


    private TrackNameFtArtistPane(
            String trackName,
            String trackArtist) throws Throwable {
        init(
                trackName,
                trackArtist);
    }

    /**
     * Can be called again to show another track. The existing container, spacers and labels are
     * reused, so a second call changes text and does not create new nodes. The pane may already be
     * shown, so the nodes change on the visual thread, and the call waits until that is done.
     */
    public void init(
            String trackName,
            String trackArtist) throws Throwable {
        ThreadType.checkNoVisualThread();
        // Both fields are set before publishing, so the visual-thread block, which reads them in
        // createVBoxContFtChilds, sees the new text.
        this.trackName = trackName;
        this.trackArtist = trackArtist;
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            createSettingsForMe();
            // On the first call vBoxCont is null and a new VBox is made. After that the same
            // instance is passed in and comes back.
            vBoxCont = createVBoxContFtChilds(vBoxCont);
            // Clearing before adding keeps exactly one child, so repeated init calls never stack a
            // second container.
            getChildren().clear();
            getChildren().add(vBoxCont);
            getJavaFxUtilsIV().setAnchors(this, vBoxCont, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR);
        });
    }

    /**
     * Rebuilds the child list in a fixed order: a 10-wide spacer, the track name, a 35-wide
     * spacer, then the artist. Each node field is reused when non-null and replaced by the value
     * overrideStyle returns, so the fields always hold the nodes that are in the box.
     */
    protected VBox createVBoxContFtChilds(
            VBox vBoxContOld) throws Throwable {
        if (vBoxContOld == null) {
            vBoxContOld = new VBox();
        }
        VBox vBox = getJavaFxUtilsIV().overrideStyle(vBoxContOld, "vbox-cont-track-name-ft-artist");
        // The reused nodes are still children from the earlier call, and JavaFX rejects adding a
        // node that is already a child of the same parent. Clearing first makes re-adding them
        // valid.
        vBox.getChildren().clear();
        {
            emptySpaceBeforeTrackNameLabel = createEmptySpaceColumnsPane(emptySpaceBeforeTrackNameLabel, EMPTY_SPACE_WIDTH_1ST_PANE);
            vBox.getChildren().add(emptySpaceBeforeTrackNameLabel);
        }
        {
            if (trackNameLabel == null) {
                trackNameLabel = new Label();
            }
            // The text comes from the field set in init. A null name is passed straight to
            // setText, with no check here.
            trackNameLabel.setText(this.trackName);
            trackNameLabel = getJavaFxUtilsIV().overrideStyle(trackNameLabel, "track-name-label-track-name-ft-artist");
            vBox.getChildren().add(trackNameLabel);
        }
        {
            emptySpaceBeforeTrackArtistLabel = createEmptySpaceColumnsPane(emptySpaceBeforeTrackArtistLabel, EMPTY_SPACE_WIDTH_2ST_PANE);
            vBox.getChildren().add(emptySpaceBeforeTrackArtistLabel);
        }
        {
            if (trackArtistLabel == null) {
                trackArtistLabel = new Label();
            }
            trackArtistLabel.setText(this.trackArtist);
            trackArtistLabel = getJavaFxUtilsIV().overrideStyle(trackArtistLabel, "track-artist-label-track-name-ft-artist");
            vBox.getChildren().add(trackArtistLabel);
        }
        return vBox;
    }

    /**
     * Reuses the given pane or creates one when it is null, then gives it the same min, pref and
     * max size of width by EMPTY_SPACE_HEIGHT.
     */
    protected Pane createEmptySpaceColumnsPane(
            Pane pane,
            double width) throws Throwable {
        if (pane == null) {
            pane = new Pane();
        }
        Pane emptySpace = getJavaFxUtilsIV().overrideStyle(pane, "empty-space-pane-track-name-ft-artist");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptySpace, width, EMPTY_SPACE_HEIGHT);
        return emptySpace;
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
