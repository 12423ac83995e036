/*
 * Builds one row of a track list: a VBox holding a horizontal row (spacers, number label, track
 * name and artist pane, optional icons, a three-points menu button and a duration label), followed
 * by a fixed-height spacer and a one-pixel divider line. createInstance and the constructor both
 * run reInit, which stores the track and the list model, assigns an id and a root style class
 * chosen by queue, and rebuilds every child. Each create or add method reuses the node already
 * held in its field, so reInit can be called again to show another track. The track's queue id
 * decides which optional pieces appear and how the number label looks. Clicking the menu button
 * queues a visual update that opens a mover popup under the button; each of its four actions
 * closes the popup and asks TracksMoverForNetCli, under that model's lock, to move or delete the
 * track in the shared list model.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.TotalMainQTrack;
import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.PrivacyQueueEnum;
import com.fm.core.enums.StringKeyFm;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.desktop.common.controllers.component.ParentForPopupPanes;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.interfaces.IMain;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.desktop.net.clients.core.enums.OneTrackPaneNumberLabelType;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import com.fm.lib.core.TracksMoverForNetCli;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ConvertUtils;
import com.fm.libcore4all.utils.ThreadUtils;
import com.fm.libcore4all.utils.asynctask.AsyncRXTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Extends AnchorPane so the content VBox can be pinned by anchors; the constructor is private, so
 * instances come only from createInstance.
 */
public class OneTrackPane extends AnchorPane {

    private static final String TAG = OneTrackPane.class.getName();
    /**
     * Prefix for generated ids; isNeedToGenerateId treats any id already starting with it as
     * assigned, so later reInit calls keep the first id.
     */
    private static final String ID_PREFIX = "OneTrackPane_";
    /**
     * Counter shared by every instance, guarded by synchronizing on itself in createNextId; it
     * starts at 0, so the first generated id is OneTrackPane_1.
     */
    private static Model<Long> idIndexModel = new Model<>(0L);
    // - for root pane
    private static final double VBOX_TOP_ANCHOR = 8d;
    /**
     * Anchor values passed by reInit: the VBox sits 8 below the top and touches the bottom, left
     * and right edges.
     */
    private static final double VBOX_BOTTOM_ANCHOR = 0d;
    private static final double VBOX_CONT_LEFT_RIGHT_ANCHOR = 0d;

    /**
     * Spacer panes get min, pref and max size of width by 1 in createEmptySpaceColumnsPane, so
     * only their width shapes the row.
     */
    private static final double EMPTY_SPACE_HEIGHT = 1d;
    /**
     * Spacer widths: 32 before the number label, 35 before the name pane, 16 before each optional
     * icon, the menu button and the duration label, and 0 after the duration label.
     */
    private static final double EMPTY_SPACE_WIDTH_1ST_PANE = 32d;
    private static final double EMPTY_SPACE_WIDTH_4ST_PANE = 0d;
    private static final double EMPTY_SPACE_WIDTH_2ST_PANE = 35d;
    private static final double EMPTY_SPACE_WIDTH_3ST_PANE = 16d;

    /**
     * Height for both the min and the max of the divider container, so the VBox cannot stretch it.
     */
    private static final double WHITE_LINE_DIVIDER_MIN_MAX_HEIGHT = 1d;
    /**
     * Fixed sizes applied through applySizeForMinPrefMax: 22x20 for the number label in text mode,
     * 20x20 in picture mode, 16x16 for the online-play icon.
     */
    private static final PointFM NUMBER_LABEL_SIZE_JUST_TEXT = new PointFM(22d, 20d);
    private static final PointFM NUMBER_LABEL_SIZE_JUST_PICTURE = new PointFM(20d, 20d);
    private static final PointFM NEED_TO_PLAY_ONLINE_PANE_SIZE = new PointFM(16d, 16d);
    private static final PointFM GUSLI_FM_PANE_SIZE = new PointFM(61d, 14d);
    private static final PointFM AUDIO_ORDER_VIP_LABEL_SIZE = new PointFM(19d, 17d);
    private static final double THREE_POINTS_BUTTON_MIN_HEIGHT = 17d;
    private static final double EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON = 1d;
    /**
     * Width given to each character of the duration text, 22/3, about 7.33; a 5-character text
     * gets 5 * 22/3 = 36.67 as min and pref width.
     */
    private static final double TOTAL_TIME_LABEL_ONY_SYMB_WIDTH = 22 / 3d;
    private static final double EMPTY_SPACE_HEIGHT_BEFORE_WHITE_LINE = 7d;

    /**
     * Root style classes picked by getStyleClassByTotalMainQTrack for the default, over-important,
     * orders and adverts queues.
     */
    private static final String ROOT_PANE_ONE_TRACK_PANE_DEFAULT = "root-pane-one-track-pane-default";
    private static final String ROOT_PANE_ONE_TRACK_PANE_OVER_IMPORTANT = "root-pane-one-track-pane-over-important";
    private static final String ROOT_PANE_ONE_TRACK_PANE_ORDERS = "root-pane-one-track-pane-orders";
    private static final String ROOT_PANE_ONE_TRACK_PANE_ADVERTS = "root-pane-one-track-pane-adverts";

