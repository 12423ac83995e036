/*
 * Builds the default-state header: logo, a 40-wide spacer, the name/address pane that takes spare
 * width, another 40-wide spacer, then a row of circle buttons for information, second screen,
 * cabinet link, collapse and close-to-tray. The information button toggles the shared
 * `InformationPane` as a dialog panel in the main stage root pane. The other buttons show a
 * `HintPane` after 500 ms of hovering. Positions for both kinds of pane are computed in tasks
 * queued on the visual updater provider, which run off the FX thread and then set the layout on
 * it. Building runs off the FX thread, while click handling runs on it.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.Alert;
import com.fm.core.BuildConfigHelper;
import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.ApplicationAlertsEnum;
import com.fm.core.enums.ApplicationAlertsType;
import com.fm.core.enums.StringKeyFm;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.desktop.common.controllers.SecondScreenFormController;
import com.fm.desktop.common.controllers.component.CircleButton;
import com.fm.desktop.common.core.IStageImpl;
import com.fm.desktop.common.core.JfxMoveAbility;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.WindowForJfxMoveAbilityHelper;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.interfaces.CircleButtonAction;
import com.fm.desktop.common.core.interfaces.IMain;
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
import com.fm.libcore4all.utils.asynctask.AsyncRXTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javafx.animation.PauseTransition;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.stage.Stage;
import javafx.util.Duration;

public class HeaderForDefaultStatePane extends AnchorPane {

    private static final String TAG = HeaderForDefaultStatePane.class.getName();

    /**
     * The top 32, bottom 19 and left/right 26 anchors inset the button row inside the header.
     */
    private static final double HBOX_CONT_ANCHOR_TOP = 32.0;

    private static final double HBOX_CONT_ANCHOR_BOTTOM = 19.0;

    private static final long TOOLTIP_ACTIVATION_DELAY = 250;

    public static final double HBOX_CONT_ANCHOR_LEFT_RIGHT = 26.0;

    /**
     * Spacers are 8 wide inside a group of buttons and 40 wide between groups.
     */
    public static final double EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_SMALL = 8.0;

    public static final double EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_BIG = 40.0;
    
    public static final double HINT_TIMER_DELAY_MS = 500;

    /**
     * Vertical gap between the button and the pane shown under it
     */
    private static final double EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON = 1.0;

    private HBox hBoxCont = null;

    private LogoFmFtPhonesPane logoFmFtPhonesPane = null;

    private NameFtAddrPane nameFtAddrPane = null;

    /**
     * The owning pane; the collapse button uses it to repaint and to switch from the expanded view
     * to the collapsed overview.
     */
    protected DefaultStatePane defaultStatePane = null;
    
    /**
     * Static, so it holds the button of whichever header was built last.
     * `updateStyleForInformationCircleButton` restyles it without needing an instance.
     */
    private static CircleButton informationCircleButton = null;

    public static HeaderForDefaultStatePane createInstance(DefaultStatePane defaultStatePane) throws Throwable {
        ThreadType.checkNoVisualThread();
        HeaderForDefaultStatePane headerForDefaultStatePane = new HeaderForDefaultStatePane(defaultStatePane);
        headerForDefaultStatePane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/headerForDefaultStatePane.css");
        headerForDefaultStatePane.getStyleClass().add("root-pane-header-for-default");
        return headerForDefaultStatePane;
    }

    private HeaderForDefaultStatePane(DefaultStatePane defaultStatePane) throws Throwable {
        init(defaultStatePane);
    }

    /**
     * The owner is stored before anything else, so the button handlers created during the box
     * build can reach it when clicked.
     */
    protected void init(DefaultStatePane defaultStatePane) throws Throwable {
        ThreadType.checkNoVisualThread();

        this.defaultStatePane = defaultStatePane;

        createSettingsForMe();
        
        hBoxCont = createHBoxContFtChilds();
        getChildren().add(hBoxCont);
        getJavaFxUtilsIV().setAnchors(this, hBoxCont, HBOX_CONT_ANCHOR_TOP, HBOX_CONT_ANCHOR_LEFT_RIGHT, HBOX_CONT_ANCHOR_BOTTOM, HBOX_CONT_ANCHOR_LEFT_RIGHT);
    }

    protected HBox createHBoxContFtChilds() throws Throwable {
        ThreadType.checkNoVisualThread();

        HBox hBox = new HBox();
        hBox.getStyleClass().clear();
        hBox.getStyleClass().add("hbox-cont-header-for-default");

        logoFmFtPhonesPane = LogoFmFtPhonesPane.createInstance();
        hBox.getChildren().add(logoFmFtPhonesPane);

        // Spacers use the extra-space constant (1.0) as their height, so they add width but almost
        // no height.
        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_BIG, EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON));

        nameFtAddrPane = NameFtAddrPane.createInstance();
        hBox.getChildren().add(nameFtAddrPane);
        // The name/address pane takes all spare width, which keeps the button group at the right
        // edge.
        HBox.setHgrow(nameFtAddrPane, Priority.ALWAYS);

        hBox.getChildren().add(createEmptyPane(EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_BIG, EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON));
        
        List<Node> buttonsGroup = createButtonsGroup();
        hBox.getChildren().addAll(buttonsGroup);
        
        // The returned instance is discarded; only what `getInstance` does on this building thread
        // matters here.
        InformationPane.getInstance();

        return hBox;
    }
    
    /**
     * Acts as a toggle: if the root pane already holds the information pane it is removed,
     * otherwise it is rebuilt, positioned and shown. It must run on the FX thread, as the click
     * handler does.
     */
    private void changeStateSettingsPane(CircleButton informationCircleButton) throws Throwable {
        ThreadType.checkVisualThread();
        
        boolean containsInformationPane = getMainWrapper().getIMainStageRootPane().isContainsChild(InformationPane.getInstance());
        
        if (containsInformationPane) {
            hideSettingsPane();
        } 
        else {
            showSettingsPane(informationCircleButton);
        }
    }
    
    protected IMain getMainWrapper() {
        return DesktopProvider.getMainWrapper();
    }

    /**
     * Order: content is rebuilt first, then the position update is queued, then the pane is added
     * as a dialog panel.
     */
    private void showSettingsPane(CircleButton informationCircleButton) throws Throwable {
        updateSettingsPaneView();
        updateSettingsPaneCoordinates(informationCircleButton);
        getMainWrapper().getIMainStageRootPane().showDialogPanel(InformationPane.getInstance());
    }

    private void hideSettingsPane() throws Throwable {
        getMainWrapper().getIMainStageRootPane().removeAnyChild(InformationPane.getInstance());
    }
    
    private void updateSettingsPaneView() throws Throwable {
        InformationPane.getInstance().rebuildPane(true);
    }
        
    /**
     * The position is computed later, off the FX thread, when the visual updater runs the queued
     * event, and applied on the FX thread. The pane's top is placed 1.0 below the corner point
     * returned for the button.
     */
    private void updateSettingsPaneCoordinates(CircleButton informationCircleButton) throws Throwable {
        RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
            ThreadType.checkNoVisualThread();

            InformationPane informationPane = InformationPane.getInstance();
            PointFM xAndYOfBottomLeftCorner = informationPane.determineCoordinates(informationCircleButton, true);
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                informationPane.setLayoutX(xAndYOfBottomLeftCorner.getX());
                informationPane.setLayoutY(xAndYOfBottomLeftCorner.getY() + EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON);
            });
        });

        VisualUpdaterEvent visualUpdaterEvent = new VisualUpdaterEvent(VisualUpdaterEventType.updateInformationPaneCoordinates, runnableAsSafe);
        VisualUpdaterProvider visualUpdaterProvider = getVisualUpdaterProvider();
        visualUpdaterProvider.addEvent(visualUpdaterEvent);
    }
    
    /**
     * Runs as the hover timer's finish handler on the FX thread, so any failure is logged rather
     * than thrown. The position update is queued before the pane is shown.
     */
    private void showHintPaneAsSafe(CircleButton btn) {
        try {
            ThreadType.checkVisualThread();
            updateHintPaneCoordinates(btn);
            getMainWrapper().getIMainStageRootPane().showDialogPanel(btn.getHintPane());
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }
    
    private void hideHintPane(CircleButton btn) throws Throwable {
        getMainWrapper().getIMainStageRootPane().removeAnyChild(btn.getHintPane());
    }
    
    /**
     * Uses the same queued off-FX calculation as the information pane, under its own event type.
     * `getHintPane` is cast to `HintPane` to reach `determineCoordinates`, and the top again sits
     * 1.0 below the returned corner.
     */
    private void updateHintPaneCoordinates(CircleButton btn) throws Throwable {
        RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
            ThreadType.checkNoVisualThread();

            HintPane hintPane = (HintPane) btn.getHintPane();
            PointFM xAndYOfBottomLeftCorner = hintPane.determineCoordinates(btn, true);
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                hintPane.setLayoutX(xAndYOfBottomLeftCorner.getX());
                hintPane.setLayoutY(xAndYOfBottomLeftCorner.getY() + EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON);
            });
        });

        VisualUpdaterEvent visualUpdaterEvent = new VisualUpdaterEvent(VisualUpdaterEventType.updateHintPaneCoordinates, runnableAsSafe);
        VisualUpdaterProvider visualUpdaterProvider = getVisualUpdaterProvider();
        visualUpdaterProvider.addEvent(visualUpdaterEvent);
    }
    
    /**
     * Static so it can be called without a header instance. The mouse event is consumed after
     * hiding so it is not dispatched further; a null event is accepted and skipped. Errors,
     * including a button not attached to a scene, are logged.
     */
    public static void minimizeToTrayWindowAsSafe(CircleButton closeWindowButton, MouseEvent mouseEvent) {
        try {
            minimizeWindowEx(true, closeWindowButton);

            if (mouseEvent != null) {
                mouseEvent.consume();
            }
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    /**
     * The stage is taken from the button's scene window, so the button must be shown in a `Stage`.
     * The form is hidden through the platform tools, and when the flag is set a tray message with
     * the localized minimize text is shown.
     */
    protected static void minimizeWindowEx(boolean showMessageTrayOfFirstTime, CircleButton closeWindowButton) throws Throwable {
        ThreadType.checkVisualThread();

        Scene closeWindowButtonScene = closeWindowButton.getScene();
        Stage closeWindowButtonStage = (Stage) closeWindowButtonScene.getWindow();

        PlatformProvider.getPlatformTools().hideForm(IStageImpl.createInstance(closeWindowButtonStage));

        if (showMessageTrayOfFirstTime) {
            TrayHelper.getInstance().showMessageAsSafe(AppManager.getInstance().getString(StringKeyFm.minimize_to_tray_message));
        }
    }

    /**
     * The resulting order is: information, 8, second screen, 8, cabinet link, 40, collapse, 8,
     * cross. Only the information button is created with `HintType.NONE`, so it gets no hover
     * hint.
     */
    protected List<Node> createButtonsGroup() throws Throwable {
        List<Node> result = new ArrayList<>();

        // Kept in the static field so its style can be changed later from outside.
        informationCircleButton = createCircleButton(CircleButtonType.INFO_2_BUTTON, (btn, e) -> {
            try {
                changeStateSettingsPane(btn);
            }
            catch (Throwable ex) {
                getAppLogger().logError(TAG, "", ex);
            }
        }, HintType.NONE);
        result.add(informationCircleButton);
        result.add(createEmptyPane(EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_SMALL, EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON));

        result.add(createCircleButton(CircleButtonType.SECOND_SCREEN_BUTTON, (btn, e) -> {
           getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> getJavaFxUtilsIV().openHyperlink(SecondScreenFormController.SECOND_SCREEN_URL));
        }, HintType.TOP_SIDED));
        result.add(createEmptyPane(EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_SMALL, EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON));
        
        result.add(createCircleButton(CircleButtonType.GO_TO_LK_BUTTON, (btn, e) -> {
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> getJavaFxUtilsIV().openHyperlink("https://" + (BuildConfigHelper.getInstance().getCabinetHost())));
        }, HintType.TOP_SIDED));
        result.add(createEmptyPane(EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_BIG, EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON));

        result.add(createCircleButton(CircleButtonType.COLLAPSE_WINDOW_BUTTON, (btn, e) -> {
            collapseWindowButtonClickedProcAsSafe();
        }, HintType.TOP_SIDED));
        result.add(createEmptyPane(EMPTY_PANE_BETWEEN_BUTTONS_WIDTH_SMALL, EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON));

        result.add(createCircleButton(CircleButtonType.CROSS_BUTTON, (btn, e) -> {
            minimizeToTrayWindowAsSafe(btn, e);
        }, HintType.TOP_SIDED));

        return result;
    }
    
    /**
     * Each click runs the given action with the button and the event, logging any `Throwable`.
     * When a hint type is given, a `HintPane` with the text and arrow shift for this button type
     * is attached, along with its own 500 ms `PauseTransition`. Entering restarts the timer, and
     * exiting stops it and removes the hint. As a result, a pointer that leaves within 500 ms
     * never sees the hint.
     */
    private CircleButton createCircleButton(CircleButtonType circleButtonType, CircleButtonAction circleButtonAction, HintType hintType) throws Throwable {
        CircleButton result = CircleButton.createInstance(circleButtonType);
        
        result.addEventHandler(MouseEvent.MOUSE_CLICKED, (e) -> {
            try {
                circleButtonAction.perform(result, e);
            }
            catch (Throwable ex) {
                getAppLogger().logError(TAG, "", ex);
            }
        });

        if (hintType != HintType.NONE) {
            HintPane hintPane = HintPane.createInstance(HintConstants.getHintText(circleButtonType), hintType, HintConstants.getArrowShift(circleButtonType));
            result.setHintPane(hintPane);
            
            PauseTransition pauseTransition = new PauseTransition(Duration.millis(HINT_TIMER_DELAY_MS));
            
            result.addEventHandler(MouseEvent.MOUSE_ENTERED, (e) -> {
                getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                    pauseTransition.playFromStart();
                });
            });
            result.addEventHandler(MouseEvent.MOUSE_EXITED, (e) -> {
                getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                    pauseTransition.stop();
                    hideHintPane(result);
                });
            });
            pauseTransition.setOnFinished((event) -> {
                showHintPaneAsSafe(result);
            });
        }
        
        return result;
    }

    private void updateAlertsTest() {
        ArrayList<Alert> alerts = new ArrayList<>();

        Random random = new Random();
        int alertsNumber = random.nextInt(10) + 1;

        for (int i=0; i < alertsNumber; i++) {
            Alert alert = null;
            if (i == 0) {
                alert = new Alert(ApplicationAlertsEnum.values()[i], "test" + i, ApplicationAlertsType.values()[random.nextInt(3)], "dqwdqwTestD", true);
            } else {
                alert = new Alert(ApplicationAlertsEnum.values()[i], "test" + i + "d12\ndqwq\ntestest321test321test321test321test321test321test321test321test321test321test321test321t321"
                        , ApplicationAlertsType.values()[random.nextInt(3)], "dqwdqwTestD", true);
            }
            alerts.add(alert);
        }

        AsyncRXTask.doInBackgroundAsSafe(() -> {
            InformationPane.getInstance().alertsListPane.updateAlerts(alerts);
        });
    }
    
    /**
     * Order: repaint the owner, remove the information pane so it does not stay over the new view,
     * close the expanded pane, then open the collapsed overview. A failure at any step is logged
     * and skips the steps after it.
     */
    protected void collapseWindowButtonClickedProcAsSafe() {
        try {
            defaultStatePane.repaintMeAsSafe();

            hideSettingsPane();

            defaultStatePane.closeManageExpandedPane();
            defaultStatePane.openCollapsedOverViewPane();
        }
        catch (Throwable e) {
            getAppLogger().logError(TAG, "", e);
        }
    }

    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();

    }
    
    public void updateAddressAndPointName(String address, String pointName) throws Throwable {
        ThreadType.checkNoVisualThread();
        
        // A missing name/address pane turns the update into a no-op.
        if (nameFtAddrPane != null) {
            nameFtAddrPane.updateAddressAndPointName(address, pointName);
        }
    }

    /**
     * The size is applied as min, pref and max, so the `HBox` cannot stretch or shrink the spacer.
     * For example, (40, 1.0) stays exactly 40 wide.
     */
    protected Pane createEmptyPane(double prefWidth, double prefHeight) throws Throwable {
        Pane result = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-grow-pane-header-for-default");
        getJavaFxUtilsIV().applySizeForMinPrefMax(result, prefWidth, prefHeight);

        return result;
    }

    /**
     * Protected so a subclass can supply another provider; both pane-position updates queue their
     * events here.
     */
    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

    /**
     * Applies the same settings as the collapsed header: `applyFastSpeed` on this pane and a
     * `JfxMoveAbility` tied to the main window wrapper.
     */
    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
        
        IWindowForJfxMoveAbility windowForJfxMoveAbility = WindowForJfxMoveAbilityHelper.createInstance(DesktopProvider.getMainWrapper());
        JfxMoveAbility jfxMoveAbility = new JfxMoveAbility(windowForJfxMoveAbility, this);
        jfxMoveAbility.addMovingAbility();
    }

    /**
     * Does nothing until some header has built its information button.
     */
    public static void updateStyleForInformationCircleButton(CircleButtonType circleButtonType){
        if (informationCircleButton!=null) {
            informationCircleButton.applyNewStyle(circleButtonType);
        }
    }

    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
        return JavaFxUtilsIVWrapper.getInstance();
    }

    protected static ThreadUtils getThreadUtils() {
        return ThreadUtils.getInstance();
    }

    protected static IAppLogger getAppLogger() {
        return Provider.getAppLogger();
    }
}
