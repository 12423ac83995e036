/*
 * Builds a small popup-style menu of queue actions for one track: move up one step, move down one
 * step, move to the end, and delete from the queue. The constructor stores the shared track list
 * model and the track, and init then builds a vertical stack of a top spacer, a row holding an
 * up-arrow, and a rounded white pane holding the action items. Which items appear is decided once,
 * at build time, from the track's index compared with the last index of the list. Each item's
 * click runs a callback that is supplied later through updateRunableProcs, and getCoordsOfArrow
 * and getMyWidth give callers fixed geometry for placing the pane.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.TotalMainQTrack;
import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.controllers.component.EmptyPaneWithRoundedCorners;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.desktop.common.helpers.ResourceHelper;
import com.fm.desktop.net.clients.core.enums.OneTrackMoverItemPaneType;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class OneTrackMoverPane
        extends AnchorPane {
    
    private static final String TAG = OneTrackMoverPane.class.getName();
    
    private static final double VBOX_CONT_ANCHOR = 0;
    private static final double EMPTY_PANE_SIZE = 6;
    
    private static final String ARROW_UP_IMAGE = "app/assets/images/arrowUp.png";
    private static final double ARROW_IMAGE_VIEW_WIDTH = 10;
    private static final double ARROW_IMAGE_VIEW_HEIGHT = 6;
    
    private static final double HINT_PANE_BACKGROUND_RADIUS = 20;
    
    private static final double TEXT_TOP_ANCHOR = 20;
    private static final double TEXT_RIGHT_ANCHOR = 20;
    private static final double TEXT_BOTTOM_ANCHOR = 20;
    private static final double TEXT_LEFT_ANCHOR = 20;
    
    /**
     * Fixed width of the white item pane; getMyWidth returns this same constant, so both stay in
     * step only while they share it.
     */
    private static final double WHITE_ANCHOR_PANE_WIDTH = 236;
    /**
     * Width of the spacer to the right of the arrow, which keeps the arrow this far from the right
     * edge; getCoordsOfArrow derives the arrow position from it.
     */
    private static final double EMPTY_PANE_LEFT_AFTER_ARROW_WIDTH = 60;
    
    private VBox vBoxOuter = null;
    private AnchorPane whiteAnchorPane = null;
    private ImageView arrowImage = null;
    /**
     * The four callbacks stay null until updateRunableProcs is called; execRunable skips a null
     * one, so clicking before then does nothing.
     */
    private Runnable moveUpProcAsSafe = null;
    private Runnable moveDownProcAsSafe = null;
    private Runnable moveDownToEndProcAsSafe = null;
    private Runnable deleteFromQueueProcAsSafe = null;
    /**
     * Shared list model; its size is read while synchronized on the model itself.
     */
    Model<List<TotalMainQTrack>> trackListModel;
    TotalMainQTrack totalMainQTrack;
    
    public static OneTrackMoverPane createInstance(Model<List<TotalMainQTrack>> trackListArg, TotalMainQTrack trackArg)
            throws Throwable {
        ThreadType.checkNoVisualThread();
        
        OneTrackMoverPane pane = new OneTrackMoverPane(trackListArg, trackArg);
        
        // Stylesheets are cleared on the pane before the shared stylesheet is registered and the
        // root style class is added, so the pane's look comes from that class.
        pane.getStylesheets().clear();
        loadMyStyle();
        pane.getStyleClass().add("root-one-track-mover-pane");
        return pane;
    }
    
    public static void loadMyStyle() {
        StyleController.getInstance().addNewStyleClass("/app/styles/oneTrackMoverPane.css");
    }
    
    private OneTrackMoverPane(Model<List<TotalMainQTrack>> trackListArg, TotalMainQTrack trackArg) throws Throwable {
        // Both fields must be set before init, because createVBoxWithItems reads the track index
        // and the list size while the GUI is being built.
        trackListModel = trackListArg;
        totalMainQTrack = trackArg;
        
        init();
    }
    
    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();
        
        createSettingsForMe();
        
        // The outer box is anchored at 0 on all four sides, so it fills this pane.
        vBoxOuter = createVBoxOuter();
        getChildren().add(vBoxOuter);
        getJavaFxUtilsIV().setAnchors(
                this, vBoxOuter,
                VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR,
                VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR
        );
    }
    
    //region Create Gui
    
    private VBox createVBoxOuter() throws Throwable {
        // Children are added top to bottom: a 6 by 6 spacer, the arrow row, then the white pane
        // with the items.
        VBox vBox = getJavaFxUtilsIV()
                .overrideStyle(
                        new VBox(),
                        "vbox-inner-cont1-one-track-mover-pane"
                );
        
        Pane emptyPaneTop = getJavaFxUtilsIV()
                .overrideStyle(
                        new Pane(),
                        "empty-pane-one-track-mover-pane"
                );
        getJavaFxUtilsIV().applySizeForMinPrefMax(
                emptyPaneTop, EMPTY_PANE_SIZE, EMPTY_PANE_SIZE
        );
        vBox.getChildren().add(emptyPaneTop);
        
        HBox hBoxWithArrow = createHBoxWithArrow();
        vBox.getChildren().add(hBoxWithArrow);
        
        // The white pane is created with the fixed width and a height argument of -1.0, together
        // with the 20 corner radius.
        whiteAnchorPane = EmptyPaneWithRoundedCorners.createInstance(WHITE_ANCHOR_PANE_WIDTH, -1.0, HINT_PANE_BACKGROUND_RADIUS);
        
        VBox vBoxWithItems = createVBoxWithItems();
        whiteAnchorPane.getChildren().add(vBoxWithItems);
        // The item box is inset 20 on every side inside the white pane.
        getJavaFxUtilsIV().setAnchors(
                whiteAnchorPane, vBoxWithItems,
                TEXT_TOP_ANCHOR, TEXT_RIGHT_ANCHOR,
                TEXT_BOTTOM_ANCHOR, TEXT_LEFT_ANCHOR
        );
        
        vBox.getChildren().add(whiteAnchorPane);
        
        return vBox;
    }
    
    private VBox createVBoxWithItems() throws Throwable {
        // The index and the last index are read only here, so the menu does not change if the list
        // changes after the pane is built.
        int currIndex = totalMainQTrack.getIndex();
        int lastIndex = getLastIndexByTrackListModel();
        
        VBox vBox = getJavaFxUtilsIV()
                .overrideStyle(
                        new VBox(),
                        "vbox-with-items-one-track-mover-pane"
                );
        
        // With 4 tracks lastIndex is 3: a track at 0 gets down, to-the-end and delete; at 3 it
        // gets up and delete; at 1 or 2 it gets all four. With an empty list lastIndex is -1, so a
        // track at index 0 gets only delete.
        if (currIndex > 0) {
            String MOVE_UP_TEXT = Localization.getString(StringKeyFm.move_up_text);
            OneTrackMoverItemPane moveUpPane =
                    OneTrackMoverItemPane.createInstance(
                            OneTrackMoverItemPaneType.MOVE_UP_ONE_STEP, MOVE_UP_TEXT
                    );
            
            // The lambda reads the field when the click happens, not when it is built, so a later
            // updateRunableProcs call takes effect without rebuilding the items.
            moveUpPane.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                execRunable(moveUpProcAsSafe);
            });
            vBox.getChildren().add(moveUpPane);
        }
        
        // Move-to-the-end is shown only together with move-down, because both need the track to be
        // above the last position.
        if (currIndex < lastIndex) {
            String MOVE_DOWN_TEXT = Localization.getString(StringKeyFm.move_down_text);
            OneTrackMoverItemPane moveDownPane =
                    OneTrackMoverItemPane.createInstance(
                            OneTrackMoverItemPaneType.MOVE_DOWN_ONE_STEP, MOVE_DOWN_TEXT
                    );
            
            moveDownPane.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                execRunable(moveDownProcAsSafe);
            });
            vBox.getChildren().add(moveDownPane);
            
            String MOVE_TO_THE_END_TEXT = Localization.getString(StringKeyFm.move_to_the_end_text);
            OneTrackMoverItemPane moveDownToTheEndPane =
                    OneTrackMoverItemPane.createInstance(
                            OneTrackMoverItemPaneType.MOVE_DOWN_TO_THE_END, MOVE_TO_THE_END_TEXT
                    );
            
            moveDownToTheEndPane.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                execRunable(moveDownToEndProcAsSafe);
            });
            vBox.getChildren().add(moveDownToTheEndPane);
        }
        
        // Delete is added in every case, so the menu always has at least one item.
        String DELETE_TEXT = Localization.getString(StringKeyFm.delete_from_queue_text);
        OneTrackMoverItemPane deleteFromQueuePane =
                OneTrackMoverItemPane.createInstance(
                        OneTrackMoverItemPaneType.DELETE_FROM_QUEUE, DELETE_TEXT
                );
        
        deleteFromQueuePane.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            execRunable(deleteFromQueueProcAsSafe);
        });
        vBox.getChildren().add(deleteFromQueuePane);
        
        return vBox;
    }
    
    //endregion Create Gui
    
    //region Check conditions
    
    protected int getLastIndexByTrackListModel() {
        int lastIndex = -1;
        // The size is read while holding the model's monitor, so it matches any other code that
        // also synchronizes on this model; if getObject returns null, size() throws a
        // NullPointerException.
        synchronized (trackListModel) {
            List<TotalMainQTrack> tracks = trackListModel.getObject();
            lastIndex = tracks.size() - 1;
        }
        return lastIndex;
    }
    //endregion Check conditions
    
    protected void execRunable(Runnable runnableAsSafe) {
        if (runnableAsSafe != null) {
            runnableAsSafe.run();
        }
    }
    
    /**
     * Replaces all four callbacks at once, and passing null for one disables that item's click. It
     * can be called at any time after creation.
     */
    public void updateRunableProcs(
            Runnable moveUp, Runnable moveDown, Runnable moveDownToEnd, Runnable deleteFromQueue
    ) {
        moveUpProcAsSafe = moveUp;
        moveDownProcAsSafe = moveDown;
        moveDownToEndProcAsSafe = moveDownToEnd;
        deleteFromQueueProcAsSafe = deleteFromQueue;
    }
    
    private HBox createHBoxWithArrow() throws Throwable {
        ThreadType.checkNoVisualThread();
        
        HBox hBox = getJavaFxUtilsIV()
                .overrideStyle(
                        new HBox(),
                        "hbox-cont-one-track-mover-pane"
                );
        
        // This spacer has Hgrow ALWAYS and takes all spare width, pushing the arrow toward the
        // right edge.
        Pane emptyPaneLeftBeforeArrow = getJavaFxUtilsIV()
                .overrideStyle(
                        new Pane(),
                        "empty-pane-one-track-mover-pane"
                );
        hBox.getChildren().add(emptyPaneLeftBeforeArrow);
        HBox.setHgrow(emptyPaneLeftBeforeArrow, Priority.ALWAYS);
        
        arrowImage = createArrowImageView();
        hBox.getChildren().add(arrowImage);
        
        Pane emptyPaneLeftAfterArrow = getJavaFxUtilsIV()
                .overrideStyle(
                        new Pane(),
                        "empty-pane-one-track-mover-pane"
                );
        // The spacer after the arrow is fixed at 60 wide and 1 high, so the arrow ends 60 from the
        // right edge.
        getJavaFxUtilsIV().applySizeForMinPrefMax(
                emptyPaneLeftAfterArrow,
                EMPTY_PANE_LEFT_AFTER_ARROW_WIDTH,
                1.0
        );
        hBox.getChildren().add(emptyPaneLeftAfterArrow);
        
        return hBox;
    }
    
    private ImageView createArrowImageView() throws Throwable {
        ThreadType.checkNoVisualThread();
        
        ImageView imageView = new ImageView();
        
        // The arrow ignores the mouse, so clicks on it fall through to the pane behind it.
        imageView.setMouseTransparent(true);
        imageView.setPreserveRatio(true);
        imageView.setSmooth(true);
        imageView.setPickOnBounds(true);
        
        {
            Image arrowImageSource = ResourceHelper.getInstance().getImageFromResourceByPath(ARROW_UP_IMAGE);
            
            imageView.setImage(arrowImageSource);
        }
        
        // With preserveRatio on, the image is scaled to fit inside a 10 by 6 box, not stretched to
        // it.
        imageView.setFitWidth(ARROW_IMAGE_VIEW_WIDTH);
        imageView.setFitHeight(ARROW_IMAGE_VIEW_HEIGHT);
        
        return imageView;
    }
    
    public PointFM getCoordsOfArrow() throws Throwable {
        // The x value is measured from the right of the pane: 60 for the right spacer plus 5,
        // which is half of the 10 wide arrow. That gives 65, with y 0 at the top.
        final double arrowXfromRightOfPane = (EMPTY_PANE_LEFT_AFTER_ARROW_WIDTH + 5);
        
        PointFM result = new PointFM(arrowXfromRightOfPane, 0.0);
        return result;
    }
    
    public double getMyWidth() {
        // Returns the constant, not the laid-out width, so the value is known even before layout
        // has run.
        double width = WHITE_ANCHOR_PANE_WIDTH;
        return width;
    }
    
    // Clicks inside the pane are consumed so they don't reach the panes below
    protected void createSettingsForMe() {
        // The handler is added on this root pane, so a click on an item first runs the item's
        // handler and is then consumed here while it bubbles up.
        getJavaFxUtilsIV().applyFastSpeed(this);
        
        this.addEventHandler(MouseEvent.MOUSE_CLICKED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(final MouseEvent mouseEvent) {
                mouseEvent.consume();
            }
        });
    }
    
    //<editor-fold desc="Get Service's">
    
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
    //</editor-fold> Get Service's
    
}
