/*
 * Builds a horizontal strip that shows the currently playing track, a column holding
 * TrackPaneFtButtons, the next track and a row of circle buttons, padded by fixed-size spacer
 * panes. Construction and the public update methods must run off the JavaFX visual thread. Button
 * handlers run on the visual thread and hand positioning to the visual updater, whose runnables
 * compute coordinates off that thread and then publish layout changes back onto it. The info
 * button shows or hides the shared InformationPane dialog. The other buttons show delayed hint
 * panes, open web pages, open the expanded manage pane through DefaultStatePane, or call
 * HeaderForDefaultStatePane.minimizeToTrayWindowAsSafe. The info button is kept in a static field
 * so static methods can restyle it and reposition the info dialog.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.BuildConfigHelper;
import com.fm.core.MainViewPlayerInfo;
import com.fm.core.TotalMainQTrack;
import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.StringKeyFm;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.desktop.common.controllers.SecondScreenFormController;
import com.fm.desktop.common.controllers.component.CircleButton;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.desktop.common.core.interfaces.CircleButtonAction;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.desktop.net.clients.controllers.component.hints.HintConstants;
import com.fm.desktop.net.clients.controllers.component.hints.HintPane;
import com.fm.desktop.net.clients.controllers.component.hints.HintType;
import com.fm.lib.Locale.Localization;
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

import javafx.animation.PauseTransition;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

/**
 * Lays out all content in one VBox anchored to every edge, with every child pane built in the
 * constructor.
 */
public class UnderTonguePane extends AnchorPane {
    private static final String TAG = UnderTonguePane.class.getName();
    private static final double VBOX_CONT_ANCHOR = 0d;
    /**
     * Spacer sizes are passed to createEmptyPane, which gives each spacer a fixed size.
     */
    private static final double EMPTY_PANE_ON_TOP_BOTTOM_HEIGHT = 18.0d;

    private static final double EMPTY_PANE_ON_LEFT_RIGHT_WIDTH = 33.0d;
    private static final double EMPTY_PANE_AFTER_CURR_PLAYING_WIDTH = 33.0d;

    private static final double EMPTY_PANE_BEFORE_TRACK_PANE_FT_BUTTONS_HEIGHT = 17.0d;
    /**
     * Lifts the hint pane above its computed position; for example, a computed Y of 120 becomes a
     * layout Y of 113.
     */
    private static final double EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON = 7.0d;
    /**
     * The pointer must rest on a button this long before its hint appears; each hinted button gets
     * its own PauseTransition of this length.
     */
    private static final double HINT_TIMER_DELAY_MS = 500.0d;

    /**
     * Preferred width shared by the current-track and next-track panes, so both start at the same
     * width.
     */
    private static final double TRACK_PANE_WIDTH_MEDIUM = 300.0d;


    private VBox vBoxCont;
    private VBox vBoxGroup;
    private HBox hBoxCont = null;

    private CurrentPlayingTrackPane currPlayPane;

    private VBox vBoxForTrackPaneFtButtons;
    private TrackPaneFtButtons trackPaneFtButtons;

    private CurrentPlayingTrackPane nextPlayPane;

    private CircleButton expandManagePaneButton;
    private Pane emptyBottomPane;

    protected DefaultStatePane defaultStatePane;

    /**
     * Re-entry guard for the expand button: it is false while a background open of the manage pane
     * is running, and clicks during that time are dropped.
     */
    private volatile boolean enableClickOfExpandManagePaneButton = true;

    /**
     * This field is static, so each createButtonsGroup call overwrites it with the newest
     * instance's button; the static methods below act on that last one.
     */
    private static CircleButton informationCircleButton;

///////////////////////////////////////////////////////////////////////////////////////////////
//  C O N S T R U C T O R S /    S T A T I C  /  N E W   I N S T A N C E
///////////////////////////////////////////////////////////////////////////////////////////////
    public static UnderTonguePane createInstance(DefaultStatePane defaultStatePane) throws Throwable{
        // Must be called off the visual thread; the node's own stylesheets are cleared, the pane's
        // CSS is registered with StyleController and the root style class is added.
        ThreadType.checkNoVisualThread();
        UnderTonguePane underTonguePane = new UnderTonguePane(defaultStatePane);
        underTonguePane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/underTonguePane.css");
        underTonguePane.getStyleClass().add("root-pane-under-tongue-pane");
        return underTonguePane;
    }