    /**
     * Number-label styles chosen in setPlayOrPausePictureForNumberLabel: play normally, pause
     * while playing, and a separate one for over-important rows.
     */
    private static final String NUMBER_LABEL_PICT_PLAY_STYLE = "number-label-one-track-pane-just-picture-play";
    private static final String NUMBER_LABEL_PICT_PAUSE_STYLE = "number-label-one-track-pane-just-picture-pause";
    private static final String NUMBER_LABEL_PICT_OVER_IMPORTANT_STYLE = "number-label-one-track-pane-just-picture-over-important";
    private static final String NUMBER_LABEL_ONE_TRACK_PANE_JUST_TEXT = "number-label-one-track-pane-just-text";
    /**
     * Compared with myNumberAsStr in createNumberLabel to tell the row numbered 1 from the others.
     */
    private static final String MY_NUMBER_AS_STR_FIRST = "1";
    // transient model
    private Model<List<TotalMainQTrack>> trackListModel = new Model<>(new ArrayList<>());
    // my part of model
    private TotalMainQTrack totalMainQTrack;
    /**
     * Text put into the number label; it must be non-null, because createNumberLabel calls equals
     * on it.
     */
    private String myNumberAsStr;
    /**
     * Node fields survive between reInit calls, so each create method restyles and refills the
     * existing node instead of building a new one.
     */
    private VBox vBoxCont;
    private HBox hBoxCont = null;
    private Pane emptySpaceBeforeNumberLabel;
    private Label numberLabel;
    /**
     * Type picked by the last number-label method that ran; it is rewritten each time the row is
     * rebuilt.
     */
    private OneTrackPaneNumberLabelType oneTrackPaneNumberLabelType;
    private Pane emptySpaceBeforeTrackNameFtArtistPane;
    private TrackNameFtArtistPane trackNameFtArtistPane;
    private Pane emptySpaceBeforeNeedToPlayOnlinePane;
    private Pane needToPlayOnlinePane;
    private Pane emptySpaceBeforeGusliFmPane;
    private Pane gusliFmPane;
    private Pane emptySpaceBeforeAudioOrderVipPane;
    private Label audioOrderVipPane;
    private Pane emptySpaceBeforeThreePointsButton;
    private ThreePointsButton threePointsButton;
    /**
     * Created once and then reused, so the remove-then-add in addThreePointsButton leaves one
     * registration of this handler however many times reInit runs.
     */
    private EventHandler<MouseEvent> threePointsButtonMouseClicked;
    private Pane emptySpaceBeforeTotalTimeLabel;
    private Label totalTimeLabel;
    private Pane emptySpaceAfterTotalTimeLabel;
    /**
     * Built on the first call to createWhiteLineDivider and returned unchanged on later calls.
     */
    private Pane emptySpaceBeforeWhiteLineDivider = null;
    private AnchorPane whiteLineDivider = null;

    /**
     * List pane passed to reInit; clearByData sets it back to null.
     */
    private TracksListPane tracksListPane;

    /**
     * Builds the pane through reInit (same thread check), then clears this node's own stylesheet
     * list and passes the oneTrackPane.css path to StyleController. Any Throwable from building
     * the children reaches the caller.
     */
    public static OneTrackPane createInstance(TracksListPane tracksListPane, Model<List<TotalMainQTrack>> trackListModel, TotalMainQTrack totalMainQTrack, String myNumberAsStr) throws Throwable {
        ThreadType.checkNoVisualThread();
        OneTrackPane oneTrackPane = new OneTrackPane(tracksListPane, trackListModel, totalMainQTrack, myNumberAsStr);

        oneTrackPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/oneTrackPane.css");

        return oneTrackPane;
    }

    /**
     * All setup lives in reInit, so a new pane and a recycled one go through the same path.
     */
    private OneTrackPane(TracksListPane tracksListPane, Model<List<TotalMainQTrack>> trackListModel, TotalMainQTrack totalMainQTrack, String myNumberAsStr) throws Throwable {
        reInit(tracksListPane, trackListModel, totalMainQTrack, myNumberAsStr);
    }


