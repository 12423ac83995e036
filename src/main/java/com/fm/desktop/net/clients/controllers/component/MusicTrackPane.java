/*
 * Draws a playback progress bar as a row of narrow columns with random heights separated by thin
 * spacers; the leading share of columns, matching the current position over the track duration,
 * gets a white style and the rest a gray one. Columns are built and styled by methods guarded by
 * ThreadType.checkNoVisualThread, while child swaps and style changes are published to the FX
 * thread and waited for. updatePlayerPosition or updatePlayerInfo feed in the position and
 * duration, and repaintMeCore either rebuilds the columns, when forced or when the scroll pane's
 * size changed, or only restyles the existing ones. An overlay pane catches mouse presses, drags
 * and releases, and a release turns its x position into milliseconds by counting columns and
 * queues a seek on the player through the visual updater provider.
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
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.RunnableAsSafe;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

/**
 * Instances come only from createInstance, since the constructor is private.
 */
public class MusicTrackPane extends AnchorPane {
    private static final String TAG = MusicTrackPane.class.getName();
    private static final String ONE_COLUMN_STYLE_GRAY_STYLE = "one-column-gray-music-track-pane";
    private static final String ONE_COLUMN_STYLE_WHITE_STYLE = "one-column-white-music-track-pane";
    /**
     * Marks spacer nodes; setWhiteColumns, the column count in the reuse path and
     * convertXCoordToCurrMs all use this class to tell spacers from columns, so every spacer must
     * carry it.
     */
    private static final String EMPTY_SPACE_PANE_STYLE = "empty-space-pane-music-track-pane";
    private static final double SCROLL_PANE_CONT_ANCHOR = 0;
    /**
     * These sizes are applied as min, pref and max size, but the build loop measures the real
     * sizes of sample nodes rather than reading these constants.
     */
    private static final double ONE_COLUMN_WIDTH = 5D;//px;
    private static final double EMPTY_SPACE_WIDTH = 2.5D;//px;
    private static final double EMPTY_SPACE_HEIGHT = 1D;//px;
    /**
     * Column heights start at MIN_HEIGHT_PX; DEFAULT_MAX_HEIGHT_PX is both the fallback when the
     * measured height is zero and the divisor that scales the stored random values.
     */
    private static final int MIN_HEIGHT_PX = 15;
    private static final int DEFAULT_MAX_HEIGHT_PX = 150;
    /**
     * Target width for the first build from the constructor; one column width is taken off before
     * use, leaving 15 px.
     */
    private static final int DEFAULT_I_WANT_IT_MAX_WIDTH_PX = 20;
    private static final int RANDOM_HEIGHTS_COUNT = 1000;
    /**
     * Shared by all instances and filled once, so the same column index yields the same height on
     * every rebuild and the pattern stays stable across repaints.
     */
    private static final List<Integer> RANDOM_HEIGHTS_LIST;
    private static final int MIN_MS = 0;
    /**
     * Denominator for both the position-to-columns and the x-to-position conversions; a value of
     * zero or less gives no white columns.
     */
    private long trackDurationMs = 0;
    private Model<Long> currentMs = new Model<>(0L);

    private ScrollPane scrollPaneCont;
    private HBox hBoxCont = null;
    private Pane eventCatchPane;
    /**
     * Set only by a press while rewinding is allowed, and cleared on every release.
     */
    private boolean mousePressed = false;
    /**
     * Screen X of the press, moved along by drags; null means no press is active, and a release
     * only seeks when it is non-null.
     */
    private Double mouseEventScreenXWhenPressedTrue = null;
    /**
     * Scroll pane size the current columns were built for; starts at 0,0 and changes only when
     * columns are rebuilt.
     */
    private PointFM hBoxActualSizesOld = new PointFM(0D, 0D);

    static {
        // Each value comes from nextInt(135), so it lies in [0, 134].
        RANDOM_HEIGHTS_LIST = generateRandomListAsSafe(RANDOM_HEIGHTS_COUNT);
    }


