/*
 * Builds and updates a JavaFX pane for the current track: a "playing now" header pane, a small
 * spacer, then a row holding an optional rounded playlist cover beside two labels for the track
 * title and an artist/playlist line. createInstance runs the private constructor, whose init
 * builds the node tree top-down and anchors the outer VBox to all four edges, then attaches the
 * pane's stylesheet and root style class. updatePlayerInfo works out the label text on the calling
 * thread, hands the label writes to the main thread and waits, then refreshes the cover when the
 * track carries a playlist id. The build and update paths call ThreadType.checkNoVisualThread
 * first.
 */
package com.fm.desktop.net.clients.controllers.component;

import com.fm.core.MainViewPlayerInfo;
import com.fm.core.TotalMainQTrack;
import com.fm.core.enums.PrivacyQueueEnum;
import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.controllers.component.RoundedPlaylistPicture;
import com.fm.desktop.common.core.StyleController;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.Locale.Localization;
import com.fm.lib.app.Provider;
import com.fm.lib.service.VisualUpdaterProvider;
import com.fm.libcore4all.core.PointFM;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.core.interfaces.IAppLogger;
import com.fm.libcore4all.utils.ConvertUtils;
import com.fm.libcore4all.utils.StringUtils;
import com.fm.libcore4all.utils.ThreadUtils;