    private UnderTonguePane(DefaultStatePane defaultStatePane) throws Throwable{
        init(defaultStatePane);
    }

///////////////////////////////////////////////////////////////////////////////////////////////
//  I N I T /   C R E A T E   C H I L D s
///////////////////////////////////////////////////////////////////////////////////////////////
    protected void init(DefaultStatePane defaultStatePane) throws Throwable{
        // defaultStatePane is stored before the children are built because
        // createVBoxForTrackPaneFtButtonsFtChilds passes it to TrackPaneFtButtons. Anchoring at 0
        // on all four sides makes vBoxCont fill this pane.
        ThreadType.checkNoVisualThread();
        this.defaultStatePane = defaultStatePane;
        createSettingsForMe();
        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont);
        getJavaFxUtilsIV().setAnchors(this, vBoxCont
                , VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    /**
     * Stacks the padded content group above a fixed spacer 52 high that keeps empty space at the
     * bottom.
     */
    protected VBox createVBoxContFtChilds() throws Throwable{
        VBox vBox = new VBox();
        vBox = getJavaFxUtilsIV().overrideStyle(vBox, "vbox-cont-under-tongue-pane");

        vBoxGroup = createVboxGroup();
        vBox.getChildren().add(vBoxGroup);





        emptyBottomPane = new Pane();
        emptyBottomPane = getJavaFxUtilsIV().overrideStyle(emptyBottomPane, "empty-bottom-pane-under-tongue-pane");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyBottomPane,  1.0d, 52.0d);
        vBox.getChildren().add(emptyBottomPane);

        return vBox;
    }

    /**
     * Places hBoxCont between two spacers 18 high, giving equal padding above and below the row.
     */
    protected VBox createVboxGroup() throws Throwable{
        VBox vBox = new VBox();
        vBox = getJavaFxUtilsIV().overrideStyle(vBox, "vbox-cont-group-under-tongue-pane");

        Pane emptyPaneOnTop = createEmptyPane(1.0d, EMPTY_PANE_ON_TOP_BOTTOM_HEIGHT);
        vBox.getChildren().add(emptyPaneOnTop);


        hBoxCont = createHBoxContFtChilds();
        vBox.getChildren().add(hBoxCont);


        Pane emptyPaneOnBottom = createEmptyPane(1.0d, EMPTY_PANE_ON_TOP_BOTTOM_HEIGHT);
        vBox.getChildren().add(emptyPaneOnBottom);

        return vBox;
    }

    /**
     * Builds the row from left to right: a 33 spacer, the current track (300 pref), a 33 spacer,
     * the player column, a grow pane, a 33 spacer, the next track (300 pref), a 33 spacer, the
     * button group, then a final 33 spacer.
     */
    protected HBox createHBoxContFtChilds() throws Throwable{
        HBox hBox = new HBox();
        hBox = getJavaFxUtilsIV().overrideStyle(hBox, "hbox-cont-under-tongue-pane");

        Pane emptyPaneOnLeft = createEmptyPane(EMPTY_PANE_ON_LEFT_RIGHT_WIDTH, 1.0d);
        hBox.getChildren().add(emptyPaneOnLeft);





        // Passing true builds the current-track variant; createNextPlayPane passes false.
        currPlayPane = CurrentPlayingTrackPane.createInstance(true);
        currPlayPane.updatePlayingNowHeaderLabelWrapper(Localization.getString(StringKeyFm.playing_now));
        currPlayPane.setPrefWidth(TRACK_PANE_WIDTH_MEDIUM);
        hBox.getChildren().add(currPlayPane);


        Pane emptyPaneAfterCurrPlaying = createEmptyPane(EMPTY_PANE_AFTER_CURR_PLAYING_WIDTH, 1.0d);
        hBox.getChildren().add(emptyPaneAfterCurrPlaying);





        vBoxForTrackPaneFtButtons = createVBoxForTrackPaneFtButtonsFtChilds();
        hBox.getChildren().add(vBoxForTrackPaneFtButtons);



// This pane is created without a size and set to grow with Priority.ALWAYS, so all spare row width
// lands here and pushes the next-track pane and the buttons to the right.
Pane growPane = createEmptyPane(null, null);
hBox.getChildren().add( growPane );
HBox.setHgrow(growPane, Priority.ALWAYS);


        Pane emptyPaneAfterTrackPlayPane = createEmptyPane(EMPTY_PANE_AFTER_CURR_PLAYING_WIDTH, 1.0d);
        hBox.getChildren().add(emptyPaneAfterTrackPlayPane);




        nextPlayPane = createNextPlayPane();
        nextPlayPane.setPrefWidth(TRACK_PANE_WIDTH_MEDIUM);
        hBox.getChildren().add(nextPlayPane);



        Pane emptyPaneAfterNextPlay = createEmptyPane(EMPTY_PANE_AFTER_CURR_PLAYING_WIDTH, 1.0d);
        hBox.getChildren().add(emptyPaneAfterNextPlay);





        List<Node> buttonsGroup = createButtonsGroup();
        hBox.getChildren().addAll(buttonsGroup);



        Pane emptyPaneOnRight = createEmptyPane(EMPTY_PANE_ON_LEFT_RIGHT_WIDTH, 1.0d);
        hBox.getChildren().add(emptyPaneOnRight);

        return hBox;
    }

