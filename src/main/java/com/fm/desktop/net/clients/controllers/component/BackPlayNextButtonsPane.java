/*
 * Builds the transport control strip: prev button, play/pause pane and next button in one row,
 * layered over a looping background animation of 96 frames shown in an ImageView. Construction
 * runs off the JavaFX thread, and the factory then attaches the stylesheet and root style class.
 * Clicks go to the main presenter, and updatePlayerInfo feeds playback state back in, switching
 * the play/pause style and pausing or resuming the animation. The builder methods and the update
 * methods share the playOrPauseButton field and the timeline, and the updates hand their changes
 * to the JavaFX thread.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.net.clients.core.enums.PrevOrNextButtonType;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;
import com.fm.libcore4all.utils.asynctask.AsyncRXTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.animation.Animation;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

/**
 * Instances come only from createInstance, because the constructor is private.
 */
public class BackPlayNextButtonsPane extends AnchorPane {

    private static final String TAG = BackPlayNextButtonsPane.class.getName();
    private static final double HBOX_CONT_ANCHOR = 0;
    private static final double EMPTY_PANE_WIDTH = 30;
    private static final double EMPTY_PANE_HEIGHT = 1;

    private static final double BACKGROUND_IMAGE_WIDTH = 320;
    private static final double BACKGROUND_IMAGE_HEIGHT = 320;

    /**
     * Sets the gap between keyframes: 1000 / 24 ≈ 41.67 ms per frame, so the 96 background frames
     * loop every 4 seconds.
     */
    private static final double BACKGROUND_ANIMATION_FRAMES_PER_SECOND = 24;

    private static final String PLAY_BUTTON_STYLE = "play-button-back-play-next-pane";
    private static final String PAUSE_BUTTON_STYLE = "pause-button-back-play-next-pane";

    /**
     * Fixed size of the play/pause pane; its Y value also sets the preferred height of the prev
     * and next buttons, so all three line up.
     */
    private static final PointFM PLAY_OR_PAUSE_BUTTON_SIZE = new PointFM(95, 96);

    /**
     * Must be called off the JavaFX thread, since the constructor builds the tree on the calling
     * thread. The pane's own stylesheets are cleared, this component's stylesheet is registered
     * through StyleController, and then the root style class is added.
     */
    public static BackPlayNextButtonsPane createInstance() throws Throwable {
        ThreadType.checkNoVisualThread();

        BackPlayNextButtonsPane backPlayNextButtonsPane = new BackPlayNextButtonsPane();

        backPlayNextButtonsPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/backPlayNextPane.css");
        backPlayNextButtonsPane.getStyleClass().add("root-pane-back-play-next-pane");

        return backPlayNextButtonsPane;
    }

    private HBox hBoxCont = null;

    //-----------------------------------------------------

    private PrevOrNextButton prevButton;

    /**
     * True means the play style is shown, so nothing is playing; false means the pause style is
     * shown.
     */
    private boolean showPlayImage = true;

    private Pane playOrPauseButton;

    private PrevOrNextButton nextButton;

    /**
     * Set during init off the JavaFX thread and read by the keyframe handlers on the JavaFX
     * thread.
     */
    private volatile ImageView imageView;

    private Timeline timeLineForBackgroundAnimation;

    private BackPlayNextButtonsPane() throws Throwable {
        init();
    }

    /**
     * Order matters here: imageView must be set before the timeline is played, because every
     * keyframe writes into it, and both the row and the image view must exist before the StackPane
     * adds them.
     */
    @SuppressWarnings("all")
    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        //-----------------------------------------------------

        createSettingsForMe();

        //-----------------------------------------------------

        hBoxCont = createHBoxContFtChilds();

        //-----------------------------------------------------

        imageView = createBackgroundImageView();
        // Loads all 96 frame images before the timeline is returned.
        timeLineForBackgroundAnimation = createTimeLineForBackgroundAnimation();

        // The animation starts during construction, before the pane is attached to any scene, on
        // the JavaFX thread, as animations must.
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(timeLineForBackgroundAnimation::play);

        //-----------------------------------------------------

