/*
 * Builds the main window's draggable header at a fixed height: a logo on the left, a growing
 * spacer, then circle buttons that open the web cabinet and hide the window to the tray.
 * createInstance constructs the header off the visual thread, and the constructor's init applies
 * the height and drag settings before it builds the row through createHBoxContFtChilds and
 * createButtonsGroup. Every button gets a click handler that logs its errors and a hover hint
 * timed by a 500 ms PauseTransition. Entering the button starts the timer and leaving it stops the
 * timer and removes the hint. When the timer finishes, the hint's coordinates are queued for
 * calculation and the hint is shown in the main stage root pane.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.BuildConfigHelper;
import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.StringKeyFm;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.desktop.common.controllers.component.CircleButton;
import com.fm.desktop.common.core.IStageImpl;
import com.fm.desktop.common.core.JfxMoveAbility;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.WindowForJfxMoveAbilityHelper;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.interfaces.CircleButtonAction;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.desktop.common.core.interfaces.IWindowForJfxMoveAbility;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.TrayHelper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.desktop.common.tools.PlatformProvider;
import com.fm.desktop.net.clients.controllers.component.hints.HintConstants;
import com.fm.desktop.net.clients.controllers.component.hints.HintPane;
import com.fm.desktop.net.clients.controllers.component.hints.HintType;
import com.fm.lib.app.AppManager;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.PauseTransition;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.stage.Stage;
import javafx.util.Duration;

public class HeaderDragPane extends AnchorPane {
    private static final String TAG = HeaderDragPane.class.getName();
    /**
     * Used for min, pref and max height, so the header is always 112 tall whatever its content
     * needs.
     */
    private static final double STRONG_HEIGHT = 112.0;

    private static final double HBOX_CONT_ANCHOR_TOP_BOTTOM = 0.0;
    /**
     * The button row is inset 26 from the left and right edges and touches the top and bottom.
     */
    private static final double HBOX_CONT_ANCHOR_LEFT_RIGHT = 26.0;
    public static final double EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_SMALL = 8.0;
    public static final double EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_BIG = 40.0;
    /**
     * A pointer that leaves the button within 500 ms stops the timer, so no hint appears.
     */
    public static final double HINT_TIMER_DELAY_MS = 500.0;

    /**
     * Added to the Y that determineCoordinates returns, which puts the hint 1 lower than the
     * computed spot.
     */
    private static final double EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON = 1.0;

    /**
     * These three fields are assigned by createHBoxContFtChilds during init.
     */
    private HBox hBoxCont = null;
    private LogoFmFtPhonesPane logoFmFtPhonesPane = null;
    private Pane emptyGrowPane = null;

    //****************************************************************************************************************
    //Creators

    public static HeaderDragPane createInstance() throws Throwable {
        // Must be called off the visual thread; init checks the same thing again.
        ThreadType.checkNoVisualThread();

        HeaderDragPane headerDragPane = new HeaderDragPane();

        headerDragPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/headerDragPane.css");

        // The style class is added without clearing the list first, so any classes already on the
        // new pane stay.
        headerDragPane.getStyleClass().add("root-pane-hdp");

        return headerDragPane;
    }

    //****************************************************************************************************************
    //Constructors

    private HeaderDragPane() throws Throwable {
        init();
    }

    //****************************************************************************************************************
    //Instance methods

    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();

        createSettingsForMe();

        // The row is built before it is anchored: 0 at the top and bottom and 26 at the left and
        // right tie it to this pane's edges.
        hBoxCont = createHBoxContFtChilds();

        getChildren().add(hBoxCont);
        getJavaFxUtilsIV().setAnchors(this, hBoxCont, HBOX_CONT_ANCHOR_TOP_BOTTOM, HBOX_CONT_ANCHOR_LEFT_RIGHT, HBOX_CONT_ANCHOR_TOP_BOTTOM, HBOX_CONT_ANCHOR_LEFT_RIGHT);

    }

    protected HBox createHBoxContFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();

        HBox hBox = new HBox();

        hBox.getStyleClass().clear();
        hBox.getStyleClass().add("hbox-cont-hdp");

        logoFmFtPhonesPane = LogoFmFtPhonesPane.createInstance();
        hBox.getChildren().add(logoFmFtPhonesPane);

        emptyGrowPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-grow-pane-hdp");
        hBox.getChildren().add(emptyGrowPane);
        // Priority.ALWAYS gives all spare width to this spacer, which keeps the buttons against
        // the right edge whatever the logo's width is.
        HBox.setHgrow(emptyGrowPane, Priority.ALWAYS);

        List<Node> buttonsGroup = createButtonsGroup();
        hBox.getChildren().addAll(buttonsGroup);

        return hBox;
    }

    protected List<Node> createButtonsGroup() throws Throwable {
        ThreadType.checkNoVisualThread();

        List<Node> group = new ArrayList<>();

        group.add(createCircleButton(CircleButtonType.GO_TO_LK_BUTTON, (btn, event) -> {
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> getJavaFxUtilsIV().openHyperlink("https://" + BuildConfigHelper.getInstance().getCabinetHost()));
        }, HintType.TOP_SIDED));
        // A 40-wide spacer separates the cabinet button from the cross button.
        group.add(createEmptyPaneBetweenButtons(EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_BIG));
        group.add(createCircleButton(CircleButtonType.CROSS_BUTTON, (btn, event) -> {
            // The cross button hides the window to the tray and shows a tray message; it does not
            // close the application.
            minimizeToTrayWindowAsSafe(btn, event);
        }, HintType.TOP_SIDED));

        return group;
    }

    private CircleButton createCircleButton(CircleButtonType type, CircleButtonAction action, HintType hintType) throws Throwable {
        CircleButton button = CircleButton.createInstance(type);

        // The try/catch means an exception from the action is only logged and never leaves the
        // mouse handler.
        button.addEventHandler(MouseEvent.MOUSE_CLICKED, mouseEvent -> {
            try {
                action.perform(button, mouseEvent);
            } catch (Throwable ex) {
                getAppLogger().logError(TAG, "", ex);
            }
        });
        // HintType.NONE skips the hint pane, the timer and both hover handlers.
        if (hintType != HintType.NONE) {
            HintPane hintPane = HintPane.createInstance(HintConstants.getHintText(type), hintType, HintConstants.getArrowShift(type));
            button.setHintPane(hintPane);

            // One timer per button is shared by the handlers below, so entering the button again
            // restarts the delay from zero.
            PauseTransition pauseTransition = new PauseTransition(Duration.millis(HINT_TIMER_DELAY_MS));

            button.addEventHandler(MouseEvent.MOUSE_ENTERED, mouseEvent -> {
                getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> pauseTransition.playFromStart());
            });
            button.addEventHandler(MouseEvent.MOUSE_EXITED, mouseEvent -> {
                getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                    pauseTransition.stop();
                    // The timer is stopped before the hint is removed, so a delay still running
                    // cannot show the hint after the pointer has left.
                    hideHintPane(button);
                });
            });
            // PauseTransition runs its finish handler on the JavaFX application thread, which
            // satisfies the visual-thread check in showHintPaneAsSafe.
            pauseTransition.setOnFinished(actionEvent -> showHintPaneAsSafe(button));
        }

        return button;
    }

    /**
     * Positioning is only queued here: the coordinates are computed later off the visual thread and
     * applied on it; showDialogPanel does not wait for it.
     */
    private void showHintPaneAsSafe(CircleButton button) {
        try {
            // Any failure here, including being off the visual thread, is caught below and only
            // logged.
            ThreadType.checkVisualThread();
            updateHintPaneCoordinates(button);

            getIMainStageRootPane().showDialogPanel(button.getHintPane());
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    protected IMainStageRootPane getIMainStageRootPane() {
        return DesktopProvider.getMainWrapper().getIMainStageRootPane();
    }

    private void hideHintPane(CircleButton button) throws Throwable {
        getIMainStageRootPane().removeAnyChild(button.getHintPane());
    }

    private void updateHintPaneCoordinates(CircleButton button) throws Throwable {
        // The coordinates are worked out off the visual thread, and only the two layout setters
        // run on the main thread. RunnableAsSafe is given the app logger.
        RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
            ThreadType.checkNoVisualThread();

            HintPane hintPane = (HintPane) button.getHintPane();
            PointFM coords = hintPane.determineCoordinates(button, true);

            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                hintPane.setLayoutX(coords.getX());
                hintPane.setLayoutY(coords.getY() + EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON);
            });
        });
        // The work is posted as an event because this method runs on the visual thread, while the
        // calculation requires the opposite thread.
        VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.updateHintPaneCoordinates, runnableAsSafe);

        getVisualUpdaterProvider().addEvent(event);
    }

    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

    private Pane createEmptyPaneBetweenButtons(double width) throws Throwable {
        Pane pane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-grow-pane-hdp");

        // Min, pref and max are fixed at the given width and a height of 1, so the spacer adds
        // horizontal gap only.
        getJavaFxUtilsIV().applySizeForMinPrefMax(pane, width, 1.0);

        return pane;
    }

    public void minimizeToTrayWindowAsSafe(CircleButton closeWindowButton, MouseEvent mouseEvent) {
        try {
            // Passing true means every hide through this path also shows the tray message.
            minimizeWindowEx(true, closeWindowButton);

            // mouseEvent may be null so the method can be called without a click. Consuming the
            // event keeps the click from reaching parent handlers such as the header's drag
            // handling.
            if (mouseEvent != null) {
                mouseEvent.consume();
            }
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    public void minimizeWindowEx(boolean showTrayMessage, CircleButton closeWindowButton) throws Throwable {
        // Must run on the visual thread, which is where the button's click handler calls it.
        ThreadType.checkVisualThread();

        // The stage comes from the button's scene, so the button must be in a showing window; a
        // detached button has no scene, and the resulting exception is logged by
        // minimizeToTrayWindowAsSafe.
        Stage stage = (Stage) closeWindowButton.getScene().getWindow();
        IStageImpl iStageImpl = IStageImpl.createInstance(stage);
        PlatformProvider.getPlatformTools().hideForm(iStageImpl);

        if (showTrayMessage) {
            // The tray text is looked up by key through AppManager each time, not stored in this
            // class.
            TrayHelper.getInstance().showMessageAsSafe(AppManager.getInstance().getString(StringKeyFm.minimize_to_tray_message));
        }
    }

    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);

        setMinHeight(STRONG_HEIGHT);
        setPrefHeight(STRONG_HEIGHT);
        setMaxHeight(STRONG_HEIGHT);

        // Adds drag-to-move handling to this pane for the main window, which makes the whole
        // header a handle for moving the window.
        IWindowForJfxMoveAbility windowForJfxMoveAbility = WindowForJfxMoveAbilityHelper.createInstance(DesktopProvider.getMainWrapper());
        JfxMoveAbility jfxMoveAbility = new JfxMoveAbility(windowForJfxMoveAbility, this);
        jfxMoveAbility.addMovingAbility();
    }

    //****************************************************************************************************************
    //Help methods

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