    /**
     * Starts the next-track pane with player info built around a null track, the same wrapping
     * that updateNextTrack uses, until a real next track is supplied.
     */
    protected CurrentPlayingTrackPane createNextPlayPane() throws Throwable{
        CurrentPlayingTrackPane nextPlayPane = CurrentPlayingTrackPane.createInstance(false);
        nextPlayPane.updatePlayingNowHeaderLabelWrapper(Localization.getString(StringKeyFm.next_track_text));

        TotalMainQTrack nextTrack = null;
        MainViewPlayerInfo playerInfo = new MainViewPlayerInfo(nextTrack);
        nextPlayPane.updatePlayerInfo(playerInfo);

        return nextPlayPane;
    }

    protected IMainStageRootPane getIMainStageRootPane(){
        // Looked up through DesktopProvider on every call instead of being cached.
        return DesktopProvider.getMainWrapper().getIMainStageRootPane();
    }

    ///////////////////////////////// S E T T I N G S  /////////////////////////////////////////////
    private void changeStateSettingsPane(CircleButton button) throws Throwable {
        // Shows or hides the info dialog: if the root pane already holds the InformationPane
        // singleton, it is removed; otherwise it is rebuilt, positioned against the clicked button
        // and shown.
        ThreadType.checkVisualThread();

        boolean contains = getIMainStageRootPane().isContainsChild(InformationPane.getInstance());
        if(contains) {
            hideSettingsPane();
        } else {
            showSettingsPane(button);
        }
    }

    private void showSettingsPane(CircleButton button) throws Throwable {
        // Rebuilds the content, then queues the position update, then shows the dialog without
        // waiting for that queued update to run.
        ThreadType.checkVisualThread();
        updateSettingsPaneView();


        updateSettingsPaneCoordinates(button);


        getIMainStageRootPane().showDialogPanel( InformationPane.getInstance() );
    }

    private void hideSettingsPane() throws Throwable {
        // Also called from the expand button's background task, so the info dialog is removed
        // before the manage pane opens.
        getIMainStageRootPane().removeAnyChild( InformationPane.getInstance() );
    }

    private void updateSettingsPaneView() throws Throwable {
        InformationPane.getInstance().rebuildPane( false );

    }

    private void updateSettingsPaneCoordinates(CircleButton button) throws Throwable {
        // The position is computed later by the visual updater, not here, and applied on the
        // visual thread. The runnable asserts that it runs off the visual thread.
        RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
            ThreadType.checkNoVisualThread();
            InformationPane informationPane = InformationPane.getInstance();
            PointFM coords = informationPane.determineCoordinates(button, false);

            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                informationPane.setLayoutX(coords.getX());
                informationPane.setLayoutY(coords.getY());
            });
        });

        VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.updateInformationPaneCoordinates , runnableAsSafe );
        getVisualUpdaterProvider().addEvent(event);
    }

    public static void updateSettingsPaneCoordinatesOnAlertEvent() throws Throwable {
        // Static variant for callers that have no button: it positions against the stored
        // informationCircleButton and updates only Y, leaving X as it was.
        RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
            ThreadType.checkNoVisualThread();
            InformationPane informationPane = InformationPane.getInstance();
            PointFM coords = informationPane.determineCoordinates(informationCircleButton, false);
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> informationPane.setLayoutY(coords.getY()));
        });

        VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.updateInformationPaneCoordinates , runnableAsSafe );
        getVisualUpdaterProvider().addEvent(event);
    }
