/*
 * Builds a vertical player panel from top to bottom: transport buttons, the currently playing
 * track with a side column, a color slider, and a row with current and total time, separated by
 * fixed-height spacers. Construction fills vBoxCont and anchors it to every edge. The child panes
 * are kept as fields so that updatePlayerPosition and updatePlayerInfo can pass playback data on
 * to them later. Time strings are formatted on the calling thread, and only the label text changes
 * are handed to publishInMainThreadAsSafeWithWaiting.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ConvertUtils;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class LeftOfCenterPane extends AnchorPane {
    private final static String TAG = LeftOfCenterPane.class.getName();

    private final static double HBOX_CONT_ANCHOR = 0.0;

    private static final double AFTER_BACK_PLAY_NEXT_BUTTONS_PANE_EMPTY_PANE_HEIGHT = 50;
    private static final double BEFORE_COLOR_SLIDER_PANE_EMPTY_PANE_HEIGHT = 20;
    private static final double AFTER_COLOR_SLIDER_PANE_EMPTY_PANE_HEIGHT = 30;
    private static final double MUSIC_TRACK_PANE_HEIGHT = 54;
    /**
     * Lower bound that keeps the slider from being squeezed below 112 wide when the panel narrows.
     */
    private static final double COLOR_SLIDER_PANE_MIN_WIDTH = 112;

    private VBox vBoxCont = null;

    private BackPlayNextButtonsPane backPlayNextButtonsPane;
    private HBox playingNowHBox;
    private CurrentPlayingTrackPane currentPlayingTrackPane;
    private ColorSliderPane colorSliderPane;
    private Label currTimeLabel;
    private Label totalTimeLabel;
    private HBox hBoxWithTimeLabels;

    /**
     * Clears the pane's own stylesheet list, registers the leftOfCenterPane CSS through
     * StyleController and tags the pane with its root style class.
     */
    public static LeftOfCenterPane createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();

        LeftOfCenterPane pane = new LeftOfCenterPane();
        pane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/leftOfCenterPane.css");

        pane.getStyleClass().add("root-pane-locp");

        return pane;
    }

    private LeftOfCenterPane() throws Throwable {
        init();
    }

    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        vBoxCont = createVBoxCont1FtChilds();
        getChildren().add(vBoxCont);
        getJavaFxUtilsIV().setAnchors(this, vBoxCont, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR);
    }

    /**
     * The order of the adds below is the on-screen order: buttons, 50 spacer, playing-now row, 20
     * spacer, slider, time labels, 30 spacer.
     */
    protected VBox createVBoxCont1FtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "hbox-cont-locp");

        backPlayNextButtonsPane = BackPlayNextButtonsPane.createInstance();
        vBox.getChildren().add(backPlayNextButtonsPane);
        // The buttons pane is the only child set to grow vertically, so any extra height goes to
        // it while the spacers keep their fixed heights.
        VBox.setVgrow(backPlayNextButtonsPane, Priority.ALWAYS);

        //Empty pane
        vBox.getChildren().add(createVerticalEmptyPane(AFTER_BACK_PLAY_NEXT_BUTTONS_PANE_EMPTY_PANE_HEIGHT));

        //Playing Now HBox
        playingNowHBox = createPlayingNowHBoxFtChilds();

        vBox.getChildren().add(playingNowHBox);

        //Empty Pane (before ColorSliderPane)
        vBox.getChildren().add(createVerticalEmptyPane(BEFORE_COLOR_SLIDER_PANE_EMPTY_PANE_HEIGHT));

        //Color slider pane
        colorSliderPane = createColorSliderPane();
        vBox.getChildren().add(colorSliderPane);

        hBoxWithTimeLabels = createHBoxWithTimeLabels();
        vBox.getChildren().add(hBoxWithTimeLabels);

        //Empty Pane (after ColorSliderPane)
        vBox.getChildren().add(createVerticalEmptyPane(AFTER_COLOR_SLIDER_PANE_EMPTY_PANE_HEIGHT));

        return vBox;
    }

    protected HBox createHBoxWithTimeLabels() throws Throwable {
         HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-for-time-labels");

        // Both labels show "00:00" until the first updatePlayerPosition call replaces them.
        currTimeLabel = getJavaFxUtilsIV().overrideStyle(new Label("00:00"), "curr-time-label-css");
        hBox.getChildren().add(currTimeLabel);

        HBox emptySpace = new HBox();
        // The growing empty HBox takes all spare width, which pins the current time to the left
        // edge and the total time to the right edge.
        HBox.setHgrow(emptySpace, Priority.ALWAYS);
        hBox.getChildren().add(emptySpace);

        totalTimeLabel = getJavaFxUtilsIV().overrideStyle(new Label("00:00"), "total-time-label-css");
        hBox.getChildren().add(totalTimeLabel);

        return hBox;
    }

    protected ColorSliderPane createColorSliderPane() throws Throwable {
        // Starts with range 0 to 183000 and value 0. Later positions and durations arrive through
        // updatePlayerPosition.
        ColorSliderPane colorSliderPaneLoc = ColorSliderPane.createInstance(0, 183000);
        colorSliderPaneLoc.setNewCurrValue(0L);

        colorSliderPaneLoc.setMinWidth(COLOR_SLIDER_PANE_MIN_WIDTH);

        return colorSliderPaneLoc;
    }

    protected MusicTrackPane createMusicTrackPane() throws Throwable {
        MusicTrackPane result = MusicTrackPane.createInstance(100000);

        result.setMinHeight(MUSIC_TRACK_PANE_HEIGHT);
        result.setPrefHeight(MUSIC_TRACK_PANE_HEIGHT);
        result.setMaxHeight(MUSIC_TRACK_PANE_HEIGHT);

        return result;
    }

    protected HBox createPlayingNowHBoxFtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "playing-now-hbox-locp");

        currentPlayingTrackPane = CurrentPlayingTrackPane.createInstance(true);
        // The track pane is measured before it is placed in the row, and that height becomes the
        // row's preferred height, so the row matches the track pane.
        PointFM currentPlayingTrackPaneSize = getJavaFxUtilsIV().getRealSizesWORealRepaint(currentPlayingTrackPane);
        hBox.setPrefHeight(currentPlayingTrackPaneSize.getY());
        hBox.getChildren().add(currentPlayingTrackPane);
        HBox.setHgrow(currentPlayingTrackPane, Priority.ALWAYS);

        //VBox container next to the current track pane
        VBox vBoxForTrackTimeDescrPane = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-for-track-time-descr-pane-locp");
        hBox.getChildren().add(vBoxForTrackTimeDescrPane);

        //Empty pane on top
        vBoxForTrackTimeDescrPane.getChildren().add(createVerticalEmptyPane(currentPlayingTrackPaneSize.getY() / 2));

        return hBox;
    }

    /**
     * Equal min, pref and max heights lock the spacer's height, and min width 10 keeps it from
     * collapsing to nothing horizontally.
     */
    protected Pane createVerticalEmptyPane(double height) throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-locp");

        pane.setMinWidth(10);

        pane.setMinHeight(height);
        pane.setPrefHeight(height);
        pane.setMaxHeight(height);

        return pane;
    }

    /**
     * Sets the slider's current value to the value it already holds, which re-applies the slider
     * state at the same position.
     */
    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();

        if (colorSliderPane != null)
            colorSliderPane.setNewCurrValue(colorSliderPane.getCurrValueMs());
    }

    public void startResize() throws Throwable {
    }

    /**
     * Both values are formatted with formatMillis before publishing. The lambda only sets label
     * text from these already computed strings, and it skips either label while it is null. The
     * slider then gets the raw position and duration itself.
     */
    public void updatePlayerPosition(long position, long duration) throws Throwable {
        ThreadType.checkNoVisualThread();

        String currTime = getConvertUtils().formatMillis(position);
        String totalTime = getConvertUtils().formatMillis(duration);

        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            if (currTimeLabel != null)
                currTimeLabel.setText(currTime);

            if (totalTimeLabel != null)
                totalTimeLabel.setText(totalTime);
        });

        if (colorSliderPane != null)
            colorSliderPane.updatePlayerPosition(position, duration);
    }

    /**
     * Passes the same player info to the buttons, current track and slider panes in that order,
     * skipping any pane that is still null.
     */
    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (backPlayNextButtonsPane != null)
            backPlayNextButtonsPane.updatePlayerInfo(playerInfo);

        if (currentPlayingTrackPane != null)
            currentPlayingTrackPane.updatePlayerInfo(playerInfo);

        if (colorSliderPane != null)
            colorSliderPane.updatePlayerInfo(playerInfo);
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
    protected ConvertUtils getConvertUtils() { return ConvertUtils.getInstance(); }
}