    /**
     * Must run off the FX thread, like init; it clears any stylesheets on the new pane before
     * asking StyleController to add the pane's stylesheet and adding the root style class.
     */
    public static MusicTrackPane createInstance(int trackDurationMs) throws Throwable {
        ThreadType.checkNoVisualThread();

        MusicTrackPane musicTrackPane = new MusicTrackPane(trackDurationMs);
        musicTrackPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/musicTrackPane.css");
        musicTrackPane.getStyleClass().add("root-pane-music-track-pane");

        return musicTrackPane;
    }

    private MusicTrackPane(int trackDurationMs) throws Throwable {
        init(trackDurationMs);
    }

    protected void init(int trackDurationMs) throws Throwable {
        ThreadType.checkNoVisualThread();

        // The duration is set before the columns are built, since styling them divides by it.
        updateTrackDuration(trackDurationMs);
        createSettingsForMe();

        scrollPaneCont = createScrollPaneFtChilds();
        getChildren().add(scrollPaneCont);
        getJavaFxUtilsIV().setAnchors(this, scrollPaneCont,
                SCROLL_PANE_CONT_ANCHOR, SCROLL_PANE_CONT_ANCHOR,  SCROLL_PANE_CONT_ANCHOR, SCROLL_PANE_CONT_ANCHOR);

        // Added after the scroll pane, so in this AnchorPane it lies above it and receives the
        // mouse events; both are anchored at 0 on every side and fill the pane.
        eventCatchPane = createEventCatchPane();
        getChildren().add(eventCatchPane);
        getJavaFxUtilsIV().setAnchors(this, eventCatchPane,
                SCROLL_PANE_CONT_ANCHOR, SCROLL_PANE_CONT_ANCHOR,  SCROLL_PANE_CONT_ANCHOR, SCROLL_PANE_CONT_ANCHOR);

    }

    protected void updateTrackDuration(long trackDurationMs) {
        this.trackDurationMs = trackDurationMs;
    }

    /**
     * Fixes the minimum and preferred height at DEFAULT_MAX_HEIGHT_PX and assigns hBoxCont here,
     * so later repaints and the mouse mapping work on this same box.
     */
    protected ScrollPane createScrollPaneFtChilds() throws Throwable {
        ScrollPane scrollPane = getJavaFxUtilsIV().overrideStyle(new ScrollPane(), "scroll-pane-cont-music-track-pane");
        scrollPane.setMinHeight(DEFAULT_MAX_HEIGHT_PX);
        scrollPane.setPrefHeight(DEFAULT_MAX_HEIGHT_PX);
        hBoxCont = createHBoxContFtChilds(scrollPane);
        scrollPane.setContent(hBoxCont);

        return scrollPane;
    }

    protected HBox createHBoxContFtChilds(ScrollPane scrollPane) throws Throwable {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-cont-music-track-pane");
        // Forced first build at the 20 px default width; it adds columns only if the scroll pane
        // already reports a positive measured width.
        generateColumnsCore(scrollPane, hBox, DEFAULT_I_WANT_IT_MAX_WIDTH_PX, currentMs.getObject(), true);

        return hBox;
    }

    /**
     * A rebuild is needed when forced or when the measured size differs, by PointFM.equals, from
     * the size of the last rebuild; otherwise the existing columns are only restyled.
     */
    protected boolean isNeedToRegenerateColumns(boolean forceReGenerateColumns, PointFM hBoxActualSizes) throws Throwable {
        ThreadType.checkNoVisualThread();

        boolean result = false;
        if (forceReGenerateColumns) {
            result = true;
        } else if (!hBoxActualSizesOld.equals(hBoxActualSizes)) {
            result = true;
        }

        return result;
    }

