/*
 * Builds a player control bar: one HBox row inside a VBox that is anchored to fill the pane. The
 * row holds back, play/pause and next buttons, a ColorSliderPane that takes spare width and a
 * TrackTimeDescrPane, with fixed spacers between them. Each button click calls the main presenter
 * from Provider; afterwards, if the player's current track reports isAudioOrderTrack, the
 * DefaultStatePane given at creation is asked to show its center pane. The owner drives the bar
 * from outside the visual thread through updatePlayerPosition, updatePlayerInfo and repaintMe,
 * which forward to the slider and the time pane. Playing state is kept only as the style class on
 * the play/pause picture: setPlayButtonStyle writes it and isPlaying reads it back.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.player.CustomPlayer;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;
import com.fm.libcore4all.utils.asynctask.AsyncRXTask;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class TrackPaneFtButtons extends AnchorPane {
    private static final String TAG = TrackPaneFtButtons.class.getName();
    private static final double VBOX_CONT_ANCHOR = 0.0;
    private static final PointFM BACK_BUTTON_SIZE = new PointFM(24.0, 24.0);
    private static final PointFM PLAY_PAUSE_BUTTON_SIZE = new PointFM(24.0, 24.0);
    /**
     * The picture inside the play/pause StackPane switches between PLAY_BUTTON_SIZE and
     * PAUSE_BUTTON_SIZE, while the StackPane itself keeps PLAY_PAUSE_BUTTON_SIZE.
     */
    private static final PointFM PLAY_BUTTON_SIZE = new PointFM(13.0, 16.0);
    private static final PointFM PAUSE_BUTTON_SIZE = new PointFM(20.0, 20.0);
    private static final PointFM NEXT_BUTTON_SIZE = new PointFM(24.0, 24.0);
    private static final double EMPTY_PANE_WIDTH = 10.0;
    private static final double EMPTY_PANE_2_WIDTH = 16.0;
    /**
     * Keeps the slider from shrinking below 112 when the row is squeezed, since it is the only
     * child set to grow.
     */
    private static final double COLOR_SLIDER_PANE_MIN_WIDTH = 112.0;
    /**
     * These two style classes also serve as the playing state, and isPlaying reads them back.
     */
    private static final String PLAY_BUTTON_STYLE = "play-button-track-pane-ft-buttons";
    private static final String PAUSE_BUTTON_STYLE = "pause-button-track-pane-ft-buttons";
    private VBox vBoxCont;
    private HBox hBoxCont;
    private Pane backButton;
    private StackPane playPauseButton;
    private Pane pictureOfPlayPauseButton;
    private Pane nextButton;
    private ColorSliderPane colorSliderPane;
    private TrackTimeDescrPane trackTimeDescrPane;
    /**
     * May be null. showGusliFMCenterPaneAsSafe checks it before use.
     */
    private DefaultStatePane defaultStatePane;


    public static TrackPaneFtButtons createInstance(DefaultStatePane defaultStatePane) throws Throwable {
        ThreadType.checkNoVisualThread();
        TrackPaneFtButtons trackPaneFtButtons = new TrackPaneFtButtons(defaultStatePane);
        trackPaneFtButtons.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/trackPaneFtButtons.css");
        // Clearing first leaves root-pane-track-pane-ft-buttons as the only style class on the
        // root.
        trackPaneFtButtons.getStyleClass().clear();
        trackPaneFtButtons.getStyleClass().add("root-pane-track-pane-ft-buttons");
        return trackPaneFtButtons;
    }


    private TrackPaneFtButtons(DefaultStatePane defaultStatePane) throws Throwable {
        init(defaultStatePane);
    }

    /**
     * Runs once, from the constructor, and must run off the visual thread. The play/pause setup
     * inside it waits for the visual thread to apply the initial button style, so construction
     * blocks until that step is done.
     */
    protected void init(DefaultStatePane defaultStatePane) throws Throwable {
        ThreadType.checkNoVisualThread();
        this.defaultStatePane = defaultStatePane;
        createSettingsForMe();
        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont);
        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-track-pane-ft-buttons");
        {
            hBoxCont = createHBoxContFtChilds();
            vBox.getChildren().add(hBoxCont);
        }
        return vBox;
    }

    /**
     * Children in order: back, 10 spacer, play/pause, 10 spacer, next, 10 spacer, slider, 16
     * spacer, time pane. The button and pane fields are set here and are later used by the update
     * methods.
     */
    protected HBox createHBoxContFtChilds() throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-track-pane-ft-buttons");
        {
            backButton = createBackButton();
            hBox.getChildren().add(backButton);
        }
        {
            hBox.getChildren().add(createEmptyPane(EMPTY_PANE_WIDTH));
        }
        {
            playPauseButton = createPlayPauseButton();
            hBox.getChildren().add(playPauseButton);
        }
        {
            hBox.getChildren().add(createEmptyPane(EMPTY_PANE_WIDTH));
        }
        {
            nextButton = createNextButton();
            hBox.getChildren().add(nextButton);
        }
        {
            hBox.getChildren().add(createEmptyPane(EMPTY_PANE_WIDTH));
        }
        {
            colorSliderPane = createColorSliderPane();
            hBox.getChildren().add(colorSliderPane);
            // The slider is the only child given Hgrow ALWAYS, so any extra row width goes to it
            // while the buttons and spacers keep their fixed sizes.
            HBox.setHgrow(colorSliderPane, Priority.ALWAYS);
        }
        {
            hBox.getChildren().add(createEmptyPane(EMPTY_PANE_2_WIDTH));
        }
        {
            trackTimeDescrPane = TrackTimeDescrPane.createInstance();
            hBox.getChildren().add(trackTimeDescrPane);
        }
        return hBox;
    }

    protected ColorSliderPane createColorSliderPane() throws Throwable {
        // Starts the slider with the bounds 0 and 183_000 and a current value of 0. Real values
        // arrive later through updatePlayerPosition and updatePlayerInfo.
        ColorSliderPane colorSliderPaneLoc = ColorSliderPane.createInstance(0, 183_000);
        colorSliderPaneLoc.setNewCurrValue(0L);
        colorSliderPaneLoc.setMinWidth(COLOR_SLIDER_PANE_MIN_WIDTH);
        return colorSliderPaneLoc;
    }

    /**
     * Clicks are handled on the fixed-size StackPane rather than on the picture, so the picture
     * can change size and style without changing the click target.
     */
    protected StackPane createPlayPauseButton() throws Throwable {
        StackPane stackPane = getJavaFxUtilsIV().overrideStyle(new StackPane(), "root-stack-pane-track-pane-ft-buttons");
        getJavaFxUtilsIV().applySizeForMinPrefMax(stackPane, PLAY_PAUSE_BUTTON_SIZE);
        pictureOfPlayPauseButton = new Pane();
        // Starts in the not-playing look, with the play style and PLAY_BUTTON_SIZE.
        pictureOfPlayPauseButton = setPlayButtonStyleCore(pictureOfPlayPauseButton, false);
        stackPane.getChildren().add(pictureOfPlayPauseButton);
        stackPane.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent mouseEvent) {
                // Disabled while the toggle runs in the background, so repeated clicks cannot
                // start overlapping toggles. The finally block re-enables it on the UI thread even
                // if the presenter throws.
                stackPane.setDisable(true);
                // The presenter call and the track check run off the visual thread here. Back and
                // next instead call the presenter directly inside their click handlers.
                AsyncRXTask.doInBackgroundHardAsSafe(() -> {
                    try {
                        Provider.getAppWrapper().getMainPresenter().onPlayPauseClick();
                        // The center pane is shown only when a current track exists and its player
                        // track is isAudioOrderTrack. With no current track, the click only
                        // toggles through the presenter.
                        if (getCustomPlayer().getCurrentTrack() != null && getCustomPlayer().getCurrentTrack().getPlayerTrack().isAudioOrderTrack()) {
                            showGusliFMCenterPaneAsSafe();
                        }
                    } finally {
                        getJavaFxUtilsIV().publishInMainThreadAsSafe(() -> stackPane.setDisable(false));
                    }
                });
            }
        });
        return stackPane;
    }

    protected Pane createBackButton() throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "back-button-track-pane-ft-buttons");
        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, BACK_BUTTON_SIZE);
        pane.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent mouseEvent) {
                // Runs on the thread that delivers the click, then applies the same
                // isAudioOrderTrack check as play/pause.
                Provider.getAppWrapper().getMainPresenter().onPrevTrackClick();
                if (getCustomPlayer().getCurrentTrack() != null && getCustomPlayer().getCurrentTrack().getPlayerTrack().isAudioOrderTrack()) {
                    showGusliFMCenterPaneAsSafe();
                }
            }
        });
        return pane;
    }

    protected Pane createNextButton() throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "next-button-track-pane-ft-buttons");
        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, NEXT_BUTTON_SIZE);
        pane.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent mouseEvent) {
                Provider.getAppWrapper().getMainPresenter().onNextTrackClick();
                if (getCustomPlayer().getCurrentTrack() != null && getCustomPlayer().getCurrentTrack().getPlayerTrack().isAudioOrderTrack()) {
                    showGusliFMCenterPaneAsSafe();
                }
            }
        });
        return pane;
    }

    /**
     * Fixed-size spacer, width by 1.0, used between the row's children.
     */
    protected Pane createEmptyPane(double width) throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-track-pane-ft-buttons");
        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, width, 1.0);
        return pane;
    }

    /**
     * Catches any Throwable from DefaultStatePane and logs it under TAG, so a failure there never
     * escapes into a click handler or the background task.
     */
    protected void showGusliFMCenterPaneAsSafe() {
        try {
            if (defaultStatePane != null) {
                defaultStatePane.showGusliFMCenterPaneAsSafe();
            }
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    /**
     * Goes through setPlayButtonStyleCore, which waits for the visual thread, so callers such as
     * updatePlayerInfo return only after the new look has been applied.
     */
    public void setPlayButtonStyle(final boolean setPlaying) throws Throwable {
        setPlayButtonStyleCore(this.pictureOfPlayPauseButton, setPlaying);
    }

    /**
     * Example: setPlaying true gives PAUSE_BUTTON_STYLE at 20 by 20, and false gives
     * PLAY_BUTTON_STYLE at 13 by 16. Size and style are applied together on the visual thread. A
     * null pane is skipped and returned as given.
     */
    protected Pane setPlayButtonStyleCore(final Pane pictureOfPlayPauseButtonLoc, final boolean setPlaying) throws Throwable {
        if (pictureOfPlayPauseButtonLoc != null) {
            String style = PLAY_BUTTON_STYLE;
            PointFM buttonSize = PLAY_BUTTON_SIZE;
            if (setPlaying) {
                style = PAUSE_BUTTON_STYLE;
                buttonSize = PAUSE_BUTTON_SIZE;
            }
            // The lambda can only capture effectively final locals, so the chosen values are
            // copied here.
            final String finalStyle = style;
            final PointFM finalButtonSize = buttonSize;
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                getJavaFxUtilsIV().applySizeForMinPrefMax(pictureOfPlayPauseButtonLoc, finalButtonSize);
                getJavaFxUtilsIV().overrideStyle(pictureOfPlayPauseButtonLoc, finalStyle);
            });
        }
        return pictureOfPlayPauseButtonLoc;
    }

    /**
     * Reads the style class directly. It returns true only after setPlayButtonStyleCore has run
     * with true, because the button starts in the play style.
     */
    public boolean isPlaying() throws Throwable {
        boolean playing = false;
        if (this.pictureOfPlayPauseButton.getStyleClass().contains(PAUSE_BUTTON_STYLE)) {
            playing = true;
        }
        return playing;
    }


    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();
        if (colorSliderPane != null) {
            // Pushes the slider's own current value back into it, so the value is unchanged. The
            // null check covers a slider that was never built.
            this.colorSliderPane.setNewCurrValue(this.colorSliderPane.getCurrValueMs());
        }
    }

    @SuppressWarnings("Duplicates")
    public void updatePlayerPosition(long position, long duration) throws Throwable {
        ThreadType.checkNoVisualThread();
        if (trackTimeDescrPane != null) {
            trackTimeDescrPane.updatePlayerPosition(position, duration);
        }
        if (colorSliderPane != null) {
            colorSliderPane.updatePlayerPosition(position, duration);
        }
    }

    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();
        // A null playerInfo leaves the button look unchanged but is still passed on to both
        // children. TrackTimeDescrPane ignores null.
        if (playerInfo != null) {
            setPlayButtonStyle(playerInfo.isPlaying);
        }
        if (trackTimeDescrPane != null) {
            trackTimeDescrPane.updatePlayerInfo(playerInfo);
        }
        if (colorSliderPane != null) {
            colorSliderPane.updatePlayerInfo(playerInfo);
        }
    }

    protected CustomPlayer getCustomPlayer() {
        return Provider.getAppWrapper().getPlayer();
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
