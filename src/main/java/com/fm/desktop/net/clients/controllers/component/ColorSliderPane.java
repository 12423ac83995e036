/*
 * Shows a playback position as a horizontal bar and lets the user change it with the mouse. A 4 px
 * gray track holds a blue fill, and the fill's width in pixels stands for the current value
 * between minValueMs and maxValueMs. An empty pane stacked on top of the bar catches press, drag
 * and release. The JavaFX handlers queue VisualUpdaterEvents whose runnables run off the visual
 * thread: a press or drag turns pointer movement into a new X, stores the clamped millisecond
 * value in currValueMs and resizes the blue fill, while a release asks the player to seek. Player
 * updates arrive through updatePlayerPosition and are dropped while the mouse is held, so they
 * don't fight a drag.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.player.CustomPlayer;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

public class ColorSliderPane extends AnchorPane {
    private static final String TAG = ColorSliderPane.class.getName();

    private static final double SCROLL_PANE_CONT_ANCHOR = 0.0;
    private static final double CONTAINER_FOR_GREY_BLUE_PANE_FT_RUNNER_LEFT_RIGHT_ANCHOR = 0.0;

    private static final double BLUE_ANCHOR_PANE_ANCHOR = 0.0;
    private static final double GRAY_ANCHOR_PANE_HEIGHT_PX = 4.0;
    private static final double GRAY_PANE_TOP_ANCHOR = 16.0;
    private static final double GRAY_PANE_BOTTOM_ANCHOR = 10.0;


    /**
     * These are defaults only until init stores the constructor arguments; maxValueMs is later
     * replaced by each duration passed to updatePlayerPosition.
     */
    private long minValueMs = 0L;
    private long maxValueMs = 100L;

    /**
     * Holds the last clamped value. setNewCurrValue and the press and drag runnables write it; a
     * release does not, because it only seeks the player.
     */
    private Model<Long> currValueMs = new Model<Long>(0L);

    private ScrollPane scrollPaneCont;

    private AnchorPane containerForGreyBluePaneFtRunner;

    private AnchorPane grayAnchorPane;
    private AnchorPane blueAnchorPane;

    /**
     * True only between a press that isRewindAllowed accepted and the next release. Both the
     * dragged handler and updatePlayerPosition check it.
     */
    private boolean mousePressed = false;

    /**
     * Screen X of the last pressed or dragged mouse event; null while the mouse is not pressed.
     */
    private Double mouseEventScreenXWhenPressedTrue = null;

    /**
     * Pane on top of the slider that catches the mouse events.
     */
    private Pane eventCatchPane;


    /**
     * Must be called off the visual thread, since checkNoVisualThread guards both here and in
     * init. It clears the pane's own stylesheets, registers the slider CSS through StyleController
     * and tags the root with its style class.
     */
    public static ColorSliderPane createInstance(int minValueMs, int maxValueMs)
            throws Throwable {

        ThreadType.checkNoVisualThread();

        final ColorSliderPane colorSliderPane = new ColorSliderPane(minValueMs, maxValueMs);
        colorSliderPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass(
                "/app/styles/colorSliderPane.css");

        colorSliderPane.getStyleClass().add("root-pane-color-slider-pane");

        return colorSliderPane;
    }

    private ColorSliderPane(int minValueMs, int maxValueMs)
            throws Throwable {

        init(minValueMs, maxValueMs);
    }

    protected void init(int minValueMs, int maxValueMs)
            throws Throwable {

        ThreadType.checkNoVisualThread();

        this.minValueMs = minValueMs;
        // The range is set before any child exists, so later coordinate conversions always see a
        // min and max.
        this.updateMaxValueMs(maxValueMs);

        createSettingsForMe();

        this.scrollPaneCont = getJavaFxUtilsIV().overrideStyle(
                new ScrollPane(), "scroll-pane-cont-color-slider-pane");

        // The scroll pane with the bar is added first and the event-catch pane second, so the
        // event-catch pane lies above it in z-order and gets the mouse events.
        this.getChildren()
                .add(scrollPaneCont);
        getJavaFxUtilsIV().setAnchors(
                this,
                scrollPaneCont,
                SCROLL_PANE_CONT_ANCHOR,
                SCROLL_PANE_CONT_ANCHOR,
                SCROLL_PANE_CONT_ANCHOR,
                SCROLL_PANE_CONT_ANCHOR);

        this.containerForGreyBluePaneFtRunner = createContainerForGreyBluePaneFtRunnerFtChilds();
        this.scrollPaneCont.setContent(this.containerForGreyBluePaneFtRunner);

        this.eventCatchPane = createEventCatchPane();
        this.getChildren()
                .add(eventCatchPane);
        getJavaFxUtilsIV().setAnchors(
                this,
                eventCatchPane,
                0.0,
                0.0,
                0.0,
                0.0);
    }

    /**
     * Clamps first and then maps to X. Example: range 0..100000, width 200, input 120000 is
     * clamped to 100000 and gives X 200, a full bar.
     */
    public void setNewCurrValue(
            long newCurrValue) {

        final long newCurrValueCorrected = correctCurrValue(newCurrValue);
        this.currValueMs.setObject(newCurrValueCorrected);
        final double newX = convertMsToCoordX(newCurrValueCorrected);
        setVisualElementsByNewX(newX);
    }

    public void setVisualElementsToZeroBeforeRepaint() {

        setVisualElementsByNewX(0.0);
    }

    /**
     * Min, pref and max width are all set to newX so layout can neither stretch nor shrink the
     * fill. The call waits until the JavaFX thread has applied the change.
     */
    protected void setVisualElementsByNewX(double newX) {

        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            this.blueAnchorPane.setMinWidth(newX);
            this.blueAnchorPane.setPrefWidth(newX);
            this.blueAnchorPane.setMaxWidth(newX);
        });
    }

    /**
     * Min width is read as the runner's X because setVisualElementsByNewX keeps all three widths
     * equal. Before the blue pane exists the result is 0.
     */
    protected double getBlueAnchorPaneWidthAsXCoord() {
        double result = 0.0;
        if (this.blueAnchorPane != null) {
            result = this.blueAnchorPane.getMinWidth();
        }
        return result;
    }

    /**
     * The model gets the clamped milliseconds while the bar gets the raw newX. Callers pass an X
     * already limited to [0, width] by determineNewXCoordForRunner.
     */
    private void setNewCurrValueByCoordXWhenMousePressedOrDragged(
            double newX) throws Throwable {

        ThreadType.checkNoVisualThread();

        final long newCurrValue = convertCoordXToMs(newX);
        final long currValueMsLoc = correctCurrValue(newCurrValue);
        this.currValueMs.setObject(currValueMsLoc);
        setVisualElementsByNewX(newX);
    }

    /**
     * Sends the clamped value to the player's seekAsync and leaves currValueMs and the bar where
     * the last press or drag put them.
     */
    private void setNewCurrValueByCoordXWhenMouseReleased(
            double newX) throws Throwable {

        ThreadType.checkNoVisualThread();

        final long newCurrValue = convertCoordXToMs(newX);
        final long currValueMsLoc = correctCurrValue(newCurrValue);
        Provider.getAppWrapper().getPlayer()
                .seekAsync(
                        currValueMsLoc,
                        false);
    }

    /**
     * Example with range 0..100000: -5 becomes 0 and 120000 becomes 100000. The max test runs
     * last, so if min ever exceeds max the result is max.
     */
    protected long correctCurrValue(long newCurrValue) {

        long result = newCurrValue;

        if (result < this.minValueMs) {
            result = this.minValueMs;
        }

        if (result > this.maxValueMs) {
            result = this.maxValueMs;
        }

        return result;
    }

    /**
     * Mouse input counts only when a player exists, is ready and reports
     * canSkipOrSetPauseCurrentTrack. Otherwise the handlers still consume the events but change
     * nothing.
     */
    private boolean isRewindAllowed() {

        boolean rewind = false;

        final CustomPlayer player = Provider.getAppWrapper().getPlayer();
        final boolean hasPlayerReady = (player != null)
                && (player.isReady());
        if (hasPlayerReady) {
            rewind = player.canSkipOrSetPauseCurrentTrack();
        }

        return rewind;
    }

    protected Pane createEventCatchPane()
            throws Throwable {

        Pane result = getJavaFxUtilsIV().overrideStyle(
                new Pane(), "event-catch-pane-color-slider-pane");

        final EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {

                if (isRewindAllowed()) {

                    mousePressed = true;
                    // The press screen X becomes the reference that the first drag or the release
                    // measures from.
                    mouseEventScreenXWhenPressedTrue = mouseEvent.getScreenX();

                    addOneMoveEventWhenPressedAsSafe(mouseEventScreenXWhenPressedTrue);
                }

                // The event is consumed even when rewinding is refused, so it never reaches the
                // bar below.
                mouseEvent.consume();
            }
        };

        result.addEventHandler(MouseEvent.MOUSE_PRESSED, pressedHandler);

        final EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                try {
                    // addOneMoveEventWhenReleasedAsSafe copies mouseEventScreenXWhenPressedTrue
                    // before the finally block nulls it.
                    if (isRewindAllowed()) {

                        addOneMoveEventWhenReleasedAsSafe(mouseEvent);
                    }
                } catch (Throwable ex) {
                    getAppLogger().logError(TAG, "", ex);
                } finally {

                    // Done in finally so the pressed state is cleared even if queueing the release
                    // throws.
                    mousePressed = false;
                    mouseEventScreenXWhenPressedTrue = null;
                    mouseEvent.consume();
                }
            }
        };

        result.addEventHandler(MouseEvent.MOUSE_RELEASED, releasedHandler);

        final EventHandler<MouseEvent> draggedHandler = new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {

                if (isRewindAllowed()) {

                    // Drags are ignored unless an accepted press set mousePressed.
                    if (mousePressed) {

                        addOneMoveEventWhenDraggedAsSafe(mouseEvent);
                        // The reference moves after queueing, so each queued runnable carries only
                        // the delta since the previous event. The runnable adds that delta to
                        // whatever width the bar has when it runs, so the deltas add up.
                        mouseEventScreenXWhenPressedTrue = mouseEvent.getScreenX();
                    }
                }
                mouseEvent.consume();
            }
        };

        result.addEventHandler(MouseEvent.MOUSE_DRAGGED, draggedHandler);

        return result;
    }

    protected void addOneMoveEventWhenReleasedAsSafe(
            MouseEvent mouseEvent) {

        try {

            if ((mouseEvent != null)
                    && (this.mouseEventScreenXWhenPressedTrue != null)) {

                // The event and the reference X are copied into finals because the runnable runs
                // later, after the release handler has already nulled the field.
                final MouseEvent mouseEventCopy = mouseEvent.copyFor(
                        mouseEvent.getSource(),
                        mouseEvent.getTarget());
                final double mouseEventScreenXWhenPressedTrueCopy
                        = this.mouseEventScreenXWhenPressedTrue;

                final RunnableAsSafe runnableAsSafe = new RunnableAsSafe(
                        getAppLogger(),
                        () -> {

                            ThreadType.checkNoVisualThread();

                            // Example: last reference 610, release at 615, bar width 100: diffX 5
                            // gives newX 105, limited to the pane width, and that is converted to
                            // ms and sought.
                            final double diffX = mouseEventCopy.getScreenX()
                                    - mouseEventScreenXWhenPressedTrueCopy;
                            final double oldX = getBlueAnchorPaneWidthAsXCoord();
                            final double newX = determineNewXCoordForRunner(oldX, diffX);
                            setNewCurrValueByCoordXWhenMouseReleased(newX);
                        });

                VisualUpdaterEvent event =
                        new VisualUpdaterEvent(
                                VisualUpdaterEventType.colorSliderPane_mouseReleased,
                                runnableAsSafe);
                getVisualUpdaterProvider().addEvent(event);
            }

        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    protected void addOneMoveEventWhenDraggedAsSafe(
            MouseEvent mouseEvent) {
        try {

            if ((mouseEvent != null)
                    && (this.mouseEventScreenXWhenPressedTrue != null)) {

                final MouseEvent mouseEventCopy = mouseEvent.copyFor(
                        mouseEvent.getSource(),
                        mouseEvent.getTarget());
                final double mouseEventScreenXWhenPressedTrueCopy
                        = this.mouseEventScreenXWhenPressedTrue;

                final RunnableAsSafe runnableAsSafe = new RunnableAsSafe(
                        getAppLogger(),
                        () -> {

                            ThreadType.checkNoVisualThread();

                            // Example: reference 600, drag to 620, bar width 100: newX 120,
                            // limited to the pane width.
                            final double diffX = mouseEventCopy.getScreenX()
                                    - mouseEventScreenXWhenPressedTrueCopy;
                            final double oldX = getBlueAnchorPaneWidthAsXCoord();
                            final double newX = determineNewXCoordForRunner(oldX, diffX);
                            setNewCurrValueByCoordXWhenMousePressedOrDragged(newX);
                        });

                VisualUpdaterEvent event =
                        new VisualUpdaterEvent(
                                VisualUpdaterEventType.colorSliderPane_mouseDragged,
                                runnableAsSafe);
                getVisualUpdaterProvider().addEvent(event);
            }

        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    protected void addOneMoveEventWhenPressedAsSafe(
            Double mouseEventScreenXWhenPressedTrueLoc) {
        try {

            // A null reference means no accepted press, so nothing is queued.
            if (mouseEventScreenXWhenPressedTrueLoc != null) {

                final double mouseEventScreenXWhenPressedTrueCopy
                        = mouseEventScreenXWhenPressedTrueLoc;

                final RunnableAsSafe runnableAsSafe = new RunnableAsSafe(
                        getAppLogger(),
                        () -> {
                            ThreadType.checkNoVisualThread();

                            final double oldX = getBlueAnchorPaneWidthAsXCoord();
                            // Converts the bar's right end to screen X so the press can jump
                            // there. Example: bar width 40, right end at screen 540, press at 600:
                            // diffX 60 gives newX 100.
                            final Point2D screenCoordiantes = this.blueAnchorPane.localToScreen(
                                    oldX,
                                    0.0);
                            final double oldXInScreenCoords = screenCoordiantes.getX();

                            final double diffX = mouseEventScreenXWhenPressedTrueCopy - oldXInScreenCoords;
                            final double newX = determineNewXCoordForRunner(oldX, diffX);
                            setNewCurrValueByCoordXWhenMousePressedOrDragged(newX);
                        });

                final VisualUpdaterEvent event =
                        new VisualUpdaterEvent(
                                VisualUpdaterEventType.colorSliderPane_mousePressed,
                                runnableAsSafe);
                getVisualUpdaterProvider().addEvent(event);
            }

        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    protected double determineMaxCoordXForRunner() {
        double maxCoordX = 0.0;

        // The runner has zero width here, so the whole local width of this pane is usable travel.
        final double maxWidthParent = this.getBoundsInLocal().getWidth();
        final double myWidth = 0.0;

        maxCoordX = maxWidthParent - myWidth;
        return maxCoordX;
    }

    protected int convertMsToCoordX(
            long targetCurrValueMs) {

        final double maxCoordX = determineMaxCoordXForRunner();

        // Pixels per millisecond. Example: width 200 and range 0..100000 give 0.002, so 50000 ms
        // maps to 100.
        final double oneStepPerMs = maxCoordX / (this.maxValueMs - this.minValueMs);
        final double coordX = oneStepPerMs * (targetCurrValueMs - this.minValueMs);

        // The cast truncates toward zero, so 100.9 becomes 100.
        final int result = (int) coordX;
        return result;
    }

    /**
     * Inverse of convertMsToCoordX. Example: width 200, range 0..100000 ms, X 100 gives 0 +
     * 100 / 0.002 = 50000 ms. The fraction is dropped.
     */
    protected long convertCoordXToMs(
            double coordX) {

        final double maxCoordX = determineMaxCoordXForRunner();

        final double oneStepPerMs = maxCoordX / (this.maxValueMs - this.minValueMs);
        // No clamping is done here; each caller passes the result through correctCurrValue.
        double valueMs = this.minValueMs + (coordX / oneStepPerMs);

        final long result = (long) valueMs;
        return result;
    }

    protected double determineNewXCoordForRunner(
            double oldX,
            double diffX) {
        // Example with width 200: oldX 190 plus diffX 30 gives 220, which is limited to 200; oldX
        // 10 plus diffX -30 gives -20, which becomes 0.
        double newX = oldX + diffX;

        if (newX < 0.0) {
            newX = 0.0;
        }

        final double maxCoordX = determineMaxCoordXForRunner();

        if (newX >= maxCoordX) {
            newX = maxCoordX;
        }

        return newX;
    }

    protected AnchorPane createContainerForGreyBluePaneFtRunnerFtChilds() throws Throwable {
        AnchorPane anchorPane = getJavaFxUtilsIV().overrideStyle(
                new AnchorPane(), "container-for-grey-blue-pane-ft-runner-color-slider-pane");

        this.grayAnchorPane = createGrayAnchorPaneFtChilds();
        anchorPane.getChildren().add(this.grayAnchorPane);
        // The gray track sits 16 px from the top and 10 px from the bottom and spans the full
        // width.
        getJavaFxUtilsIV().setAnchors(
                anchorPane,
                this.grayAnchorPane,
                GRAY_PANE_TOP_ANCHOR,
                CONTAINER_FOR_GREY_BLUE_PANE_FT_RUNNER_LEFT_RIGHT_ANCHOR,
                GRAY_PANE_BOTTOM_ANCHOR,
                CONTAINER_FOR_GREY_BLUE_PANE_FT_RUNNER_LEFT_RIGHT_ANCHOR);

        return anchorPane;
    }

    protected AnchorPane createGrayAnchorPaneFtChilds()
            throws Throwable {

        final AnchorPane anchorPane = createGrayRoad("gray-anchor-pane-color-slider-pane");

        this.blueAnchorPane = getJavaFxUtilsIV().overrideStyle(
                new AnchorPane(), "blue-anchor-pane-color-slider-pane");
        anchorPane.getChildren().add(this.blueAnchorPane);
        // One horizontal anchor is null so the blue fill's width is set only by
        // setVisualElementsByNewX rather than stretched across the track.
        getJavaFxUtilsIV().setAnchors(
                anchorPane,
                this.blueAnchorPane,
                BLUE_ANCHOR_PANE_ANCHOR,
                null,
                BLUE_ANCHOR_PANE_ANCHOR,
                BLUE_ANCHOR_PANE_ANCHOR);

        return anchorPane;
    }

    protected AnchorPane createGrayRoad(String styleClass)
            throws Throwable {

        final AnchorPane anchorPane =
                getJavaFxUtilsIV().overrideStyle(
                        new AnchorPane(), styleClass);
        // Min, pref and max are all set so the track keeps a fixed 4 px height.
        anchorPane.setMinHeight(GRAY_ANCHOR_PANE_HEIGHT_PX);
        anchorPane.setPrefHeight(GRAY_ANCHOR_PANE_HEIGHT_PX);
        anchorPane.setMaxHeight(GRAY_ANCHOR_PANE_HEIGHT_PX);
        return anchorPane;
    }

    public long getCurrValueMs() {
        long result = this.currValueMs.getObject();

        return result;
    }

    protected void updateMaxValueMs(long maxValueMs) {
        this.maxValueMs = maxValueMs;
    }

    public void updatePlayerPosition(long position, long duration) throws Throwable {

        ThreadType.checkNoVisualThread();

        // Playback updates are skipped while the user holds the mouse, so the bar follows the
        // pointer and not the player.
        if (!this.mousePressed) {

            // Only max changes; min keeps its value from construction. It is updated before the
            // position so the clamp in setNewCurrValue uses the new duration.
            updateMaxValueMs(duration);

            setNewCurrValue(position);
        }
    }

    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {

        ThreadType.checkNoVisualThread();

        // A null info is ignored and leaves the bar unchanged.
        if (playerInfo != null) {

            updatePlayerPosition(playerInfo.position, playerInfo.duration);
        }
    }

    protected void createSettingsForMe() {
        // Applied in init before any child pane is built.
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