import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class CurrentPlayingTrackPane extends AnchorPane {
    private static final String TAG = CurrentPlayingTrackPane.class.getName();
    private static final double VBOX_CONT_ANCHOR = 0d;
    private static final PointFM VERTICAL_EMPTY_PANE_SIZES = new PointFM(1d, 12d);
    private static final PointFM HORIZONTAL_EMPTY_PANE_SIZES = new PointFM(12d, 1d);
    /**
     * Middle-dot separator placed between the artist and the playlist part of the second label.
     */
    private static final Character POINT_CHAR = '\u00B7';

    private static final PointFM EMPTY_PANE_BETWEEN_PLAY_NOW_LABEL_SIZE = new PointFM(14d, 1d);

    private VBox vBoxCont;
    private RoundedPlaylistPicture playlistPictureArea;
    /**
     * Read only while the row is built; when false, playlistPictureArea stays null and later cover
     * updates do nothing.
     */
    private boolean coverRequired = true;
    private PlayNowTextFtGuestChoicePane playNowTextFtGuestChoicePane;
    private HBox pictFtDescrCont;
    private VBox vBoxDescrTrack;
    private Label trackNameLabel;
    private Label artistFtPlaylistLabel;

    public static CurrentPlayingTrackPane createInstance(boolean coverRequired) throws Throwable
    {
        ThreadType.checkNoVisualThread();
        CurrentPlayingTrackPane currentPlayingTrackPane = new CurrentPlayingTrackPane(coverRequired);
        // let's reset old styles and apply new styles
        currentPlayingTrackPane.getStylesheets().clear();
        StyleController.getInstance().addNewStyleClass("/app/styles/currentPlayingTrackPane.css");
        currentPlayingTrackPane.getStyleClass().add("root-pane-cptp");
        return currentPlayingTrackPane;
    }

    private CurrentPlayingTrackPane(boolean coverRequired) throws Throwable
    {
        init(coverRequired);
    }

    protected void init(boolean coverRequired) throws Throwable
    {
        ThreadType.checkNoVisualThread();
        createSettingsForMe();
        // Must be assigned before createVBoxContFtChilds runs, because
        // createPictFtDescrContFtChilds reads it; set any later, the argument would be ignored and
        // the default true used.
        this.coverRequired = coverRequired;
        vBoxCont = createVBoxContFtChilds();
        getChildren().add(vBoxCont); // here already all is initialized
        // An anchor of 0 on every side makes vBoxCont stretch to fill this pane.
        getJavaFxUtilsIV().setAnchors(this, vBoxCont, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR, VBOX_CONT_ANCHOR);
    }


    protected VBox createVBoxContFtChilds() throws Throwable
    {
        // Children go in a fixed order: header pane, vertical spacer, then the picture and
        // description row.
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-cont1-cptp");
        // 1.
        playNowTextFtGuestChoicePane = PlayNowTextFtGuestChoicePane.createInstance();
        vBox.getChildren().add(playNowTextFtGuestChoicePane);
        // 2.
        Pane vertEmptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-cptp");
        // Min, pref and max are all set to 1x12, giving a fixed gap that does not grow or shrink.
        getJavaFxUtilsIV().applySizeForMinPrefMax(vertEmptyPane, VERTICAL_EMPTY_PANE_SIZES);
        vBox.getChildren().add(vertEmptyPane);
        // 3.
        pictFtDescrCont = createPictFtDescrContFtChilds();
        vBox.getChildren().add(pictFtDescrCont);

        return vBox;
    }

    /**
     * Returns a spacer whose min, pref and max sizes all equal size, so it keeps that size in any
     * layout.
     */
    protected Pane createEmptyPane(PointFM size) throws Throwable {
        Pane emptyPane = getJavaFxUtilsIV().overrideStyle(new Pane(), "empty-pane-cptp");
        getJavaFxUtilsIV().applySizeForMinPrefMax(emptyPane, size);
        return emptyPane;
    }

    private RoundedPlaylistPicture createPictureArea() throws Throwable {
        RoundedPlaylistPicture picture = RoundedPlaylistPicture.createInstance();
        return picture;
    }

    protected HBox createPictFtDescrContFtChilds() throws Throwable
    {
        HBox hBox = getJavaFxUtilsIV().overrideStyle(new HBox(), "hbox-pict-ft-descr-cont-cptp");
        // With a cover, the row is picture, 12x1 spacer, description; without one, only the
        // description VBox.
        if(coverRequired) {
            playlistPictureArea = createPictureArea();
            hBox.getChildren().add(playlistPictureArea);
            hBox.getChildren().add(createEmptyPane(HORIZONTAL_EMPTY_PANE_SIZES));
        }
        vBoxDescrTrack = createVBoxDescrTrackFtChilds();
        hBox.getChildren().add(vBoxDescrTrack);

        return hBox;
    }

    protected VBox createVBoxDescrTrackFtChilds() throws Throwable
    {
        ThreadType.checkNoVisualThread();
        VBox vBox = getJavaFxUtilsIV().overrideStyle(new VBox(), "vbox-descr-track-cptp");

        trackNameLabel = getJavaFxUtilsIV().overrideStyle(new Label(), "track-name-label-cptp");
        vBox.getChildren().add(trackNameLabel);

        artistFtPlaylistLabel = getJavaFxUtilsIV().overrideStyle(new Label(), "artist-ft-playlist-label-cptp");
        vBox.getChildren().add(artistFtPlaylistLabel);

        return vBox;
    }

    public void updatePlayerInfo(MainViewPlayerInfo playerInfo) throws Throwable
    {
        ThreadType.checkNoVisualThread();
        // A null playerInfo leaves the header, labels and cover exactly as they were.
        if( playerInfo != null )
        {
            if(playNowTextFtGuestChoicePane != null) {
                playNowTextFtGuestChoicePane.updateVisibilityForGuestChoiceLabel(playerInfo);
            }
            // The text is built before switching threads, so the main-thread task only sets values
            // it has captured.
            String totalText = createTextForArtistFtPlaylistLabel(playerInfo);
            // Waiting keeps the label writes ahead of the cover update that follows.
            getJavaFxUtilsIV().publishInMainThreadAsSafeWithWaiting(() -> {
                trackNameLabel.setText(playerInfo.trackTitle);
                artistFtPlaylistLabel.setText(totalText);
            });

            // Each link is null-checked, and the cover is refreshed only when a playlist id
            // exists; otherwise the previous cover stays.
            if (null != playerInfo.currTotalMainQTrack &&
                null != playerInfo.currTotalMainQTrack.getPlayerTrack() &&
                null != playerInfo.currTotalMainQTrack.getPlayerTrack().playlist &&
                    null != playerInfo.currTotalMainQTrack.getPlayerTrack().playlist.getId()) {
                updatePlaylistCover(playerInfo.currTotalMainQTrack.getPlayerTrack().playlist.getId());
            }
        }
    }

    /**
     * Returns "" for a null playerInfo, a missing queue or the silence queue; with artist "A" and
     * playlist "P" it yields "A · " plus the localized playlist prefix plus "P", and with an empty
     * artist just the prefix plus "P".
     */
    protected String createTextForArtistFtPlaylistLabel(MainViewPlayerInfo playerInfo) throws Throwable {
        ThreadType.checkNoVisualThread();
        String playlistText = Localization.getString(StringKeyFm.playlist_ft_colon);
        String totalText = "";

        if(playerInfo != null) {
            String artist = getConvertUtils().convertNullToEmptyString(playerInfo.artist);
            String artistStrPart = artist + " " +  POINT_CHAR + " ";

            TotalMainQTrack currTrack = playerInfo.currTotalMainQTrack;
            // The queue id is compared by reference with the SILENCE_QUEUE enum constant.
            if (currTrack != null && currTrack.getQueueId() != null && currTrack.getQueueId() != PrivacyQueueEnum.SILENCE_QUEUE) {
                String playlistName = getConvertUtils().convertNullToEmptyString(playerInfo.playlistTitle);
                // An empty or null playlist title is replaced by the localized user-track text, so
                // the line never ends with a bare prefix.
                if (StringUtils.isEmpty(playlistName))
                    playlistName = Localization.getString(StringKeyFm.user_track_text);
                if (StringUtils.isEmpty(artist))
                    totalText = playlistText + playlistName;
                else
                    totalText = artistStrPart + playlistText + playlistName;
            }
        }
        return totalText;
    }

    protected static ConvertUtils getConvertUtils() {
        return ConvertUtils.getInstance();
    }

    public  void updatePlayingNowHeaderLabelWrapper(String playingNowHeaderLabelText) {
        // Unlike the other update methods, this does no thread check and does nothing when the
        // header pane is absent.
        if(playNowTextFtGuestChoicePane != null)
        playNowTextFtGuestChoicePane.updatePlayingNowHeaderLabel(playingNowHeaderLabelText);
    }

    protected void updatePlaylistCover(String playlistId) throws Throwable
    {
        ThreadType.checkNoVisualThread();
        // Null whenever the pane was created with coverRequired false.
        if(playlistPictureArea != null)
            playlistPictureArea.updatePlaylistImageByPlaylistId(playlistId);
    }

    protected void createSettingsForMe() {
        getJavaFxUtilsIV().applyFastSpeed(this);
    }

	// Wrapper Helpers
	protected VisualUpdaterProvider getVisualUpdaterProvider() { return  Provider.getAppWrapper().getVisualUpdaterProvider();}
	/**
	 * These helpers fetch shared instances on each call instead of keeping them in fields.
	 */
	protected static JavaFxUtilsIVWrapper getJavaFxUtilsIV() {return JavaFxUtilsIVWrapper.getInstance();}
    protected static ThreadUtils getThreadUtils() { return ThreadUtils.getInstance();}
    protected IAppLogger getAppLogger() { return Provider.getAppLogger();}
}