    /**
     * Nothing happens when the reduced width or the scroll pane's measured width is zero or less;
     * the rebuild path replaces hBox's children, while the reuse path keeps them and only
     * restyles.
     */
    private void generateColumnsCore(ScrollPane scrollPane, HBox hBox, double iWantItMaxWidth, long currMsLoc, boolean forceReGenerateColumns) throws Throwable {
        ThreadType.checkNoVisualThread();

        // Reserves one column width. Example: the default 20 px leaves 15 px.
        iWantItMaxWidth -= ONE_COLUMN_WIDTH;
        Model<List<Node>> columnsModel = new Model<>(new ArrayList<>());
        double calculatedTotalWidth = 0;
        PointFM hBoxActualSizes = getJavaFxUtilsIV().getActualSizesFromBoundsInParent(scrollPane);
        if (iWantItMaxWidth > 0 && hBoxActualSizes.getX() > 0) {
            List<Node> columns = new ArrayList<>();
            int grayColumnsCount = 0;
            boolean needToRegenerateColumns = isNeedToRegenerateColumns(forceReGenerateColumns, hBoxActualSizes);
            if (needToRegenerateColumns) {
                hBoxActualSizesOld = hBoxActualSizes;

                int maxHeightMaxMax = DEFAULT_MAX_HEIGHT_PX;
                // Columns scale to the scroll pane's measured height, falling back to 150 px when
                // it reports none.
                if (hBoxActualSizes.getY() > 0) {
                    maxHeightMaxMax = (int) hBoxActualSizes.getY();
                }
                int maxHeightPx = maxHeightMaxMax - MIN_HEIGHT_PX;
                // Throwaway sample nodes are measured so the loop follows the real CSS and layout
                // sizes rather than the constants.
                PointFM realOneColumnSizes = getJavaFxUtilsIV().getRealSizesWORealRepaint(createOneColumnsPane(1));
                PointFM realEmptySpaceSizes = getJavaFxUtilsIV().getRealSizesWORealRepaint(createEmptySpaceColumnsPane());

                boolean exit = false;
                // Each pass adds at most one column, so i is also the index of that column and
                // picks its height.
                int i = -1;
                // Each pass adds a column if it still fits, then a spacer if another column would
                // still fit, and stops once it would not. Example with measured widths 5 and 2.5
                // and a 15 px limit: pass 0 adds a column (5) and a spacer (7.5); pass 1 adds a
                // column (12.5), then 17.5 is not below 15, so no spacer and the loop exits with
                // two columns and one spacer.
                while (!exit) {
                    i++;

                    double calculatedTotalWidthNext = calculatedTotalWidth + realOneColumnSizes.getX();
                    if (calculatedTotalWidthNext < iWantItMaxWidth) {
                        int nextRandomColumnHeight = getNextColumnHeight(i);
                        // Scales a stored value into the measured height. Example at 150 px: 100 *
                        // 135 / 150 = 90, plus 15 gives 105; the largest stored value, 134, gives
                        // 135.
                        int newColumnHeight = (int) ((double) nextRandomColumnHeight * maxHeightPx / DEFAULT_MAX_HEIGHT_PX) + MIN_HEIGHT_PX;
                        Pane oneColumn = createOneColumnsPane(newColumnHeight);
                        grayColumnsCount++;

                        calculatedTotalWidth += realOneColumnSizes.getX();
                        columns.add(oneColumn);
                    }

                    // The spacer test uses the column width, so a spacer is added only while a
                    // further column would still fit at the current total.
                    calculatedTotalWidthNext = calculatedTotalWidth + realOneColumnSizes.getX();
                    if (calculatedTotalWidthNext < iWantItMaxWidth) {
                        Pane emptySpace = createEmptySpaceColumnsPane();
                        calculatedTotalWidth += realEmptySpaceSizes.getX();
                        columns.add(emptySpace);
                    }

                    // Uses the value computed before the spacer was added, so the loop ends
                    // exactly on the pass that added no spacer.
                    if (calculatedTotalWidthNext >= iWantItMaxWidth) {
                        exit = true;
                    }
                }

                // All new columns start gray; this applies the white share for the current
                // position before the nodes are put on screen.
                columns = setWhiteColumns(columns, grayColumnsCount, currMsLoc);
                columnsModel.setObject(columns);
                // Nodes are built off the FX thread, but the children are swapped on it, under the
                // lock that convertXCoordToCurrMs reads them with, and the call waits until the
                // swap is done.
                getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                    synchronized (hBox) {
                        hBox.getChildren().clear();
                        hBox.getChildren().addAll(columnsModel.getObject());
                    }
                });
            } else {
                // Reuse path: counts the non-spacer nodes already shown, so the white share
                // matches the visible columns; after startResize this list is empty and nothing is
                // drawn until a forced or size-changing rebuild.
                columns.addAll(hBox.getChildren());
                for (Node node : columns) {
                    if (!node.getStyleClass().contains(EMPTY_SPACE_PANE_STYLE)) {
                        grayColumnsCount++;
                    }
                }
                columns = setWhiteColumns(columns, grayColumnsCount, currMsLoc);
                columnsModel.setObject(columns);
            }

        }
    }

    /**
     * Walks the columns in order. The first whiteColumnsCount non-spacer nodes get the white style
     * and all later ones get the gray style. Spacers are neither counted nor restyled. A node
     * already in the target style is left unchanged. The columns may already be on screen, so
     * they are restyled on the FX thread, and the call waits until that is done.
     */
    protected List<Node> setWhiteColumns(List<Node> columns, int grayColumnsCount, long currMsLoc) throws Throwable {
        ThreadType.checkNoVisualThread();

        // grayColumnsCount holds the total number of non-spacer columns, not only the gray ones.
        int whiteColumnsCount = determineWhiteColumnsCount(grayColumnsCount, currMsLoc);
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            int repaintedToWhiteColumns = 0;
            for (Node node : columns) {
                if (repaintedToWhiteColumns < whiteColumnsCount) {
                    if (!node.getStyleClass().contains(EMPTY_SPACE_PANE_STYLE)) {
                        if (!node.getStyleClass().contains(ONE_COLUMN_STYLE_WHITE_STYLE)) {
                            node = getJavaFxUtilsIV().overrideStyle(node, ONE_COLUMN_STYLE_WHITE_STYLE);
                        }
                        repaintedToWhiteColumns++;
                    }
                } else {
                    if (!node.getStyleClass().contains(EMPTY_SPACE_PANE_STYLE) && !node.getStyleClass().contains(ONE_COLUMN_STYLE_GRAY_STYLE)) {
                        node = getJavaFxUtilsIV().overrideStyle(node, ONE_COLUMN_STYLE_GRAY_STYLE);
                    }
                }
            }
        });



        return columns;
    }

    /**
     * Clamps the position to [0, trackDurationMs] and scales it to a column count, rounding down.
     * Example: 50000 ms of 200000 ms with 40 columns gives 10; a position past the end gives all
     * 40. Returns 0 when the duration is zero or less.
     */
    protected int determineWhiteColumnsCount(int grayColumnsCount, long currMsLoc) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (currMsLoc < MIN_MS) {
            currMsLoc = MIN_MS;
        }
        if (currMsLoc > trackDurationMs) {
            currMsLoc = trackDurationMs;
        }
        int whiteColumnsCountAsInt = 0;
        if (trackDurationMs > 0) {
            double whiteColumnsCountAsDouble = (double) currMsLoc * grayColumnsCount / trackDurationMs;
            whiteColumnsCountAsInt = (int) whiteColumnsCountAsDouble;
        }

        return whiteColumnsCountAsInt;
    }

    /**
     * New columns always start gray; setWhiteColumns later decides which ones turn white.
     */
    protected Pane createOneColumnsPane(int newColumnHeight) throws Throwable {
        String style = ONE_COLUMN_STYLE_GRAY_STYLE;

        Pane oneColumn = getJavaFxUtilsIV().overrideStyle(new Pane(), style);
        getJavaFxUtilsIV().applySizeForMinPrefMax(oneColumn, ONE_COLUMN_WIDTH, newColumnHeight);

        return oneColumn;
    }

    protected Pane createEmptySpaceColumnsPane() throws Throwable {
        Pane emptySpace = getJavaFxUtilsIV().overrideStyle(new Pane(), EMPTY_SPACE_PANE_STYLE);
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptySpace, EMPTY_SPACE_WIDTH, EMPTY_SPACE_HEIGHT);


        return emptySpace;
    }

    /**
     * Forces a full rebuild at the scroll pane's current width, even when its size is unchanged.
     */
    public void repaintMe() throws Throwable {
        repaintMeCore(true);
    }

    private void repaintMeCore(boolean forceReGenerateColumns) throws Throwable {
        ThreadType.checkNoVisualThread();

        // The target width is the scroll pane's layout width, not the 20 px default used at
        // creation.
        double iWantItMaxWidth = scrollPaneCont.getLayoutBounds().getWidth();
        generateColumnsCore(scrollPaneCont, hBoxCont, iWantItMaxWidth, currentMs.getObject(), forceReGenerateColumns);
    }

    /**
     * Removes all columns on the FX thread under the hBoxCont lock and waits; hBoxActualSizesOld
     * is left as it is, so columns come back only through repaintMe or a later size change.
     */
    public void startResize() throws Throwable {
        ThreadType.checkNoVisualThread();

        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            synchronized (hBoxCont) {
                hBoxCont.getChildren().clear();
            }
        });
    }

    /**
     * If drawing throws, the error is logged and the values drawn so far are returned.
     */
    protected static List<Integer> generateRandomListAsSafe(int count) {
        List<Integer> result = new ArrayList<>();

        try {
            Random rand = new Random();
            int maxHeightPx = DEFAULT_MAX_HEIGHT_PX - MIN_HEIGHT_PX;
            for (int i = 0; i < count; i++) {
                result.add(rand.nextInt(maxHeightPx));
            }
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }

        return result;
    }

    /**
     * Wraps the index modulo the list size, so column 1000 reuses the height of column 0; the two
     * range checks keep the index inside the list.
     */
    protected int getNextColumnHeight(int i) throws Throwable {
        ThreadType.checkNoVisualThread();

        int randomHeight = 0;

        int randomHeightsSize = RANDOM_HEIGHTS_LIST.size();
        int currIndex = i % (randomHeightsSize);
        if (currIndex < 0) {
            currIndex = 0;
        }
        if (currIndex >= randomHeightsSize) {
            currIndex = 0;
        }
        randomHeight = RANDOM_HEIGHTS_LIST.get(currIndex);

        return randomHeight;
    }

    /**
     * Press records the screen X, drag moves it and release seeks; each handler consumes its
     * event, the press handler doing so inside its FX-thread runnable.
     */
    protected Pane createEventCatchPane() throws Throwable {
        Pane result = getJavaFxUtilsIV().overrideStyle(new Pane(), "event-catch-pane-music-track-pane");

        result.addEventHandler(MouseEvent.MOUSE_PRESSED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                    // A press counts only while the player allows rewinding; otherwise
                    // mouseEventScreenXWhenPressedTrue stays null and the following release will
                    // not seek.
                    if (isRewindAllowed()) {
                        mousePressed = true;
                        mouseEventScreenXWhenPressedTrue = mouseEvent.getScreenX();
                    }

                    mouseEvent.consume();
                });
            }
        });

        result.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                try {
                    if (isRewindAllowed()) {
                        addOneMoveEventAsSafe(mouseEvent);
                    }
                } catch (Throwable ex) {
                    getAppLogger().logError(TAG, "", ex);
                } finally {
                    mouseEvent.consume();
                    mousePressed = false;
                    mouseEventScreenXWhenPressedTrue = null;
                }
            }
        });

        result.addEventHandler(MouseEvent.MOUSE_DRAGGED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                if (isRewindAllowed()) {
                    // Drags only update the stored X; no seek happens until release, and the
                    // release's own screen X is the one used.
                    if (mousePressed) {
                        mouseEventScreenXWhenPressedTrue = mouseEvent.getScreenX();
                    }
                }

                mouseEvent.consume();
            }
        });

        return result;
    }

    protected void addOneMoveEventWhenPressedAsSafe(Double mouseEventScreenXWhenPressedTrueLoc) {
        try {
            if (mouseEventScreenXWhenPressedTrueLoc != null) {
                double mouseEventScreenXWhenPressedTrueCopy = mouseEventScreenXWhenPressedTrueLoc;
                RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
                    ThreadType.checkNoVisualThread();

                    Point2D localCoords = eventCatchPane.screenToLocal(mouseEventScreenXWhenPressedTrueCopy, 0);
                    double iWantItMaxWidth = scrollPaneCont.getLayoutBounds().getWidth();
                    long newCurrMs = convertXCoordToCurrMs(localCoords.getX(), iWantItMaxWidth);
                    synchronized (currentMs) {
                        currentMs.setObject(newCurrMs);
                    }
                    repaintMeCore(true);
                });
                VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.musicTrackPane_mousePressed, runnableAsSafe);
                getVisualUpdaterProvider().addEvent(event);
            }
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    /**
     * Seeks to the release point: the event is copied with copyFor so the queued runnable has its
     * own instance, and that runnable, under the same off-FX-thread guard, maps the screen X into
     * the overlay's coordinates, converts it to ms and calls seekAsync. Errors while queuing are
     * logged rather than thrown.
     */
    protected void addOneMoveEventAsSafe(MouseEvent mouseEvent) {
        try {
            // No seek is queued without a recorded press.
            if ((mouseEvent != null) && (mouseEventScreenXWhenPressedTrue != null)) {
                MouseEvent mouseEventCopy = mouseEvent.copyFor(mouseEvent.getSource(), mouseEvent.getTarget());
                RunnableAsSafe runnableAsSafe = new RunnableAsSafe(getAppLogger(), () -> {
                    ThreadType.checkNoVisualThread();

                    Point2D localCoords = eventCatchPane.screenToLocal(mouseEventCopy.getScreenX(), 0);
                    double iWantItMaxWidth = scrollPaneCont.getLayoutBounds().getWidth();
                    long newCurrMs = convertXCoordToCurrMs(localCoords.getX(), iWantItMaxWidth);
                    Provider.getAppWrapper().getPlayer().seekAsync(newCurrMs, false);
                });
                VisualUpdaterEvent event = new VisualUpdaterEvent(VisualUpdaterEventType.musicTrackPane_mouseDragged, runnableAsSafe);
                getVisualUpdaterProvider().addEvent(event);
            }
        } catch (Throwable ex) {
            getAppLogger().logError(TAG, "", ex);
        }
    }

    /**
     * Clamps x to [0, width], counts the non-spacer columns that end at or before x or contain it,
     * then scales by trackDurationMs over the total column count. Example: 40 columns with x
     * inside the 10th gives 10 * 200000 / 40 = 50000 ms.
     */
    protected long convertXCoordToCurrMs(double xCoord, double iWantItMaxWidth) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (xCoord < 0) {
            xCoord = 0;
        }
        if (xCoord >= iWantItMaxWidth) {
            xCoord = iWantItMaxWidth;
        }

        int meaningColumnsCountWhenLeftOfXCoord = 0;
        int meaningColumnsCountTotal = 0;
        // Locks on the same hBoxCont instance that generation and startResize hold while they
        // replace the children on the FX thread.
        synchronized (hBoxCont) {
            for (Node node : hBoxCont.getChildren()) {
                boolean contains = node.getStyleClass().contains(EMPTY_SPACE_PANE_STYLE);
                if (!contains) {
                    meaningColumnsCountTotal++;
                    Bounds bounds = node.getBoundsInParent();
                    double minX = bounds.getMinX();
                    double maxX = bounds.getMaxX();
                    if (maxX <= xCoord) {
                        meaningColumnsCountWhenLeftOfXCoord++;
                    } else if ((minX <= xCoord) && (xCoord <= maxX)){
                        meaningColumnsCountWhenLeftOfXCoord++;
                    }
                }
            }
        }

        // With no columns, 0.0 / 0 is NaN and the cast to long gives 0, so an empty row maps every
        // x to 0 ms.
        double currMsAsDouble = (double) meaningColumnsCountWhenLeftOfXCoord * trackDurationMs / meaningColumnsCountTotal;
        long currMsAsLong = (long) currMsAsDouble;

        return currMsAsLong;
    }

    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

    /**
     * Takes duration and position together and repaints without forcing, so columns are rebuilt
     * only if the scroll pane's size changed; otherwise only the white share moves.
     */
    public void updatePlayerPosition(long position, long duration) throws Throwable {
        ThreadType.checkNoVisualThread();

        updateTrackDuration(duration);
        currentMs.setObject(position);
        repaintMeCore(false);
    }

    /**
     * A null info is ignored.
     */
    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();

        if (playerInfo != null) {
            updatePlayerPosition(playerInfo.position, playerInfo.duration);
        }
    }

    /**
     * Rewinding needs a player that exists, is ready and allows skipping or pausing the current
     * track; in every other case this returns false.
     */
    private boolean isRewindAllowed() {
        CustomPlayer player = Provider.getAppWrapper().getPlayer();
        if (player != null) {
            if (player.isReady()) {
                return player.canSkipOrSetPauseCurrentTrack();
            }
        }

        return false;
    }

    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }

    /**
     * Shared helper used throughout for styling, sizing, measuring and publishing work to the FX
     * thread.
     */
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