    /**
     * Can run again on an existing pane to show a different track: the fields are replaced, an
     * already assigned id is kept, the root style class is reapplied, and the row and divider are
     * rebuilt in place.
     */
    public void reInit(TracksListPane tracksListPane, Model<List<TotalMainQTrack>> trackListModel, TotalMainQTrack totalMainQTrack, String myNumberAsStr) throws Throwable {
        ThreadType.checkNoVisualThread();
        // model part
        this.tracksListPane = tracksListPane;
        this.trackListModel = trackListModel;
        this.totalMainQTrack = totalMainQTrack;
        this.myNumberAsStr = myNumberAsStr;
        // Runs before the children are built, so the root style class for the new queue is in
        // place when the row is filled.
        createSettingsForMe();
        vBoxCont = createVBoxContFtChilds(vBoxCont);
        // Removing before adding leaves the VBox as a single child on repeated reInit calls;
        // adding a node that is already in the list would make JavaFX reject it as a duplicate
        // child.
        getChildren().remove(vBoxCont);
        getChildren().add(vBoxCont);
        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_TOP_ANCHOR, VBOX_BOTTOM_ANCHOR, VBOX_CONT_LEFT_RIGHT_ANCHOR, VBOX_CONT_LEFT_RIGHT_ANCHOR);
    }

    /**
     * Reuses the given VBox or makes one, restyles it, then clears and refills it in a fixed
     * top-to-bottom order: row, 7-high spacer, divider line.
     */
    protected VBox createVBoxContFtChilds(VBox vBoxContOld) throws Throwable {
        if (vBoxContOld == null) {
            vBoxContOld = new VBox();
        }
        VBox vBox = getJavaFxUtilsIV().overrideStyle(vBoxContOld, "vbox-cont-one-track-pane");
        vBox.getChildren().clear();
        // The row is rebuilt into the same HBox field, so the VBox refers to one row node across
        // rebuilds.
        hBoxCont = createHBoxContFtChilds(hBoxCont); // ft children
        vBox.getChildren().add(hBoxCont);
        emptySpaceBeforeWhiteLineDivider = createEmptySpaceBeforeWhiteLineDivider(emptySpaceBeforeWhiteLineDivider);
        vBox.getChildren().add(emptySpaceBeforeWhiteLineDivider);
        whiteLineDivider = createWhiteLineDivider(whiteLineDivider);
        vBox.getChildren().add(whiteLineDivider);
        return vBox;
    }

    /**
     * Fixed 7-high gap between the row and the divider; min, pref and max are equal, so the VBox
     * cannot grow or shrink it.
     */
    protected Pane createEmptySpaceBeforeWhiteLineDivider(Pane emptySpaceBeforeWhiteLineDividerOld) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (emptySpaceBeforeWhiteLineDividerOld == null) {
            emptySpaceBeforeWhiteLineDividerOld = new Pane();
        }
        Pane pane = getJavaFxUtilsIV().overrideStyle(emptySpaceBeforeWhiteLineDividerOld, "empty-space-pane-one-track-pane");
        pane.setMinHeight(EMPTY_SPACE_HEIGHT_BEFORE_WHITE_LINE);
        pane.setPrefHeight(EMPTY_SPACE_HEIGHT_BEFORE_WHITE_LINE);
        pane.setMaxHeight(EMPTY_SPACE_HEIGHT_BEFORE_WHITE_LINE);
        return pane;
    }

    /**
     * The order of the adds is the left-to-right order on screen. Clearing first drops the
     * optional nodes of the previous track, so a recycled row shows only the pieces that the
     * current queue and track call for.
     */
    protected HBox createHBoxContFtChilds(HBox hBoxContOld) throws Throwable {
        if (hBoxContOld == null) {
            hBoxContOld = new HBox();
        }
        HBox hBox = getJavaFxUtilsIV().overrideStyle(hBoxContOld, "hbox-cont-one-track-pane");
        hBox.getChildren().clear();
        emptySpaceBeforeNumberLabel = createEmptySpaceColumnsPane(emptySpaceBeforeNumberLabel, EMPTY_SPACE_WIDTH_1ST_PANE);
        hBox.getChildren().add(emptySpaceBeforeNumberLabel);
        numberLabel = createNumberLabel(numberLabel);
        hBox.getChildren().add(numberLabel);
        emptySpaceBeforeTrackNameFtArtistPane = createEmptySpaceColumnsPane(emptySpaceBeforeTrackNameFtArtistPane, EMPTY_SPACE_WIDTH_2ST_PANE);
        hBox.getChildren().add(emptySpaceBeforeTrackNameFtArtistPane);
        trackNameFtArtistPane = createTrackNameFtArtistPane(trackNameFtArtistPane);
        hBox.getChildren().add(trackNameFtArtistPane);
        // The name pane takes all leftover width, which pushes the icons, the menu button and the
        // duration label to the right edge.
        HBox.setHgrow(trackNameFtArtistPane, Priority.ALWAYS);
        // Each add method appends zero or more nodes to the same HBox and returns it, so these
        // calls fix the order: online icon, VIP label, orders pane, menu button.
        hBox = addNeedToPlayOnlinePane(hBox);
        hBox = addAudioOrderVipPane(hBox);
        hBox = addGusliFmPane(hBox);
        hBox = addThreePointsButton(hBox);
        // - Total play time label
        emptySpaceBeforeTotalTimeLabel = createEmptySpaceColumnsPane(emptySpaceBeforeTotalTimeLabel, EMPTY_SPACE_WIDTH_3ST_PANE);
        hBox.getChildren().add(emptySpaceBeforeTotalTimeLabel);
        // The multiplication is done in long, for example 215 s gives 215000 ms. It needs a
        // non-null track, player track and track.
        String totalTimeText = getConvertUtils().formatMillis(totalMainQTrack.getPlayerTrack().getTrack().durationSeconds * 1000L);
        if (totalTimeLabel == null) {
            totalTimeLabel = new Label();
        }
        totalTimeLabel.setText(totalTimeText);
        totalTimeLabel = getJavaFxUtilsIV().overrideStyle(totalTimeLabel, "total-time-label");
        // Width grows with the length of the formatted text, at 22/3 per character, so longer
        // durations get a wider label.
        double minWidth = totalTimeLabel.getText().length() * TOTAL_TIME_LABEL_ONY_SYMB_WIDTH;
        totalTimeLabel.setMinWidth(minWidth);
        totalTimeLabel.setPrefWidth(minWidth);
        hBox.getChildren().add(totalTimeLabel);
        emptySpaceAfterTotalTimeLabel = createEmptySpaceColumnsPane(emptySpaceAfterTotalTimeLabel, EMPTY_SPACE_WIDTH_4ST_PANE);
        hBox.getChildren().add(emptySpaceAfterTotalTimeLabel);
        return hBox;
    }

    /**
     * The button is created once and kept even for rows that hide it. Only tracks that
     * TotalMainQTrack.isUserOrScheduledQueue accepts get the spacer, the button and the click
     * handler, so other rows have no menu.
     */
    protected HBox addThreePointsButton(HBox hBox) throws Throwable {
        if (threePointsButton == null) {
            threePointsButton = ThreePointsButton.createInstance();
        }
        threePointsButton.setMinHeight(THREE_POINTS_BUTTON_MIN_HEIGHT);
        boolean userOrScheduleTrack = TotalMainQTrack.isUserOrScheduledQueue(totalMainQTrack);
        if (userOrScheduleTrack) {
            emptySpaceBeforeThreePointsButton = createEmptySpaceColumnsPane(emptySpaceBeforeThreePointsButton, EMPTY_SPACE_WIDTH_3ST_PANE);
            hBox.getChildren().add(emptySpaceBeforeThreePointsButton);
            hBox.getChildren().add(threePointsButton);
            threePointsButtonMouseClicked = createThreePointsButtonMouseClicked(threePointsButtonMouseClicked);
            // Removing the same handler object first keeps repeated rebuilds from stacking
            // duplicate click handlers on the button.
            threePointsButton.removeEventHandler(MouseEvent.MOUSE_CLICKED, threePointsButtonMouseClicked);
            threePointsButton.addEventHandler(MouseEvent.MOUSE_CLICKED, threePointsButtonMouseClicked);
        }
        return hBox;
    }

    /**
     * Returns the old handler if there is one, otherwise a new one that opens the popup for the
     * current threePointsButton field.
     */
    protected EventHandler<MouseEvent> createThreePointsButtonMouseClicked(EventHandler<MouseEvent> threePointsButtonMouseClickedOld) {
        EventHandler<MouseEvent> result = threePointsButtonMouseClickedOld;
        if (result == null) {
            result = new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent mouseEvent) {
                    // make a new popup pane on click
                    threePointsButtonOnClick(threePointsButton);
                }
            };
        }
        return result;
    }

    protected IMain getIMain() {
        return DesktopProvider.getMainWrapper();
    }

    /**
     * Root pane of the main stage; the popup layer, its sizing and the coordinate conversion all
     * go through it.
     */
    protected IMainStageRootPane getIMainStageRootPane() {
        return DesktopProvider.getMainWrapper().getIMainStageRootPane();
    }

    /**
     * Does no layout work on the click itself: it wraps popup creation in a RunnableAsSafe and
     * queues it as a VisualUpdaterEvent of type oneTrackPane_showOneTrackMoverPane, which the
     * visual updater runs later.
     */
    protected void threePointsButtonOnClick(ThreePointsButton threePointsButtonLoc) {
        RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
            ThreadType.checkNoVisualThread();
            // Drops any popup layer of this class that is already showing, so repeated clicks do
            // not stack popups.
            getIMainStageRootPane().removeAnyChildByClass(ParentForPopupPanes.class);
            final ParentForPopupPanes parentForPopupPanes = ParentForPopupPanes.createInstance(getIMainStageRootPane(), false);
            // oneTrackMoverPane
            OneTrackMoverPane oneTrackMoverPane = OneTrackMoverPane.createInstance(trackListModel, totalMainQTrack);
            // arguments
            Runnable moveUpProcAsSafe = createMoveUpProcAsSafe(parentForPopupPanes, trackListModel);
            Runnable moveDownProcAsSafe = createMoveDownProcAsSafe(parentForPopupPanes, trackListModel);
            Runnable moveDownToEndProcAsSafe = createMoveToEndProcAsSafe(parentForPopupPanes, trackListModel);
            Runnable deleteFromQueueProcAsSafe = createDeleteFromQueueProcAsSafe(parentForPopupPanes,trackListModel);
            oneTrackMoverPane.updateRunableProcs(moveUpProcAsSafe, moveDownProcAsSafe, moveDownToEndProcAsSafe, deleteFromQueueProcAsSafe);
            // place the mover pane under the three points button
            PointFM coords = determineCoordinatesForOneTrackMoverPane(oneTrackMoverPane, threePointsButtonLoc);
            oneTrackMoverPane.setLayoutX(coords.getX());
            oneTrackMoverPane.setLayoutY(coords.getY());
            parentForPopupPanes.addAnyChild(oneTrackMoverPane, false);
            // The popup layer takes the root pane's current layout size, so it spans the whole
            // stage area.
            Bounds mainStageRootPaneBounds = getIMainStageRootPane().getLayoutBounds();
            parentForPopupPanes.setPrefSize(mainStageRootPaneBounds.getWidth(), mainStageRootPaneBounds.getHeight());
            getIMainStageRootPane().showDialogPanel(parentForPopupPanes);
        });
        VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.oneTrackPane_showOneTrackMoverPane, runnableAsSafe);
        getVisualUpdaterProvider().addEvent(event);
    }

    /**
     * The returned Runnable only queues work. Running it posts an event that removes the popup
     * layer and deletes totalMainQTrack from the given list model while holding the lock of the
     * TracksMoverForNetCli model, so edits from different rows do not interleave. The track is
     * read from the field when the event runs, not when this Runnable is created.
     */
    protected Runnable createDeleteFromQueueProcAsSafe(ParentForPopupPanes parentForPopupPanes, Model<List<TotalMainQTrack>> trackListModelLoc) {
        Runnable  runnableResult = new Runnable() {
            @Override
            public void run() {
                final RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
                    getIMainStageRootPane().removeAnyChild(parentForPopupPanes);
                    Model<TracksMoverForNetCli> tracksMoverModel = TracksMoverForNetCli.getInstance();
                    synchronized (tracksMoverModel) {
                        tracksMoverModel.getObject().deleteFromQueueOneTrackPane(trackListModelLoc, totalMainQTrack);
                    }
                });
                VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.oneTrackPane_deleteFromQueueProcAsSafe, runnableAsSafe);
                getVisualUpdaterProvider().addEvent(event);
            }
        };
        return runnableResult;
    }

    /**
     * Same queued pattern as the delete action, but asks the mover to place the track at the end
     * of the list model.
     */
    protected Runnable createMoveToEndProcAsSafe(ParentForPopupPanes parentForPopupPanes, Model<List<TotalMainQTrack>> trackListModelLoc) {
        Runnable  runnableResult = new Runnable() {
            @Override
            public void run() {
                final RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
                    getIMainStageRootPane().removeAnyChild(parentForPopupPanes);
                    Model<TracksMoverForNetCli> tracksMoverModel = TracksMoverForNetCli.getInstance();
                    synchronized (tracksMoverModel) {
                        tracksMoverModel.getObject().moveToTheEndOneTrackPane(trackListModelLoc, totalMainQTrack);
                    }
                });
                VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.oneTrackPane_createMoveToEndProcAsSafe, runnableAsSafe);
                getVisualUpdaterProvider().addEvent(event);
            }
        };
        return runnableResult;
    }

    /**
     * Same queued pattern, asking the mover to move the track one step down in the list model.
     */
    protected Runnable  createMoveDownProcAsSafe(ParentForPopupPanes parentForPopupPanes, Model<List<TotalMainQTrack>> trackListModelLoc) {
        Runnable  runnableResult = new Runnable() {
            @Override
            public void run() {
                final RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
                    getIMainStageRootPane().removeAnyChild(parentForPopupPanes);
                    Model<TracksMoverForNetCli> tracksMoverModel = TracksMoverForNetCli.getInstance();
                    synchronized (tracksMoverModel) {
                        tracksMoverModel.getObject().moveDownOneTrackPane(trackListModelLoc, totalMainQTrack);
                    }
                });
                VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.oneTrackPane_createMoveDownProcAsSafe, runnableAsSafe);
                getVisualUpdaterProvider().addEvent(event);
            }
        };
        return runnableResult;

    }

    /**
     * Same queued pattern, asking the mover to move the track one step up in the list model.
     */
    protected Runnable createMoveUpProcAsSafe(ParentForPopupPanes parentForPopupPanes, Model<List<TotalMainQTrack>> trackListModelLoc) {
        Runnable runnableResult = new Runnable() {
            @Override
            public void run() {
                final RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
                    getIMainStageRootPane().removeAnyChild(parentForPopupPanes);
                    Model<TracksMoverForNetCli> tracksMoverModel = TracksMoverForNetCli.getInstance();
                    synchronized (tracksMoverModel) {
                        tracksMoverModel.getObject().moveUpOneTrackPane(trackListModelLoc, totalMainQTrack);
                    }
                });
                VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.oneTrackPane_createMoveUpProcAsSafe, runnableAsSafe);
                getVisualUpdaterProvider().addEvent(event);
            }
        };
        return runnableResult;
    }

    public TotalMainQTrack getTotalMainQTrack() {
        return totalMainQTrack;
    }

    /**
     * Converts the button's layout bounds to screen coordinates and then into the root pane's
     * coordinate space, so the result can serve as layoutX and layoutY inside the popup layer.
     */
    private PointFM determineCoordinatesForOneTrackMoverPane(OneTrackMoverPane oneTrackMoverPane, ThreePointsButton threePointsButtonLoc) throws Throwable {
        ThreadType.checkNoVisualThread();
        Bounds threePointsButtonBounds = threePointsButtonLoc.getLayoutBounds();
        Bounds screenBounds = threePointsButtonLoc.localToScreen(threePointsButtonBounds);
        Bounds mainStageRootBounds = getIMainStageRootPane().screenToLocal(screenBounds);
        PointFM coordsOfArrowImage = oneTrackMoverPane.getCoordsOfArrow();
        // align the arrow of the mover pane with the middle of the button
        double x = mainStageRootBounds.getMinX() + threePointsButtonLoc.getLayoutBounds().getWidth() / 2d;
        // Worked example: button minX 500 and width 20 give 510; with a mover width of 200 and an
        // arrow x of 30, this gives 510 - 200 + 30 = 340.
        x = x - oneTrackMoverPane.getMyWidth() + coordsOfArrowImage.getX();
        PointFM coords = new PointFM(0, 0);
        coords.setX(x);
        // Y is the bottom edge of the button, so the popup starts just below it.
        coords.setY(mainStageRootBounds.getMinY() + threePointsButtonLoc.getLayoutBounds().getHeight());
        return coords;
    }

    /**
     * The label is always created, given the text VIP and sized 19x17, but it is added only for
     * ORDERS_QUEUE tracks whose audio order is VIP. Because && short-circuits, audioOrder is read
     * only for orders-queue tracks.
     */
    protected HBox addAudioOrderVipPane(HBox hBox) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (audioOrderVipPane == null) {
            audioOrderVipPane = new Label();
        }
        audioOrderVipPane.setText("VIP");
        audioOrderVipPane = getJavaFxUtilsIV().overrideStyle(audioOrderVipPane, "audio-order-vip-label");
        getJavaFxUtilsIV().applySizeForMinPrefMax(audioOrderVipPane, AUDIO_ORDER_VIP_LABEL_SIZE);
        if (totalMainQTrack.getQueueId() == PrivacyQueueEnum.ORDERS_QUEUE && totalMainQTrack.getPlayerTrack().audioOrder.isVip()) {
            emptySpaceBeforeAudioOrderVipPane = createEmptySpaceColumnsPane(emptySpaceBeforeAudioOrderVipPane, EMPTY_SPACE_WIDTH_3ST_PANE);
            hBox.getChildren().add(emptySpaceBeforeAudioOrderVipPane);
            hBox.getChildren().add(audioOrderVipPane);
        }
        return hBox;
    }

    /**
     * Styled and sized 61x14 each time, and added with its spacer for every ORDERS_QUEUE track,
     * after the VIP label when both are shown.
     */
    protected HBox addGusliFmPane(HBox hBox) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (gusliFmPane == null) {
            gusliFmPane = new Pane();
        }
        gusliFmPane = getJavaFxUtilsIV().overrideStyle(gusliFmPane, "gusli-fm-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(gusliFmPane, GUSLI_FM_PANE_SIZE);
        if (totalMainQTrack.getQueueId() == PrivacyQueueEnum.ORDERS_QUEUE) {
            emptySpaceBeforeGusliFmPane = createEmptySpaceColumnsPane(emptySpaceBeforeGusliFmPane, EMPTY_SPACE_WIDTH_3ST_PANE);
            hBox.getChildren().add(emptySpaceBeforeGusliFmPane);
            hBox.getChildren().add(gusliFmPane);
        }
        return hBox;
    }

    /**
     * The 16x16 icon and its spacer are added only when the player track reports
     * isNeedToPlayOnline.
     */
    protected HBox addNeedToPlayOnlinePane(HBox hBox) throws Throwable {
        if (needToPlayOnlinePane == null) {
            needToPlayOnlinePane = new Pane();
        }
        needToPlayOnlinePane = getJavaFxUtilsIV().overrideStyle(needToPlayOnlinePane, "play-order-track-online");
        getJavaFxUtilsIV().applySizeForMinPrefMax(needToPlayOnlinePane, NEED_TO_PLAY_ONLINE_PANE_SIZE);
        boolean needToAdd = totalMainQTrack.getPlayerTrack().isNeedToPlayOnline();
        if (needToAdd) {
            emptySpaceBeforeNeedToPlayOnlinePane = createEmptySpaceColumnsPane(emptySpaceBeforeNeedToPlayOnlinePane, EMPTY_SPACE_WIDTH_3ST_PANE);
            hBox.getChildren().add(emptySpaceBeforeNeedToPlayOnlinePane);
            hBox.getChildren().add(needToPlayOnlinePane);
        }
        return hBox;
    }

    /**
     * The name always comes from the track. For the over-important queue and the two adverts
     * queues, the second line is replaced by a localized announcement text; other queues show the
     * track artist. An existing pane is reinitialized rather than replaced.
     */
    protected TrackNameFtArtistPane createTrackNameFtArtistPane(TrackNameFtArtistPane trackNameFtArtistPaneOld) throws Throwable {
        String trackName = totalMainQTrack.getPlayerTrack().getTrack().name;
        String trackArtist = totalMainQTrack.getPlayerTrack().getTrack().artist;
        if (totalMainQTrack.getQueueId() == PrivacyQueueEnum.OVER_IMPORTANT_QUEUE) {
            trackArtist = Localization.getString(StringKeyFm.important_announce_text);
        } else if (totalMainQTrack.getQueueId() == PrivacyQueueEnum.ADVERTS_QUEUE_INTERRUPTED) {
            trackArtist = Localization.getString(StringKeyFm.interrupted_announce_text);
        } else if (totalMainQTrack.getQueueId() == PrivacyQueueEnum.ADVERTS_QUEUE_NO_INTERRUPTED) {
            trackArtist = Localization.getString(StringKeyFm.announce_at_the_end_of_track);
        }
        TrackNameFtArtistPane trackNameFtArtistPaneLoc = trackNameFtArtistPaneOld;
        if (trackNameFtArtistPaneLoc == null) {
            trackNameFtArtistPaneLoc = TrackNameFtArtistPane.createInstance(trackName, trackArtist);
        } else {
            trackNameFtArtistPaneLoc.init(trackName, trackArtist);
        }
        return trackNameFtArtistPaneLoc;
    }

    protected ConvertUtils getConvertUtils() {
        return ConvertUtils.getInstance();
    }

    /**
     * Sets the number text first; the queue-based method may then clear it. Either branch goes to
     * createNumberLabelForNo1stTrack, so here the label's mode depends only on the queue.
     */
    protected Label createNumberLabel(Label numberLabelOld) throws Throwable {
        Label numberLabelLoc = numberLabelOld;
        if (numberLabelOld == null) {
            numberLabelLoc = new Label();
        }
        numberLabelLoc.setText(myNumberAsStr);
        if (myNumberAsStr.equals(MY_NUMBER_AS_STR_FIRST)) {
            numberLabelLoc = createNumberLabelForNo1stTrack(numberLabelLoc);
        } else {
            numberLabelLoc = createNumberLabelForNo1stTrack(numberLabelLoc);
        }
        return numberLabelLoc;
    }

    /**
     * Over-important: text cleared and picture mode. Orders and any other non-advert queue: the
     * number text is kept. Both adverts queues: NOTHING, which hides the label.
     */
    protected Label createNumberLabelForNo1stTrack(Label numberLabelLoc) throws Throwable {
        if (totalMainQTrack.getQueueId() == PrivacyQueueEnum.OVER_IMPORTANT_QUEUE) {
            numberLabelLoc.setText("");
            oneTrackPaneNumberLabelType = OneTrackPaneNumberLabelType.SHOW_JUST_PICTURE_FOR_OVER_IMPORTANT;
            setOptionsForNumberLabel(oneTrackPaneNumberLabelType, numberLabelLoc);
        } else if (totalMainQTrack.getQueueId() == PrivacyQueueEnum.ORDERS_QUEUE) {
            oneTrackPaneNumberLabelType = OneTrackPaneNumberLabelType.SHOW_JUST_TEXT;
            setOptionsForNumberLabel(oneTrackPaneNumberLabelType, numberLabelLoc);
        } else if (totalMainQTrack.getQueueId() == PrivacyQueueEnum.ADVERTS_QUEUE_INTERRUPTED || totalMainQTrack.getQueueId() == PrivacyQueueEnum.ADVERTS_QUEUE_NO_INTERRUPTED) {
            oneTrackPaneNumberLabelType = OneTrackPaneNumberLabelType.NOTHING;
            setOptionsForNumberLabel(oneTrackPaneNumberLabelType, numberLabelLoc);
        } else {
            oneTrackPaneNumberLabelType = OneTrackPaneNumberLabelType.SHOW_JUST_TEXT;
            setOptionsForNumberLabel(oneTrackPaneNumberLabelType, numberLabelLoc);
        }
        return numberLabelLoc;
    }

    /**
     * Over-important gives picture mode and orders gives text. Any queue that is neither of those
     * nor an adverts queue gets its text cleared and play/pause picture mode. The adverts queues
     * get NOTHING.
     */
    protected Label createNumberLabelFor1stTrack(Label numberLabelLoc) throws Throwable {
        if (totalMainQTrack.getQueueId() == PrivacyQueueEnum.OVER_IMPORTANT_QUEUE) {
            numberLabelLoc.setText("");
            oneTrackPaneNumberLabelType = OneTrackPaneNumberLabelType.SHOW_JUST_PICTURE_FOR_OVER_IMPORTANT;
            setOptionsForNumberLabel(oneTrackPaneNumberLabelType, numberLabelLoc);
        } else if (totalMainQTrack.getQueueId() == PrivacyQueueEnum.ORDERS_QUEUE) {
            oneTrackPaneNumberLabelType = OneTrackPaneNumberLabelType.SHOW_JUST_TEXT;
            setOptionsForNumberLabel(oneTrackPaneNumberLabelType, numberLabelLoc);
        } else if (totalMainQTrack.getQueueId() != PrivacyQueueEnum.ADVERTS_QUEUE_INTERRUPTED && totalMainQTrack.getQueueId() != PrivacyQueueEnum.ADVERTS_QUEUE_NO_INTERRUPTED) {
            numberLabelLoc.setText("");
            oneTrackPaneNumberLabelType = OneTrackPaneNumberLabelType.SHOW_JUST_PICTURE_PLAY_OR_PAUSE;
            setOptionsForNumberLabel(oneTrackPaneNumberLabelType, numberLabelLoc);
        } else {
            oneTrackPaneNumberLabelType = OneTrackPaneNumberLabelType.NOTHING;
            setOptionsForNumberLabel(oneTrackPaneNumberLabelType, numberLabelLoc);
        }
        return numberLabelLoc;
    }

    /**
     * Fails fast with NullPointerException on a null label or type. It makes the label visible,
     * then applies the just-text style and the 22x20 size for every type; only NOTHING hides it
     * again. A hidden label still takes part in layout, so advert rows keep the same column
     * spacing as numbered ones.
     */
    protected Label setOptionsForNumberLabel(OneTrackPaneNumberLabelType oneTrackPaneNumberLabelTypeLoc, Label numberLabelLoc) throws Throwable {
        Objects.requireNonNull(numberLabelLoc);
        Objects.requireNonNull(oneTrackPaneNumberLabelTypeLoc);
        numberLabelLoc.setVisible(true);
        if (oneTrackPaneNumberLabelTypeLoc == OneTrackPaneNumberLabelType.NOTHING) {
            numberLabelLoc = getJavaFxUtilsIV().overrideStyle(numberLabelLoc, NUMBER_LABEL_ONE_TRACK_PANE_JUST_TEXT);
            getJavaFxUtilsIV().applySizeForMinPrefMax(numberLabelLoc, NUMBER_LABEL_SIZE_JUST_TEXT);
            numberLabelLoc.setVisible(false);
        } else if (oneTrackPaneNumberLabelTypeLoc == OneTrackPaneNumberLabelType.SHOW_JUST_TEXT) {
            numberLabelLoc = getJavaFxUtilsIV().overrideStyle(numberLabelLoc, NUMBER_LABEL_ONE_TRACK_PANE_JUST_TEXT);
            getJavaFxUtilsIV().applySizeForMinPrefMax(numberLabelLoc, NUMBER_LABEL_SIZE_JUST_TEXT);
        } else if (oneTrackPaneNumberLabelTypeLoc == OneTrackPaneNumberLabelType.SHOW_JUST_PICTURE_PLAY_OR_PAUSE) {
            numberLabelLoc = getJavaFxUtilsIV().overrideStyle(numberLabelLoc, NUMBER_LABEL_ONE_TRACK_PANE_JUST_TEXT);
            getJavaFxUtilsIV().applySizeForMinPrefMax(numberLabelLoc, NUMBER_LABEL_SIZE_JUST_TEXT);

        } else if (oneTrackPaneNumberLabelTypeLoc == OneTrackPaneNumberLabelType.SHOW_JUST_PICTURE_FOR_OVER_IMPORTANT) {
            numberLabelLoc = getJavaFxUtilsIV().overrideStyle(numberLabelLoc, NUMBER_LABEL_ONE_TRACK_PANE_JUST_TEXT);
            getJavaFxUtilsIV().applySizeForMinPrefMax(numberLabelLoc, NUMBER_LABEL_SIZE_JUST_TEXT);
        }
        return numberLabelLoc;
    }

    public void updateStyleForNumberLabel(boolean playing) throws Throwable {
        ThreadType.checkNoVisualThread();
    }

    /**
     * Picks the style: over-important picture mode uses its own style, orders rows use the text
     * style, and others use the play style, or the pause style when playing is true. The style and
     * the 20x20 size are applied inside publishInMainThreadAsSafeWithWaiting. The Model holder
     * lets the lambda hand back the restyled label, which is read after that call returns.
     */
    protected Label setPlayOrPausePictureForNumberLabel(OneTrackPaneNumberLabelType oneTrackPaneNumberLabelTypeLoc, Label numberLabelLoc, boolean playing) throws Throwable {
        ThreadType.checkNoVisualThread();
        String style = "";
        if (oneTrackPaneNumberLabelTypeLoc == OneTrackPaneNumberLabelType.SHOW_JUST_PICTURE_FOR_OVER_IMPORTANT) {
            style = NUMBER_LABEL_PICT_OVER_IMPORTANT_STYLE;
        } else if (totalMainQTrack.getQueueId() == PrivacyQueueEnum.ORDERS_QUEUE) {
            style = NUMBER_LABEL_ONE_TRACK_PANE_JUST_TEXT;
        } else {
            style = NUMBER_LABEL_PICT_PLAY_STYLE;
            if (playing) {
                style = NUMBER_LABEL_PICT_PAUSE_STYLE;
            }
        }
        final String styleFinal = style;
        final Model<Label> numberLabelLocModel = new Model<Label>(numberLabelLoc);
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            numberLabelLocModel.setObject(getJavaFxUtilsIV().overrideStyle(numberLabelLoc, styleFinal));
            getJavaFxUtilsIV().applySizeForMinPrefMax(numberLabelLocModel.getObject(), NUMBER_LABEL_SIZE_JUST_PICTURE);
        });

        return numberLabelLocModel.getObject();
    }

    /**
     * Hands the presenter's play/pause call to AsyncRXTask.doInBackgroundHardAsSafe instead of
     * calling it on the caller's thread.
     */
    protected void playOrPauseNumberLabelOnClick() {
        AsyncRXTask.doInBackgroundHardAsSafe(() -> {
            Provider.getAppWrapper().getMainPresenter().onPlayPauseClick();
        });
    }

    /**
     * Built once: an inner pane anchored at 0 on all four sides fills a container fixed at a
     * height of 1. Later calls return the existing container without restyling it.
     */
    protected AnchorPane createWhiteLineDivider(AnchorPane whiteLineDividerOld) throws Throwable {
        AnchorPane container = null;
        if (whiteLineDividerOld != null) {
            container = whiteLineDividerOld;
        } else {
            container = new AnchorPane();
            container = getJavaFxUtilsIV().overrideStyle(container, "white-line-divider-one-track-pane-cont");
            Pane pane = new Pane();
            pane = getJavaFxUtilsIV().overrideStyle(pane, "white-line-divider-one-track-pane");
            container.getChildren().add(pane);
            getJavaFxUtilsIV().setAnchors(container, pane, 0d, 0d, 0d, 0d);
            container.setMinHeight(WHITE_LINE_DIVIDER_MIN_MAX_HEIGHT);
            container.setMaxHeight(WHITE_LINE_DIVIDER_MIN_MAX_HEIGHT);
        }
        return container;
    }

    /**
     * Restyles and resizes on every call, so a reused spacer picks up the width passed this time;
     * for example, width 16 gives min, pref and max of 16x1.
     */
    protected Pane createEmptySpaceColumnsPane(Pane paneOld, double width) throws Throwable {
        Pane emptySpace = null;
        if (paneOld == null) {
            paneOld = new Pane();
        }
        emptySpace = getJavaFxUtilsIV().overrideStyle(paneOld, "empty-space-pane-one-track-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptySpace, width, EMPTY_SPACE_HEIGHT);
        return emptySpace;
    }

    /**
     * A null track, or a queue outside the three special cases, yields the default class; both
     * adverts queues share one class.
     */
    protected static String getStyleClassByTotalMainQTrack(TotalMainQTrack totalMainQTrack) {
        String style = ROOT_PANE_ONE_TRACK_PANE_DEFAULT;

        // 4 probs: default, over_important, orders, adverts
        if (totalMainQTrack != null) {
            if (totalMainQTrack.getQueueId() == PrivacyQueueEnum.OVER_IMPORTANT_QUEUE) {
                style = ROOT_PANE_ONE_TRACK_PANE_OVER_IMPORTANT;
            } else if (totalMainQTrack.getQueueId() == PrivacyQueueEnum.ORDERS_QUEUE) {
                style = ROOT_PANE_ONE_TRACK_PANE_ORDERS;
            } else if (totalMainQTrack.getQueueId() == PrivacyQueueEnum.ADVERTS_QUEUE_INTERRUPTED || totalMainQTrack.getQueueId() == PrivacyQueueEnum.ADVERTS_QUEUE_NO_INTERRUPTED) {
                style = ROOT_PANE_ONE_TRACK_PANE_ADVERTS;
            }
        }
        return style;
    }

    /**
     * The increment and the store happen under one lock, so concurrent panes never get the same
     * number: the first call gives OneTrackPane_1, the next OneTrackPane_2.
     */
    protected String createNextId() {
        long nextId = 0;
        synchronized (idIndexModel) {
            nextId = idIndexModel.getObject() + 1L;
            idIndexModel.setObject(nextId);
        }
        String result = ID_PREFIX + nextId;
        return result;
    }

    /**
     * A null id is read as an empty string, so a fresh pane gets an id; any id already carrying
     * the prefix, even one set elsewhere, is kept.
     */
    protected boolean isNeedToGenerateId() {
        boolean needToGenerateId = true;
        String id = getConvertUtils().convertNullToEmptyString(getId());
        if (id.startsWith(ID_PREFIX)) {
            needToGenerateId = false;
        }
        return needToGenerateId;
    }

    /**
     * Order: id first (only when missing), then applyFastSpeed on this pane, then the root style
     * class that matches the current track's queue.
     */
    protected void createSettingsForMe() throws Throwable {
        ThreadType.checkNoVisualThread();
        boolean needToGenerateId = isNeedToGenerateId();
        if (needToGenerateId) {
            String myId = createNextId();
            this.setId(myId);
        }
        getJavaFxUtilsIV().applyFastSpeed(this);
        String styleClass = getStyleClassByTotalMainQTrack(totalMainQTrack);
        getJavaFxUtilsIV().overrideStyle(this, styleClass);
    }

    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

    /**
     * Shared helper used here for styling, sizing, anchoring and posting work to the main thread.
     */
    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
        return JavaFxUtilsIVWrapper.getInstance();
    }

    protected static ThreadUtils getThreadUtils() {
        return ThreadUtils.getInstance();
    }

    protected IAppLogger getAppLogger() {
        return Provider.getAppLogger();
    }

    /**
     * Drops the references to the list pane, list model and track. A mover action that is already
     * queued reads totalMainQTrack when it runs, so after this it would pass null. Rebuilding the
     * row needs a reInit with a non-null track first.
     */
    public void clearByData() {
        tracksListPane = null;
        trackListModel = null;
        totalMainQTrack = null;
    }
}
