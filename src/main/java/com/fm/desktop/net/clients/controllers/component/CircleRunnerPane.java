/*
 * Implements a horizontal percent slider: a 3 px gray track inside a scroll pane, a blue fill
 * whose width equals the thumb's x, a CircleRunnerFtLabel thumb, fixed min/max labels and a pane
 * stacked on top that catches the mouse. A value reaches the control in one of two ways.
 * setNewCurrValue clamps an int, converts it to an x and redraws. A press or drag on the catch
 * pane queues a VisualUpdaterEvent whose task turns the pointer into a local x, then into a
 * percent, and redraws. Both paths end by running the callback given to createInstance. The
 * x/percent conversions use the current laid-out width, and they give 0 until the thumb has a
 * parent.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;

public class CircleRunnerPane extends AnchorPane {

    private static final String TAG = CircleRunnerPane.class.getName();

    private static final double BLUE_ANCHOR_PANE_ANCHOR = 0.0;
    private static final double SCROLL_PANE_CONT_ANCHOR = 0.0;
    private static final double CONTAINER_FOR_GREY_BLUE_PANE_FT_RUNNER_LEFT_RIGHT_ANCHOR = 0.0;
    private static final double GRAY_ANCHOR_PANE_HEIGHT_PX = 3d;
    /**
     * 14.5 plus half of the 3 px track height gives 16, the same as
     * CircleRunnerFtLabel.CIRCLE_RADIUS, so the track's middle sits 16 px down.
     */
    private static final double GRAY_PANE_TOP_ANCHOR = 14.5;

    /**
     * The 0..100 defaults are replaced in init. After any setter, currValue has passed through
     * correctCurrValue, so with minValue <= maxValue it stays inside [minValue, maxValue].
     */
    private int minValue = 0;
    private int maxValue = 100;
    private int currValue = 0;

    private static final double MIN_MAX_VALUE_LABEL_TOP_ANCHOR =
        CircleRunnerFtLabel.EMPTY_PANE_SIZE.getY() + 32d;

    private ScrollPane scrollPaneCont;
    private AnchorPane containerForGreyBluePaneFtRunner;
    private AnchorPane grayAnchorPane;
    private AnchorPane blueAnchorPane;

    private Label minValueLabel;
    private Label maxValueLabel;

    private static final double EVENT_CATCH_PANE_ANCHOR = 0.0;

    /**
     * May be null. When set, it runs on the caller's thread at the end of every value change,
     * including the changes that come from the mouse.
     */
    private Runnable actionAfterRunnerChangedInBackThreadAsSafe;

    private CircleRunnerFtLabel circleRunnerFtLabel;
    private Pane eventCatchPane;


    public static CircleRunnerPane createInstance(int minValue, int maxValue,
                                                  Runnable actionAfterRunnerChangedAsSafe)
        throws Throwable {
        ThreadType.checkNoVisualThread();
        CircleRunnerPane circleRunnerPane = new CircleRunnerPane(minValue, maxValue, actionAfterRunnerChangedAsSafe);
        circleRunnerPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/circleRunnerPane.css");
        circleRunnerPane.getStyleClass().add("root-pane-crp");
        return circleRunnerPane;
    }

    private CircleRunnerPane(int minValue, int maxValue, Runnable actionAfterRunnerChangedInBackThreadAsSafe)
        throws Throwable {
        init(minValue, maxValue, actionAfterRunnerChangedInBackThreadAsSafe);
    }

    /**
     * Must be called off the visual thread, as the checkNoVisualThread guard indicates. The range
     * and callback are stored before any child is built.
     */
    protected void init(int minValue, int maxValue, Runnable actionAfterRunnerChangedAsSafe) throws Throwable {
        ThreadType.checkNoVisualThread();

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.actionAfterRunnerChangedInBackThreadAsSafe = actionAfterRunnerChangedAsSafe;

        createSettingsForMe();

        scrollPaneCont = getJavaFxUtilsIV().overrideStyle(new ScrollPane(), "scroll-pane-cont-crp");
        getChildren().add(scrollPaneCont);
        getJavaFxUtilsIV().setAnchors(this, scrollPaneCont,
            SCROLL_PANE_CONT_ANCHOR, SCROLL_PANE_CONT_ANCHOR, null, SCROLL_PANE_CONT_ANCHOR);

        containerForGreyBluePaneFtRunner = createContainerForGreyBluePaneFtRunnerFtChilds();
        scrollPaneCont.setContent(containerForGreyBluePaneFtRunner);

        // The label texts are fixed here, for example "0%" and "100%", and do not change if the
        // range does.
        minValueLabel = getJavaFxUtilsIV().overrideStyle(new Label(minValue + "%"), "min-max-value-label-crp");
        getChildren().add(minValueLabel);
        // Both labels share the 36 px top offset and are pinned to opposite sides of the control.
        getJavaFxUtilsIV().setAnchors(this, minValueLabel, MIN_MAX_VALUE_LABEL_TOP_ANCHOR, null, null, 0.0);

        maxValueLabel = getJavaFxUtilsIV().overrideStyle(new Label(maxValue + "%"), "min-max-value-label-crp");
        getChildren().add(maxValueLabel);
        getJavaFxUtilsIV().setAnchors(this, maxValueLabel, MIN_MAX_VALUE_LABEL_TOP_ANCHOR, 0.0, null, null);

        // Added last and anchored at 0 on every side, so it lies over the scroll pane and both
        // labels and receives the mouse events for the whole control.
        eventCatchPane = createEventCatchPane();
        getChildren().add(eventCatchPane);
        getJavaFxUtilsIV().setAnchors(this, eventCatchPane,
            EVENT_CATCH_PANE_ANCHOR, EVENT_CATCH_PANE_ANCHOR, EVENT_CATCH_PANE_ANCHOR, EVENT_CATCH_PANE_ANCHOR);

    }

    /**
     * For range 0..100, an input of 250 becomes 100 and -5 becomes 0. The callback runs even when
     * the clamped value equals the old one.
     */
    public void setNewCurrValue(int newCurrValue) throws Throwable {
        ThreadType.checkNoVisualThread();

        currValue = correctCurrValue(newCurrValue);
        double newX = convertPercentsToCoordX(currValue);
        setVisualElementsByNewX(newX);
        callActionAfterRunnerChangedInBackThreadAsSafe();
    }

    /**
     * Moves only the visuals: the thumb goes to x 0 and the fill width to 0. currValue and the
     * callback are left untouched.
     */
    public void setVisualElementsToZeroBeforeRepaint() {
        setVisualElementsByNewX(0d);
    }


    /**
     * The thumb's left edge is placed at newX minus the radius and clamped to [0, max], which
     * centres the circle on newX. For example, newX 60 gives layoutX 44, while newX 5 gives -11,
     * which is clamped to 0.
     */
    protected void setVisualElementsByNewX(double newX) {
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            circleRunnerFtLabel.setLayoutX(
                determineNewXCoordForCircleRunnerFtLabel(newX - CircleRunnerFtLabel.CIRCLE_RADIUS, 0d));

            // Setting min, pref and max to the same value pins the fill's width. The fill is
            // anchored on only three sides, so this width alone decides how far it reaches.
            blueAnchorPane.setMinWidth(newX);
            blueAnchorPane.setPrefWidth(newX);
            blueAnchorPane.setMaxWidth(newX);
        });
    }

    /**
     * The percent is derived from x and truncated, but the visuals use the raw x. The thumb
     * therefore follows the pointer exactly, while currValue moves in whole steps.
     */
    private void setNewCurrValueByCoordX(double newX) throws Throwable {
        ThreadType.checkNoVisualThread();

        int newCurrValue = convertCoordXToPercents(newX);
        currValue = correctCurrValue(newCurrValue);

        setVisualElementsByNewX(newX);
        callActionAfterRunnerChangedInBackThreadAsSafe();
    }

    protected void callActionAfterRunnerChangedInBackThreadAsSafe() throws Throwable {
        ThreadType.checkNoVisualThread();

        if (this.actionAfterRunnerChangedInBackThreadAsSafe != null) {
            this.actionAfterRunnerChangedInBackThreadAsSafe.run();
        }
    }

    /**
     * Compares with minValue first and then with maxValue. A value already in range is returned
     * unchanged.
     */
    protected int correctCurrValue(int newCurrValue) {
        int result = newCurrValue;
        if (result < minValue) {
            result = minValue;
        }
        if (result > maxValue) {
            result = maxValue;
        }
        return result;
    }

    protected CircleRunnerFtLabel createCircleRunnerFtLabel() throws Throwable {
        CircleRunnerFtLabel result = CircleRunnerFtLabel.createInstance();
        return result;
    }


    /**
     * The shown mouse handlers always pass an autoboxed screen x, so only a direct caller can hit
     * the null branch. Any Throwable raised while building or queueing the event is logged under
     * TAG and not rethrown.
     */
    protected void addOneMoveEventAsSafe(Double mouseEventScreenXWhenPressedTrueLoc, VisualUpdaterEventType visualUpdaterEventType) {
        try {
            if (mouseEventScreenXWhenPressedTrueLoc != null) {

                RunnableAsSafe runnableAsSafe =
                    new RunnableAsSafe(getAppLogger(), () -> {
                        ThreadType.checkNoVisualThread();

                        // Before the thumb is attached to a parent there is no coordinate space,
                        // so the queued task does nothing.
                        if (circleRunnerFtLabel != null
                            && circleRunnerFtLabel.getParent() != null) {
                            double oldX = circleRunnerFtLabel.getLayoutX();

                            // Converts the thumb's left edge into screen space to compare it with
                            // the pointer. For example, if parent-local 40 maps to screen 540 and
                            // the pointer is at 600, diffX is 60 and newX is 100, which is the
                            // pointer's position in the parent before clamping.
                            Point2D screenCoordinates = circleRunnerFtLabel.getParent()
                                .localToScreen(oldX, 0);
                            double oldXInScreenCoords = screenCoordinates.getX();

                            double diffX = mouseEventScreenXWhenPressedTrueLoc - oldXInScreenCoords;
                            double newX = determineNewXCoordForCircleRunnerFtLabel(oldX, diffX);
                            setNewCurrValueByCoordX(newX);
                        }
                    });

                // The event type tells a press apart from a drag. The work is queued on the
                // VisualUpdaterProvider instead of running inside the mouse handler.
                VisualUpdaterEvent event = new VisualUpdaterEvent(visualUpdaterEventType, runnableAsSafe);
                this.getVisualUpdaterProvider().addEvent(event);
            }

        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    /**
     * The width of this whole control, minus the thumb's width, plus the radius. For example, 300
     * - 32 + 16 gives 284. The result is 0 while the thumb has no parent.
     */
    protected double determineMaxCoordXForRunner() {
        double maxCoordX = 0d;
        if (this.circleRunnerFtLabel != null && this.circleRunnerFtLabel.getParent() != null) {
            double maxWidthParent = this.getBoundsInLocal().getWidth();
            double myWidth = this.circleRunnerFtLabel.getBoundsInParent().getWidth();
            maxCoordX = maxWidthParent - myWidth + CircleRunnerFtLabel.CIRCLE_RADIUS;
        }
        return maxCoordX;
    }

    /**
     * For range 0..100 with a max x of 200, one percent is 2.0 px, so 30 percent gives x 60. The
     * fractional part is dropped by the int cast.
     */
    protected int convertPercentsToCoordX(int percents) {
        double maxCoordX = determineMaxCoordXForRunner();
        double oneStepPerPercent = maxCoordX / (maxValue - minValue);

        double coordX = oneStepPerPercent * (percents - minValue);
        int result = (int) coordX;

        return result;
    }

    /**
     * This is the inverse of the conversion above. With the same numbers, x 61 gives 0 + 61 / 2.0
     * = 30.5, which truncates to 30.
     */
    protected int convertCoordXToPercents(double coordX) {
        double maxCoordX = determineMaxCoordXForRunner();
        double oneStepPerPercent = maxCoordX / (maxValue - minValue);

        double percents = minValue +
        coordX / oneStepPerPercent;

        int result = (int) percents;
        return result;
    }

    /**
     * Clamps oldX + diffX to [0, determineMaxCoordXForRunner()]. When that maximum is 0, every
     * result is 0.
     */
    protected double determineNewXCoordForCircleRunnerFtLabel(double oldX, double diffX) {
        double newX = oldX + diffX;
        if (newX < 0d) {
            newX = 0d;
        }

        double maxCoordX = determineMaxCoordXForRunner();
        if (newX >= maxCoordX) {
            newX = maxCoordX;
        }
        return newX;
    }

    protected AnchorPane createContainerForGreyBluePaneFtRunnerFtChilds() throws Throwable {
        AnchorPane anchorPane = getJavaFxUtilsIV()
            .overrideStyle(new AnchorPane(), "container-for-grey-blue-pane-ft-runner");

        grayAnchorPane = createGrayAnchorPaneFtChilds();
        anchorPane.getChildren().add(grayAnchorPane);
        getJavaFxUtilsIV().setAnchors(anchorPane, grayAnchorPane,
            GRAY_PANE_TOP_ANCHOR, CONTAINER_FOR_GREY_BLUE_PANE_FT_RUNNER_LEFT_RIGHT_ANCHOR,
            null, CONTAINER_FOR_GREY_BLUE_PANE_FT_RUNNER_LEFT_RIGHT_ANCHOR);

        // Added after the gray track, so it paints above it. It has no anchors, so setLayoutX
        // alone decides its horizontal position.
        circleRunnerFtLabel = createCircleRunnerFtLabel();
        anchorPane.getChildren().add(circleRunnerFtLabel);

        return anchorPane;
    }

    protected AnchorPane createGrayAnchorPaneFtChilds() throws Throwable {
        AnchorPane anchorPane = createGrayRoad("gray-anchor-pane-crp");

        // The blue fill lives inside the gray track, so it inherits the track's fixed 3 px height
        // and starts at the track's start.
        blueAnchorPane = getJavaFxUtilsIV().overrideStyle(new AnchorPane(), "blue-anchor-pane-crp");
        anchorPane.getChildren().add(blueAnchorPane);
        getJavaFxUtilsIV().setAnchors(anchorPane, blueAnchorPane,
            BLUE_ANCHOR_PANE_ANCHOR, null, BLUE_ANCHOR_PANE_ANCHOR, BLUE_ANCHOR_PANE_ANCHOR);

        return anchorPane;
    }

    /**
     * Fixing min, pref and max height keeps the track exactly 3 px tall whatever its content or
     * anchors.
     */
    protected AnchorPane createGrayRoad(String styleClass) throws Throwable {
        AnchorPane anchorPane = getJavaFxUtilsIV().overrideStyle(new AnchorPane(), styleClass);
        anchorPane.setMinHeight(GRAY_ANCHOR_PANE_HEIGHT_PX);
        anchorPane.setPrefHeight(GRAY_ANCHOR_PANE_HEIGHT_PX);
        anchorPane.setMaxHeight(GRAY_ANCHOR_PANE_HEIGHT_PX);
        return anchorPane;
    }

    public int getCurrValue() {
        return currValue;
    }

    protected Pane createEventCatchPane() throws Throwable {
        Pane result = getJavaFxUtilsIV().overrideStyle(new Pane(), "event-catch-pane-crp");

        // Every handler consumes its event so it goes no further. A press and each drag step queue
        // one move task, while a release is only consumed.
        result.addEventHandler(MouseEvent.MOUSE_PRESSED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                addOneMoveEventAsSafe(mouseEvent.getScreenX(), VisualUpdaterEventType.circleRunnerFtPane_circleRunnerFtLabel_mousePressed);
                mouseEvent.consume();
            }
        });

        result.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                mouseEvent.consume();
            }
        });

        result.addEventHandler(MouseEvent.MOUSE_DRAGGED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                addOneMoveEventAsSafe(mouseEvent.getScreenX(), VisualUpdaterEventType.circleRunnerFtPane_circleRunnerFtLabel_mouseDragged);
                mouseEvent.consume();
            }
        });

        return result;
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
