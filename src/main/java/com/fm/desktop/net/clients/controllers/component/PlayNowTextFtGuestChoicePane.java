/*
 * Shows a "playing now" header label and, only while the current track comes from the orders
 * queue, a spacer and a guest choice label after it. init builds the row holding just the header.
 * The spacer and the guest label are created at that point but are left out of the row until
 * updateVisibilityForGuestChoiceLabel adds them. That method and updatePlayingNowHeaderLabel send
 * their node changes to the main thread and wait for them to finish.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.core.enums.PrivacyQueueEnum;
import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ConvertUtils;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

public class PlayNowTextFtGuestChoicePane
        extends AnchorPane {
    
    private static final String TAG = PlayNowTextFtGuestChoicePane.class.getName();
    
    private static final double PLAYING_NOW_GROUP_ANCHORS = 0;
    
    /**
     * The gap between the header and the guest label is 14 wide and 1 high.
     */
    private static final PointFM EMPTY_PANE_BETWEEN_PLAY_NOW_LABEL_SIZE = new PointFM(14.0, 1.0);
    
    private HBox playingNowGroup;
    private Label playingNowHeaderLabel;
    private Pane emptyPane;
    private Label guestChoiceLabel;
    
    public static PlayNowTextFtGuestChoicePane createInstance()
            throws Throwable {
        ThreadType.checkNoVisualThread();
        
        PlayNowTextFtGuestChoicePane pane = new PlayNowTextFtGuestChoicePane();
        
        pane.getStylesheets().clear();
        // The pane's own stylesheets are cleared, and its look then comes from the globally
        // registered stylesheet through the root class.
        StyleController.getInstance().addNewStyleClass("/app/styles/playNowTextFtGuestChoicePane.css");
        pane.getStyleClass().add("root-pane-pntgcp");
        return pane;
    }
    
    private PlayNowTextFtGuestChoicePane() throws Throwable {
        init();
    }
    
    protected void init() throws Throwable {
        ThreadType.checkNoVisualThread();
        
        createSettingsForMe();
        
        playingNowGroup = createPlayingNowGroupFtChilds();
        getChildren().add(playingNowGroup);
        getJavaFxUtilsIV().setAnchors(
                this, playingNowGroup,
                PLAYING_NOW_GROUP_ANCHORS, PLAYING_NOW_GROUP_ANCHORS,
                PLAYING_NOW_GROUP_ANCHORS, PLAYING_NOW_GROUP_ANCHORS
        );
    }
    
    //region Create Gui
    // The empty pane and the guest choice label are added later by updateVisibilityForGuestChoiceLabel
    protected HBox createPlayingNowGroupFtChilds()
            throws Throwable {
        HBox hBox = getJavaFxUtilsIV()
                .overrideStyle(
                        new HBox(),
                        "playing-now-group-pntgcp"
                );
        
        playingNowHeaderLabel = getJavaFxUtilsIV()
                .overrideStyle(
                        new Label(Localization.getString(StringKeyFm.playing_now)),
                        "playing-now-header-label-pntgcp"
                );
        hBox.getChildren().add(playingNowHeaderLabel);
        
        // The spacer and the guest label are kept in fields so later updates can add and remove
        // the same instances.
        emptyPane = getJavaFxUtilsIV().createEmptyPane(
                EMPTY_PANE_BETWEEN_PLAY_NOW_LABEL_SIZE,
                "empty-pane-pntgcp"
        );
        
        guestChoiceLabel = getJavaFxUtilsIV()
                .overrideStyle(
                        new Label(Localization.getString(StringKeyFm.guest_choise_text)),
                        "guest-choice-label-pntgcp"
                );
        
        return hBox;
    }
    //endregion Create Gui
    
    public void repaintMe()
            throws Throwable {
        // Only runs the thread check and changes nothing.
        ThreadType.checkNoVisualThread();
    }
    
    public void updateVisibilityForGuestChoiceLabel(MainViewPlayerInfo playerInfoAsSafe) {
        // A null player info means the label is hidden. A non-null info whose currTotalMainQTrack
        // is null throws a NullPointerException here, on the caller's thread.
        boolean visible = (
                playerInfoAsSafe != null
                        && playerInfoAsSafe.currTotalMainQTrack.getQueueId() == PrivacyQueueEnum.ORDERS_QUEUE
        );
        final boolean FINAL_VISIBLE = visible;
        
        // The visibility decision is made on the calling thread; only the changes to the children
        // run on the main thread, and the caller waits for them.
        getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
            // Checking membership first makes repeated calls harmless, since JavaFX rejects adding
            // the same node to a parent twice.
            final boolean CONTAINS_EMPTY_PANE = playingNowGroup.getChildren().contains(emptyPane);
            final boolean CONTAINS_GUEST_CHOICE = playingNowGroup.getChildren().contains(guestChoiceLabel);
            
            if (FINAL_VISIBLE) {
                if (!CONTAINS_EMPTY_PANE) {
                    // The spacer is added before the label, so the row reads header, gap, guest
                    // label.
                    playingNowGroup.getChildren().add(emptyPane);
                }
                if (!CONTAINS_GUEST_CHOICE) {
                    playingNowGroup.getChildren().add(guestChoiceLabel);
                }
            } else {
                if (CONTAINS_GUEST_CHOICE) {
                    playingNowGroup.getChildren().remove(guestChoiceLabel);
                }
                if (CONTAINS_EMPTY_PANE) {
                    playingNowGroup.getChildren().remove(emptyPane);
                }
            }
        });
    }
    
    public void updatePlayingNowHeaderLabel(String newText) {
        // The text change is skipped while the header label does not exist yet.
        if (playingNowHeaderLabel != null) {
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                playingNowHeaderLabel.setText(newText);
            });
        }
    }
    
    protected void createSettingsForMe()
            throws Throwable {
        ThreadType.checkNoVisualThread();
        
        getJavaFxUtilsIV().applyFastSpeed(this);
    }
    
    //<editor-fold desc="Get Service's">
    
    protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {
        return JavaFxUtilsIVWrapper.getInstance();
    }
    
    protected static ThreadUtils getThreadUtils() {
        return ThreadUtils.getInstance();
    }
    
    protected static IAppLogger getAppLogger() {
        return Provider.getAppLogger();
    }
    
    protected static ConvertUtils getConvertUtils() {
        return ConvertUtils.getInstance();
    }
    
    protected VisualUpdaterProvider getVisualUpdaterProvider() {
        return Provider.getAppWrapper().getVisualUpdaterProvider();
    }
    
    //</editor-fold> Get Service's
}