///////////////////////////////// S E T T I N G S  /////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////// H I N T   P A N E /////////////////////////////////////////////
    private void showHintPaneAsSafe(CircleButton button) {
        // Positions the hint, then shows it; any Throwable is logged so a failure in the
        // pause-transition callback does not escape.
        try {
            updateHintPaneCoordinates(button);
            getIMainStageRootPane().showDialogPanel( button.getHintPane() );
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    private void hideHintPane(CircleButton button) {
        // Runs on the visual thread from the MOUSE_EXITED handler, after the pending timer has
        // been stopped.
        getIMainStageRootPane().removeAnyChild( button.getHintPane() );
    }

    private void updateHintPaneCoordinates(CircleButton button) throws Throwable {
        // Uses the same queued pattern as the info pane, plus the arrow offset subtracted from Y.
        RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
            ThreadType.checkNoVisualThread();
            HintPane hintPane = (HintPane) button.getHintPane();
            PointFM coords = hintPane.determineCoordinates(button, false);

            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                hintPane.setLayoutX(coords.getX());
                hintPane.setLayoutY(coords.getY() - EXTRA_SPACE_BETWEEN_HINT_ARROW_AND_BUTTON);
            });
        });

        VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.updateHintPaneCoordinates , runnableAsSafe );
        getVisualUpdaterProvider().addEvent(event);
    }
    ///////////////////////////////// HINT PANE /////////////////////////////////////////////

    protected List<Node> createButtonsGroup() throws Throwable{
        // Adds, in order: info, an 8 spacer, second screen, an 8 spacer, the cabinet link, a 40
        // spacer, expand, an 8 spacer, then cross. Only the info button uses HintType.NONE, so it
        // is the only one without a hint pane.
        List<Node> group = new ArrayList<>();

        informationCircleButton = createCircleButton(CircleButtonType.INFO_2_BUTTON, (btn, event) -> {
            try {
                changeStateSettingsPane(btn);
            } catch (Throwable throwable) {
                getAppLogger().logError(TAG, "", throwable);
            }
        }, HintType.NONE );
        group.add(informationCircleButton);
        group.add(createEmptyPane(8d, 1.0d));

        group.add(createCircleButton(CircleButtonType.SECOND_SCREEN_BUTTON
                , (btn, event) -> getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> getJavaFxUtilsIV().openHyperlink(SecondScreenFormController.SECOND_SCREEN_URL))
                , HintType.BOTTOM_SIDED));
        group.add(createEmptyPane(8d, 1.0d));

        group.add(createCircleButton(CircleButtonType.GO_TO_LK_BUTTON
                , (btn, event) -> getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> getJavaFxUtilsIV().openHyperlink("https://" + BuildConfigHelper.getInstance().getCabinetHost()))
                , HintType.BOTTOM_SIDED));
        group.add(createEmptyPane(40.0d, 1.0d));

        expandManagePaneButton = createCircleButton(CircleButtonType.EXPAND_MANAGE_PANE_BUTTON
        , (btn, event) -> expandManagePaneButtonClickedProcAsSafe()
        , HintType.BOTTOM_SIDED );
        group.add(expandManagePaneButton);
        group.add(createEmptyPane(8d, 1.0d));

        group.add(createCircleButton(CircleButtonType.CROSS_BUTTON
                , (btn, event) -> HeaderForDefaultStatePane.minimizeToTrayWindowAsSafe(btn, event)
        , HintType.BOTTOM_SIDED));



        return group;
    }

    private CircleButton createCircleButton(CircleButtonType type, CircleButtonAction action, HintType hintType) throws Throwable{
        // Wraps the action so a Throwable from it is logged and does not escape the click handler.
        CircleButton button = CircleButton.createInstance( type );

        button.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            try {
                action.perform( button, event );
            } catch (Throwable throwable) {
                getAppLogger().logError( TAG, "", throwable );
            }
        });

        // A hinted button gets its own hint pane and timer: entering restarts the timer, leaving
        // stops it and hides the hint, and a finished timer shows the hint. A quick pass over the
        // button therefore never shows it.
        if(hintType != HintType.NONE) {
            HintPane hintPane = HintPane.createInstance( HintConstants.getHintText(type)
                    , hintType
                    , HintConstants.getArrowShift(type)) ;
            button.setHintPane( hintPane );

            PauseTransition pauseTransition = new PauseTransition(Duration.millis( HINT_TIMER_DELAY_MS ));
            button.addEventHandler( MouseEvent.MOUSE_ENTERED , event -> {
                getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting( () -> {
                    pauseTransition.playFromStart();
                } );
            } );

            button.addEventHandler( MouseEvent.MOUSE_EXITED , event -> {
                getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting( () -> {
                    pauseTransition.stop();
                    hideHintPane(button);
                } );
            } );

            pauseTransition.setOnFinished( event -> {
                showHintPaneAsSafe(button);
            } );
        }

        return button;
    }

    protected void expandManagePaneButtonClickedProcAsSafe(){
        // Returns at once while an earlier click is still being handled. The flag is restored in
        // finally, so a Throwable from hideSettingsPane or openManageExpandedPane does not leave
        // the button disabled.
        if(!enableClickOfExpandManagePaneButton) return;
        enableClickOfExpandManagePaneButton = false;
        AsyncRXTask.doInBackgroundAsSafe(() -> {
            try {
                hideSettingsPane();
                defaultStatePane.openManageExpandedPane();
            } finally {
                enableClickOfExpandManagePaneButton = true;
            }
        });
    }





    /**
     * A spacer 17 high above TrackPaneFtButtons shifts it down within the row.
     */
    protected VBox createVBoxForTrackPaneFtButtonsFtChilds() throws Throwable{
        VBox vBox = new VBox();
        vBox = getJavaFxUtilsIV().overrideStyle(vBox, "vbox-for-track-pane-ft-buttons-group-under-tongue-pane");


        Pane emptyPaneBeforeTrackPaneBox = createEmptyPane(1.0d, EMPTY_PANE_BEFORE_TRACK_PANE_FT_BUTTONS_HEIGHT);
        vBox.getChildren().add(emptyPaneBeforeTrackPaneBox);



        trackPaneFtButtons = TrackPaneFtButtons.createInstance(defaultStatePane);
        vBox.getChildren().add(trackPaneFtButtons);




        return vBox;
    }










    public void repaintMe() throws Throwable{
        // Like the other update methods, must be called off the visual thread; it skips a child
        // that is still null.
        ThreadType.checkNoVisualThread();
        if(trackPaneFtButtons != null){
            trackPaneFtButtons.repaintMe();
        }
    }

    public void updatePlayerPosition(long position, long duration) throws Throwable{
        // Forwards to the player column only, with position and duration passed through unchanged.
        ThreadType.checkNoVisualThread();
        if(trackPaneFtButtons != null){
            trackPaneFtButtons.updatePlayerPosition(position, duration);
        }

    }

    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable{
        // The same player info goes to both the current-track pane and the player column.
        ThreadType.checkNoVisualThread();
        if(currPlayPane != null){
            currPlayPane.updatePlayerInfo(playerInfo);
        }

        if(trackPaneFtButtons != null){
            trackPaneFtButtons.updatePlayerInfo(playerInfo);
        }
    }

    public void updateNextTrack(TotalMainQTrack nextTrack) throws Throwable{
        // Each call wraps the track in a new MainViewPlayerInfo; a null track is wrapped the same
        // way as at creation.
        ThreadType.checkNoVisualThread();
        if(nextPlayPane != null){
            MainViewPlayerInfo playerInfo = new MainViewPlayerInfo(nextTrack);
            nextPlayPane.updatePlayerInfo(playerInfo);
        }
    }

    protected Pane createEmptyPane(Double width, Double height) throws Throwable{
        // When both sizes are given, the pane gets them as min, pref and max; if either is null,
        // no size is applied and the pane stays free to grow, as growPane does. Every spacer
        // shares one style class.
        Pane emptyPane = new Pane();
        emptyPane = getJavaFxUtilsIV().overrideStyle(emptyPane, "empty-pane-on-top-bottom-under-tongue-pane");
        if( width != null && height != null) {
            getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPane, width, height);
        }
        return emptyPane;
    }

    public static void updateStyleForInformationCircleButton(CircleButtonType circleButtonType) {
        // Restyles the button last stored by createButtonsGroup; does nothing until some instance
        // has built its buttons.
        if(informationCircleButton != null){
            informationCircleButton.applyNewStyle(circleButtonType);
        }
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    //      B A S E   S E T T I N G S
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    /**
     * These helpers are static so the static updateSettingsPaneCoordinatesOnAlertEvent can reach
     * the visual updater, utilities and logger.
     */
    protected static VisualUpdaterProvider getVisualUpdaterProvider(){
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV(){
        return JavaFxUtilsIVWrapper.getInstance();
    }

    protected static ThreadUtils getThreadUtils(){
        return ThreadUtils.getInstance();
    }

    protected static IAppLogger getAppLogger(){
        return Provider.getAppLogger();
    }
}