        final StackPane stackPane = new StackPane();
        stackPane.setAlignment(Pos.CENTER);
        // The image view is added first, so it sits beneath the button row in the centered stack.
        stackPane.getChildren().addAll(imageView, hBoxCont);

        getChildren().add(stackPane);
        // Pins the stack to all four edges with zero offset, so it fills this pane.
        getJavaFxUtilsIV().setAnchors(this, stackPane, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR, HBOX_CONT_ANCHOR);
    }

    /**
     * Lays out prev, a 30 px spacer, play/pause, another spacer and next, and keeps each button in
     * its field for later updates.
     */
    protected HBox createHBoxContFtChilds() throws Throwable {
        final HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-back-play-next-pane");

        //-----------------------------------------------------

        prevButton = createPrevButton();
        hBox.getChildren().add(prevButton);

        hBox.getChildren().add(createEmptySpaceColumnsPane());

        //-----------------------------------------------------

        playOrPauseButton = createPlayOrPauseButton();
        hBox.getChildren().add(playOrPauseButton);

        hBox.getChildren().add(createEmptySpaceColumnsPane());

        //-----------------------------------------------------

        nextButton = createNextButton();
        hBox.getChildren().add(nextButton);

        //-----------------------------------------------------

        return hBox;
    }

    //-----------------------------------------------------

    @SuppressWarnings("all")
    private ImageView createBackgroundImageView() {
        final ImageView imageView = new ImageView();

        // The animation is decoration only and never receives mouse events.
        imageView.setMouseTransparent(true);
        imageView.setPreserveRatio(true);
        imageView.setSmooth(true);
        imageView.setPickOnBounds(true);

        return imageView;
    }

    @SuppressWarnings("all")
    private Timeline createTimeLineForBackgroundAnimation() {
        final List<Image> imageList02 = new ArrayList<Image>();

        // Frames seq_0_0 through seq_0_95 inclusive give 96 images, each loaded at 320x320 with no
        // ratio preservation and no smoothing.
        for (int i = 0; i <= 95; i++) {
            String imagePath = "app/assets/images/waves/seq_0_" + i + ".png";
            Image image = new Image(imagePath, BACKGROUND_IMAGE_WIDTH, BACKGROUND_IMAGE_HEIGHT, false, false);
            imageList02.add(image);
        }

        //-----------------------------------------------------

        final Timeline timeline = new Timeline();
        final Collection<KeyFrame> frames = timeline.getKeyFrames();
        final Duration timeStepSize = Duration.millis(1000.0 / BACKGROUND_ANIMATION_FRAMES_PER_SECOND);
        Duration frameTime = Duration.ZERO;

        for (Image img : imageList02) {
            // The step is added before each frame is placed, so no frame sits at time zero: the
            // first image appears at about 41.67 ms and the 96th at 4000 ms, which ends each
            // cycle.
            frameTime = frameTime.add(timeStepSize);
            final Image imgFinal = img;
            KeyFrame keyFrame = new KeyFrame(frameTime, event -> {
                try {
                    // Runs on the JavaFX thread when the timeline reaches this keyframe; a failure
                    // is logged instead of propagating.
                    imageView.setImage(imgFinal);
                } catch (Throwable throwable) {
                    getAppLogger().logError(TAG, "", throwable);
                }
            });
            frames.add(keyFrame);
        }

        //-----------------------------------------------------

        timeline.setCycleCount(Animation.INDEFINITE);
        return timeline;
    }

    //-----------------------------------------------------
    //Кнопка назад.

    protected PrevOrNextButton createPrevButton() throws Throwable {
        final PrevOrNextButton prevButtonLoc = PrevOrNextButton.createInstance(PrevOrNextButtonType.PREV_BUTTON);
        // Matches the play/pause pane's height.
        prevButtonLoc.setPrefHeight(PLAY_OR_PAUSE_BUTTON_SIZE.getY());

        //-----------------------------------------------------

        prevButtonLoc.addEventHandler(MouseEvent.MOUSE_CLICKED,
                new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent mouseEvent) {
                        // The presenter call runs directly in the JavaFX event handler, unlike
                        // play/pause, which goes to a background task.
                        prevButtonOnClick();
                    }
                });

        return prevButtonLoc;
    }

    //Кнопка вперёд.
    protected PrevOrNextButton createNextButton() throws Throwable {
        final PrevOrNextButton button = PrevOrNextButton.createInstance(PrevOrNextButtonType.NEXT_BUTTON);
        button.setPrefHeight(PLAY_OR_PAUSE_BUTTON_SIZE.getY());

        //-----------------------------------------------------

        button.addEventHandler(MouseEvent.MOUSE_CLICKED,
                new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent mouseEvent) {
                        nextButtonOnClick();
                    }
                });

        return button;
    }

    protected void nextButtonOnClick(){
        Provider.getAppWrapper().getMainPresenter().onNextTrackClick();
    }

    protected void prevButtonOnClick(){
        Provider.getAppWrapper().getMainPresenter().onPrevTrackClick();
    }

    //-----------------------------------------------------
    //Play/pause.

    @SuppressWarnings("all")
    protected Pane createPlayOrPauseButton() throws Throwable {
        // Must be called off the JavaFX thread, like the constructor path that calls it.
        ThreadType.checkNoVisualThread();

        //-----------------------------------------------------

        playOrPauseButton = new Pane();
        getJavaFxUtilsIV().applySizeForMinPrefMax(playOrPauseButton, PLAY_OR_PAUSE_BUTTON_SIZE);
        // Starts in the play style, as if nothing were playing.
        updatePlayOrPauseButtonStyle(true);

        //-----------------------------------------------------

        playOrPauseButton.addEventHandler(MouseEvent.MOUSE_CLICKED,
                new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent mouseEvent) {
                        playOrPauseButtonOnClick();
                    }
                });

        return playOrPauseButton;
    }

    protected void playOrPauseButtonOnClick(){
        // The presenter call runs in a background task, not on the JavaFX event thread; a failure
        // is rethrown inside that task.
        AsyncRXTask.doInBackgroundHardAsSafe(() -> {
            try {
                Provider.getAppWrapper().getMainPresenter().onPlayPauseClick();
            } catch (Throwable throwable) {
                throw throwable;
            }
        });
    }

    /**
     * Records the flag, then applies the matching style class on the JavaFX thread and stores the
     * pane that overrideStyle returns back into the field.
     */
    protected void updatePlayOrPauseButtonStyle(boolean showPlayImageNew) {
        showPlayImage = showPlayImageNew;

        String newStyle = PAUSE_BUTTON_STYLE;

        // Example: true gives PLAY_BUTTON_STYLE, while false keeps PAUSE_BUTTON_STYLE.
        if (showPlayImage) {
            newStyle = PLAY_BUTTON_STYLE;
        }

        //-----------------------------------------------------

        final String finalNewStyle = newStyle;

        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            playOrPauseButton = getJavaFxUtilsIV().overrideStyle(playOrPauseButton, finalNewStyle);
        });
    }

    /**
     * Runs on the JavaFX thread; pause holds the current frame, and play resumes the loop from
     * that point.
     */
    protected void updatePlayOrPauseBackground(boolean pause) {
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {

            if (pause) {
                timeLineForBackgroundAnimation.pause();
            } else {
                timeLineForBackgroundAnimation.play();
            }
        });
    }

    /**
     * Must be called off the JavaFX thread. If isPlaying is true, the pause style shows and the
     * animation runs; if false, the play style shows and the animation halts. A null playerInfo
     * changes nothing.
     */
    public void updatePlayerInfo(final MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (playerInfo != null) {
            updatePlayOrPauseButtonStyle(!playerInfo.isPlaying);
            updatePlayOrPauseBackground(!playerInfo.isPlaying);
        }
    }

//-----------------------------------------------------

    protected Pane createEmptySpaceColumnsPane() throws Throwable {
        // A fixed 30x1 px gap between buttons, with min, pref and max all set to the same size.
        Pane emptySpace = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-space-pane-back-play-next-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptySpace, EMPTY_PANE_WIDTH, EMPTY_PANE_HEIGHT);

        return emptySpace;
    }

    /**
     * Runs first in init, before any child is created.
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
