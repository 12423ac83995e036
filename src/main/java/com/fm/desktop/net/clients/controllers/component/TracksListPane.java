/*
 * Shows the playing queue as a scrollable column of OneTrackPane rows under a localized header and
 * a fixed spacer. Public update methods must run off the visual thread. They build and measure
 * data there, then hand node changes to the main thread through
 * publishInMainThreadAsSafeWithWaiting. A refresh reads the total main queue, then filters and
 * numbers its tracks into panes. It stores the matching track list in a model the panes share,
 * swaps the panes into the track column, reports the next track to the collapsed overview and
 * passes the replaced panes to OneTrackPaneStorage. The scroll pane's style class follows whether
 * its content is taller than the pane.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.AudioOrder;
import com.fm.core.MainViewPlayerInfo;
import com.fm.core.PlayerTrack;
import com.fm.core.TotalMainQTrack;
import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.PrivacyQueueEnum;
import com.fm.core.enums.StringKeyFm;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.net.clients.core.OneTrackPaneStorage;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import com.fm.lib.core.TotalMainQueue;
import com.fm.lib.player.CustomPlayer;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.AnyValueCheckers;
import com.fm.libcore4all.utils.CollectionUtilsFm;
import com.fm.libcore4all.utils.ObjectUtils;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class TracksListPane extends AnchorPane {

    private static final String TAG = TracksListPane.class.getName();
    private static final double VBOX_CONT_ANCHOR = 0D;
    /**
     * Fixed 1 by 24 spacer between the header label and the scroll pane, applied as min, pref and
     * max size.
     */
    private static final PointFM VERTICAL_EMPTY_PANE_SIZE = new PointFM(1D, 24);

    /**
     * Style classes picked by updateScrollPaneContStyle: this one when the track column fits, the
     * next one when it is taller than the scroll pane.
     */
    private static final String SCROLL_PANE_CONT_WO_SCROLLER_STYLE = "scroll-pane-cont-wo-vert-scroll-bar-tlp";
    private static final String SCROLL_PANE_CONT_WITH_SCROLLER_STYLE = "scroll-pane-cont-tlp";

    /**
     * Token the public refresh passes to the core refresh, which checks the caller it receives
     * against this value before doing any work.
     */
    private static final String CALLER_ETALON_TO_UPDATE_TOTAL_MAIN_QUEUE = "updateTotalMainQueueInFormsInBackThread";

    private VBox vBoxCont;
        private Label headerLabel;
        private ScrollPane scrollPaneCont;
            /**
             * Holds only OneTrackPane nodes, since createPanesToFree and updatePlayerInfo cast its
             * children; it is also the lock for reading or replacing those children.
             */
            private VBox vBoxContForTracks = null;
            /**
             * Tracks currently shown, in display order; shared with every OneTrackPane created or
             * reinitialized here and guarded by synchronizing on the model itself.
             */
            private Model<List<TotalMainQTrack>> trackListModel = new Model(new ArrayList<>());
    /**
     * Measured from the first pane built; its height then caps the max height of every pane built
     * later.
     */
    private PointFM oneTrackPaneSize = null;

    private DefaultStatePane defaultStatePane;

    private long lastGcTimeMs = System.currentTimeMillis();

    /**
     * Lock that lets only one queue refresh run at a time.
     */
    private volatile Object updateTotalMainQueueInFormsInBackThreadLocker = new Object();

    //--------------------------------------- INITIALIZATION SECTION ---------------------------------------

    public static TracksListPane createInstance(final DefaultStatePane defaultStatePane) throws Throwable {
        // Setup builds and styles nodes, and like every other entry point here it must start off
        // the visual thread.
        ThreadType.checkNoVisualThread();

        TracksListPane tracksListPane = new TracksListPane(defaultStatePane);

        tracksListPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/tracksListPane.css");
        tracksListPane.getStyleClass().add("root-pane-track-list-pane");

        return tracksListPane;
    }

    private TracksListPane(final DefaultStatePane defaultStatePane) throws Throwable {
        init(defaultStatePane);
    }

    protected void init(final DefaultStatePane defaultStatePane) throws Throwable {
        ThreadType.checkNoVisualThread();

        this.defaultStatePane = defaultStatePane;

        createSettingsForMe();

        vBoxCont = createVBoxContFtChilds();

        getChildren().add(vBoxCont);
        // Anchors of 0 on all four sides make the container fill this pane.
        getJavaFxUtilsIV().setAnchors(this, vBoxCont,
                VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }

    protected VBox createVBoxContFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont-tlp");
            headerLabel = getJavaFxUtilsIV().overrideStyle(new Label(Localization.getString(StringKeyFm.playing_queue_text)), "header-label-tlp");
            vBox.getChildren().add(headerLabel);
            final Pane verticalEmptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-track-list-pane");
            getJavaFxUtilsIV().applySizeForMinPrefMax(verticalEmptyPane, VERTICAL_EMPTY_PANE_SIZE);
            vBox.getChildren().add(verticalEmptyPane);
            scrollPaneCont = createScrollPaneContFtChilds();
            vBox.getChildren().add(scrollPaneCont);
            // Lets the scroll pane take all the height left below the header and spacer.
            VBox.setVgrow(scrollPaneCont, Priority.ALWAYS);
        return vBox;
    }

    protected ScrollPane createScrollPaneContFtChilds() throws Throwable {
        // Starts with an empty style; the next call sets the real class.
        ScrollPane scrollPane = getJavaFxUtilsIV().overrideStyle(new ScrollPane(), "");

        // scrollPaneCont is not assigned yet, so the visibility check sees null and the
        // no-scroller style is applied first.
        scrollPane = updateScrollPaneContStyle(scrollPane);

        // Every resize rechecks the scroller style. updateScrollPaneContStyle requires a
        // non-visual thread, so the listener does not call it directly; it queues the call as a
        // VisualUpdaterEvent instead.
        scrollPane.layoutBoundsProperty().addListener(new ChangeListener<Bounds>() {

            @Override
            public void changed(ObservableValue<? extends Bounds> observableValue, Bounds bounds, Bounds t1) {
                //-------------------------------------------------
                RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), ( () -> {

                    TracksListPane.this.updateScrollPaneContStyle(TracksListPane.this.scrollPaneCont);
                } ));
                VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.trackListPane_scrollPaneCont_layoutBoundsChanged, runnableAsSafe);
                TracksListPane.this.getVisualUpdaterProvider().addEvent(event);
                //-------------------------------------------------
            }
        });

        vBoxContForTracks = createVBoxContForTracksFtChilds();

        scrollPane.setContent(vBoxContForTracks);

        return scrollPane;
    }

    protected boolean isVertScrollBarVisible(ScrollPane scrollPane) throws Throwable {
        ThreadType.checkNoVisualThread();

        boolean vertScrollBarVisible = false;

        if (scrollPane != null
                && scrollPane.getContent() != null) {
            final Bounds scrollPaneBounds = scrollPane.getLayoutBounds();
            final Bounds contentBounds = scrollPane.getContent().getLayoutBounds();
            // Only strictly taller content counts: a pane 300 high with content 320 high gives
            // true, and equal heights give false. A null pane or null content also gives false.
            if (scrollPaneBounds.getHeight() < contentBounds.getHeight()) {
                vertScrollBarVisible = true;
            }
        }

        return vertScrollBarVisible;
    }

    protected VBox createVBoxContForTracksFtChilds() throws Throwable {
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(),
                "vbox-cont-for-tracks-track-list-pane");
        return vBox;
    }

    //---------------------------------- UPDATE VIEW SECTION -----------------------------------

    public void 	updatePlayerPosition(long position, final long duration) throws Throwable {
        // Only enforces the thread rule; position and duration are not used.
        ThreadType.checkNoVisualThread();
    }

    public void     updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();

        //------------------- UPDATE STATE FOR PLAY ----------------------
        if (playerInfo != null) {

            final boolean playing = playerInfo.isPlaying;

            // The first row is treated as the current track, so only its number label reflects
            // playing or paused.
            synchronized(vBoxContForTracks) {
                if (!CollectionUtilsFm.isEmpty(vBoxContForTracks.getChildren())) {
                    OneTrackPane oneTrackPaneFirst = (OneTrackPane) vBoxContForTracks.getChildren().get(0);
                    oneTrackPaneFirst.updateStyleForNumberLabel(playing);
                }
            }
        }
        //---------------------------------------------------------------
    }

    public void updateTotalMainQueueInFormsInBackThread() throws Throwable {
        ThreadType.checkNoVisualThread();

        // A second caller blocks here until the running refresh ends, so two refreshes never
        // interleave their view swaps and cache updates.
        synchronized (updateTotalMainQueueInFormsInBackThreadLocker) {
            boolean enableToExec = true;

            if (enableToExec) {

                String caller = CALLER_ETALON_TO_UPDATE_TOTAL_MAIN_QUEUE;
                updateTotalMainQueueInFormsInBackThreadCore(caller);

            }
        }


    }

    protected void updateTotalMainQueueInFormsInBackThreadCore(final String caller) throws Throwable {
        ThreadType.checkNoVisualThread();

        AnyValueCheckers.throwIfClassCallerNoEqualsToEtalon(caller, CALLER_ETALON_TO_UPDATE_TOTAL_MAIN_QUEUE);

        final String myFuncName = "updateTotalMainQueueInFormsInBackThreadCore";

        final TotalMainQueue totalMainQueue = Provider.getAppWrapper().getQueuesWrapper().getQueuesContainer().cloneTotalMainQueue();

        List<OneTrackPane> oneTrackPaneListNew = new ArrayList<>();

        int i = 0;
        TotalMainQTrack currPlayingTrack = null;
        //----------------- fill tracks in array
        if (totalMainQueue.size() > 0) {

            long userTracksDurationSec = 0;
            long scheduleTracksDurationSec = 0;

            List<TotalMainQTrack> totalMainQTracks = totalMainQueue.getAllTracks();
            final int lastIndex = totalMainQTracks.size() - 1;
            // index is the position in the queue, while i is the number shown on the row, which
            // only regular tracks advance.
            int index = -1;
            boolean enableToAdd = false;
            for (TotalMainQTrack totalMainQTrack : totalMainQTracks) {
                ++index;

                // The duration totals passed in cover only the tracks added before this one.
                enableToAdd = isEnableToAddNewOneTrackPane(index, lastIndex,
                        totalMainQTrack,
                        userTracksDurationSec,
                        scheduleTracksDurationSec,
                        currPlayingTrack);

                if (enableToAdd) {
                    // Over-important and advert tracks keep the number of the last regular track.
                    // A queue of regular, advert, regular is labeled 1, 1, 2, and an advert at the
                    // start is labeled 0.
                    if (totalMainQTrack.getQueueId() == PrivacyQueueEnum.OVER_IMPORTANT_QUEUE
                            || totalMainQTrack.getQueueId() == PrivacyQueueEnum.ADVERTS_QUEUE_INTERRUPTED
                            || totalMainQTrack.getQueueId() == PrivacyQueueEnum.ADVERTS_QUEUE_NO_INTERRUPTED ) {

                    } else {
                        ++i;
                    }
                    final OneTrackPane oneTrackPane = createOneTrackPane(totalMainQTrack, i);
                    oneTrackPaneListNew.add(oneTrackPane);

                    // Only user and scheduled tracks count toward the hour limit; tracks from
                    // other queues add no duration.
                    if (totalMainQTrack.getQueueId() == PrivacyQueueEnum.USER_QUEUE) {
                        userTracksDurationSec += totalMainQTrack.getPlayerTrack().getTrack().durationSeconds;
                    }
                    if (totalMainQTrack.getQueueId() == PrivacyQueueEnum.SCHEDULED_QUEUE) {
                        scheduleTracksDurationSec += totalMainQTrack.getPlayerTrack().getTrack().durationSeconds;
                    }
                }
                final long userFtScheduleDuration = userTracksDurationSec + scheduleTracksDurationSec;
                // The loop stops after the track that brings user plus scheduled time to an hour.
                // With 3000 s so far, a 700 s user track gives 3700: its pane is already added,
                // and the loop ends.
                if (userFtScheduleDuration >= 3600L) {
                    break;
                }

                int oneTrackPaneListNewSize = oneTrackPaneListNew.size();
                // Hard cap of 200 panes, whatever the durations.
                if (oneTrackPaneListNewSize >= 200) {
                    break;
                }
            }
        }
        //-----------------

        getThreadUtils().safeSleep(200L);

        // The model list comes from the panes, not the queue, so it holds exactly the rows about
        // to be shown, in the same order.
        List<TotalMainQTrack> tracks = convertOneTrackPaneListToTracksList(oneTrackPaneListNew);

        synchronized(trackListModel) {
            trackListModel.setObject(tracks);
        }

        //---------- recreate OneTrackPane cache ----------
        List<OneTrackPane> trackPanesToFree = createPanesToFree();

        //---------- add new track panes to view ----------
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting( () -> {
            // The old rows were collected by createPanesToFree before this swap; collecting them
            // after it would return the new panes instead.
            final List<OneTrackPane> oneTrackPaneListNewFt = oneTrackPaneListNew;
            synchronized(vBoxContForTracks) {
                vBoxContForTracks.getChildren().clear();
                vBoxContForTracks.getChildren().addAll(oneTrackPaneListNewFt);
            }
        });
        //-------------------------------------------------

        TotalMainQTrack nextTrack = determineNextTrack();
        // The collapsed overview gets the first shown track, or null when fewer than two rows are
        // shown.
        defaultStatePane.getCollapsedOverViewPane().updateNextTrack(nextTrack);

        // The new content height may add or remove the need for a scroller, so the style is
        // rechecked after the swap.
        scrollPaneCont = updateScrollPaneContStyle(scrollPaneCont);

        getThreadUtils().safeSleep(500L);
        // The storage receives both the panes just removed from the view and the panes now shown,
        // with this method's name as the caller.
        getOneTrackPaneStorage().updateOneTrackPanesCache(trackPanesToFree, oneTrackPaneListNew, myFuncName);
    }

    /**
     * Snapshot of the rows currently in the track column; a child that is not a OneTrackPane would
     * fail the cast with ClassCastException.
     */
    protected List<OneTrackPane> createPanesToFree() throws Throwable {
        ThreadType.checkNoVisualThread();
        List<OneTrackPane> result = new ArrayList<>();
        synchronized(vBoxContForTracks) {
            for (Node node : vBoxContForTracks.getChildren()) {
                OneTrackPane oneTrackPane = (OneTrackPane) node;
                result.add(oneTrackPane);
            }
        }
        return result;
    }

    protected TotalMainQTrack determineNextTrack() {
        TotalMainQTrack result = null;
        //check if we have next track
        synchronized(trackListModel) {
            List<TotalMainQTrack> tracks = trackListModel.getObject();
            if (!CollectionUtilsFm.isEmpty(tracks)) {
                if (tracks.size() > 1) {
                    // Two or more tracks give the first one, so [A, B, C] returns A. An empty list
                    // or a single track gives null.
                    result = tracks.get(0);
                }
            }
        }
        return result;
    }

    /**
     * Decides whether a queue track gets a row; each rule below can only turn the answer to false.
     */
    protected boolean isEnableToAddNewOneTrackPane(int index, int lastIndex, TotalMainQTrack totalMainQTrack,
                           long userTracksDurationSec,
                           long scheduleTracksDurationSec,
                           TotalMainQTrack currPlayingTrack) throws Throwable {
        ThreadType.checkNoVisualThread();

        boolean enableToAdd = true;

        // At index 0, an orders-queue track is skipped when its order has the same server id as
        // the order of the current orders-queue track.
        if (index == 0
                && currPlayingTrack != null
                && currPlayingTrack.getQueueId() == PrivacyQueueEnum.ORDERS_QUEUE
                && totalMainQTrack != null
                && totalMainQTrack.getQueueId() == PrivacyQueueEnum.ORDERS_QUEUE) {

            final AudioOrder audioOrder1 =  currPlayingTrack.getPlayerTrack().audioOrder;
            final AudioOrder audioOrder2 =  totalMainQTrack.getPlayerTrack().audioOrder;

            //check if orders are equal
            if (ObjectUtils.nullSafeEquals(audioOrder1.getServerId(), audioOrder2.getServerId())     ) {
                enableToAdd = false;
            }
        }

        // A silence track in the last position gets no row; silence anywhere else keeps its row.
        if (index >= (lastIndex)
                && totalMainQTrack.getQueueId() == PrivacyQueueEnum.SILENCE_QUEUE
                ) {
            enableToAdd = false;
        }

        // Refuses once user time alone, or user plus scheduled time, reaches 3600 s. For example,
        // user 2000 plus scheduled 1700 gives 3700, so the track is refused.
        if (userTracksDurationSec >= 3600L) {
            enableToAdd = false;
        } else {
            final long userFtScheduleDuration = userTracksDurationSec + scheduleTracksDurationSec;
            if (userFtScheduleDuration >= 3600L) {
                enableToAdd = false;
            }
        }

        return enableToAdd;
    }

    protected List<TotalMainQTrack> convertOneTrackPaneListToTracksList(List<OneTrackPane> oneTrackPaneListNew) throws Throwable {
        ThreadType.checkNoVisualThread();

        List<TotalMainQTrack> tracks = new ArrayList<>();

        int throughIndex = -1;
        for (OneTrackPane oneTrackPane: oneTrackPaneListNew) {
            ++throughIndex;

            TotalMainQTrack totalMainQTrack = oneTrackPane.getTotalMainQTrack();
            // Overwrites each track's index with its row position, so rows are numbered without
            // gaps. If the track at queue position 0 was skipped, positions 1, 2 and 3 get indexes
            // 0, 1 and 2.
            totalMainQTrack.setIndex(throughIndex);
            tracks.add(totalMainQTrack);
        }

        return tracks;
    }

    /**
     * Builds a row for the player's current track and styles its number by play state; returns
     * null when there is no player or no current track.
     */
    protected OneTrackPane createOneTrackPaneByCurrPlayingTrack(int i) throws Throwable {
        ThreadType.checkNoVisualThread();

        OneTrackPane oneTrackPane = null;
        CustomPlayer customPlayer = getCustomPlayer();
        if (customPlayer != null) {
            TotalMainQTrack currTrack = customPlayer.getCurrentTrack();
            if (currTrack != null) {
                oneTrackPane = createOneTrackPane(currTrack, i);
                //--------------------------------
                final boolean playing = customPlayer.isPlaying();
                oneTrackPane.updateStyleForNumberLabel(playing);
                //--------------------------------
            }
        }
        return oneTrackPane;
    }

    //number shown here counts only regular tracks (not ads and etc)
    protected OneTrackPane createOneTrackPane(TotalMainQTrack totalMainQTrack, int i) throws Throwable {
        ThreadType.checkNoVisualThread();

        // Reuses a free pane from the shared storage when one exists, otherwise creates one; both
        // paths bind the pane to this list's model, track and number text.
        OneTrackPane oneTrackPane
                = getOneTrackPaneStorage().getFirstFreeOneTrackPane();
        if (oneTrackPane != null) {
            oneTrackPane.reInit(this, trackListModel, totalMainQTrack, String.valueOf(i));
        } else {
            oneTrackPane = OneTrackPane.createInstance(this, trackListModel, totalMainQTrack, String.valueOf(i));
        }

        // Measured only once, on the first pane, and reused for all later panes.
        if (oneTrackPaneSize == null) {
            oneTrackPaneSize = getJavaFxUtilsIV().getRealSizesWORealRepaint(oneTrackPane);
        }

        oneTrackPane.setMaxHeight(oneTrackPaneSize.getY());

        return oneTrackPane;
    }

    /**
     * Rewrites tracks at fixed positions so every kind of row appears. With n = 3, index 4 becomes
     * over-important and 5 and 6 become VIP and non-VIP orders. Indexes 7 and 8 repeat the orders
     * with a rebuilt PlayerTrack flagged to play online, and 9 and 10 use the two advert queues.
     * Other indexes are left as they are; the same object is changed and returned.
     */
    protected TotalMainQTrack modifyTotalMainQTrackForTests(TotalMainQTrack totalMainQTrack, int index) {
        final int n = 3;
        if (index == n + 1) {
            totalMainQTrack.setQueueId(com.fm.core.enums.PrivacyQueueEnum.OVER_IMPORTANT_QUEUE);
        } else if (index == n + 2) {
            totalMainQTrack.setQueueId(com.fm.core.enums.PrivacyQueueEnum.ORDERS_QUEUE);
            totalMainQTrack.getPlayerTrack().audioOrder = new AudioOrder();
            totalMainQTrack.getPlayerTrack().audioOrder.setVip(true);
        } else if (index == n + 3) {
            totalMainQTrack.setQueueId(com.fm.core.enums.PrivacyQueueEnum.ORDERS_QUEUE);
            totalMainQTrack.getPlayerTrack().audioOrder = new AudioOrder();
            totalMainQTrack.getPlayerTrack().audioOrder.setVip(false);
        } else if (index == n + 4) {
            totalMainQTrack.setQueueId(PrivacyQueueEnum.ORDERS_QUEUE);
            final PlayerTrack oldPlayerTrack = totalMainQTrack.getPlayerTrack();
            final boolean needToPlayOnline = true;
            // Rebuilds the PlayerTrack from the old one's fields, narrowing offsetMs to int, with
            // the online flag set; its order is replaced right after.
            final PlayerTrack playerTrack = new PlayerTrack(oldPlayerTrack.track, oldPlayerTrack.playlist,
                    oldPlayerTrack.playerTrackSource, (int) oldPlayerTrack.offsetMs, oldPlayerTrack.currSuccessSwitchedTracksCount,
                    oldPlayerTrack.tryStartPlayingTimeMs, oldPlayerTrack.scheduledAd,
                    oldPlayerTrack.audioOrder, oldPlayerTrack.apiExtSetPlayerTrackLogger,
                    needToPlayOnline);
            playerTrack.audioOrder = new AudioOrder();
            playerTrack.audioOrder.setVip(false);
            totalMainQTrack.setPlayerTrack(playerTrack);
        } else if (index == n + 5) {
            totalMainQTrack.setQueueId(PrivacyQueueEnum.ORDERS_QUEUE);
            final PlayerTrack oldPlayerTrack = totalMainQTrack.getPlayerTrack();
            final boolean needToPlayOnline = true;
            final PlayerTrack playerTrack = new PlayerTrack(oldPlayerTrack.track, oldPlayerTrack.playlist,
                    oldPlayerTrack.playerTrackSource, (int) oldPlayerTrack.offsetMs, oldPlayerTrack.currSuccessSwitchedTracksCount,
                    oldPlayerTrack.tryStartPlayingTimeMs, oldPlayerTrack.scheduledAd,
                    oldPlayerTrack.audioOrder, oldPlayerTrack.apiExtSetPlayerTrackLogger,
                    needToPlayOnline);
            playerTrack.audioOrder = new AudioOrder();
            playerTrack.audioOrder.setVip(true);
            totalMainQTrack.setPlayerTrack(playerTrack);
        } else if (index == n + 6) {
            totalMainQTrack.setQueueId(com.fm.core.enums.PrivacyQueueEnum.ADVERTS_QUEUE_INTERRUPTED);
        } else if (index == n + 7) {
            totalMainQTrack.setQueueId(com.fm.core.enums.PrivacyQueueEnum.ADVERTS_QUEUE_NO_INTERRUPTED);
        }

        return totalMainQTrack;
    }

    protected ScrollPane updateScrollPaneContStyle(ScrollPane scrollPane) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (scrollPane != null) {
            String style = SCROLL_PANE_CONT_WO_SCROLLER_STYLE;
            // Measures the scrollPaneCont field, not the argument; every call after construction
            // passes that same field.
            boolean vertScrollBarVisible = isVertScrollBarVisible(scrollPaneCont);
            if (vertScrollBarVisible) {
                style = SCROLL_PANE_CONT_WITH_SCROLLER_STYLE;
            }
            final String finalStyle = style;
            // The style change is posted to the main thread, because node styles are changed
            // there.
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting( () -> {
                getJavaFxUtilsIV().overrideStyle(scrollPane, finalStyle);
            });
        }

        return scrollPane;
    }

    //---------------------------------- GETTERS AND SETTERS SECTION -----------------------------------

    protected OneTrackPaneStorage getOneTrackPaneStorage() {
        // Pane cache obtained through its shared instance, so every list uses the same pool of
        // free panes.
        return OneTrackPaneStorage.getInstance();
    }

    protected CustomPlayer getCustomPlayer() {
        return Provider.getAppWrapper().getPlayer();
    }

    protected void createSettingsForMe() {
        // Applies the utility's speed settings to this pane before its children are built.
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        // Queue that receives the scroll-pane resize events from the layout listener.
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

    //---------------------
    //core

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
