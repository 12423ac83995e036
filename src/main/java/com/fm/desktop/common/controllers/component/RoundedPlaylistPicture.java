/*
 * Builds a 64-pixel square pane holding one ImageView clipped to rounded corners of radius 12, and
 * shows the cover for a playlist id.
 */
package com.fm.desktop.common.controllers.component;

import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.lib.api.ApiClient;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;

/**
 * The cover of a playlist, fetched from the service by playlist id, with rounded corners.
 */
public class RoundedPlaylistPicture extends Pane {
    private static final double SIZE = 64;
    private static final double RADIUS = 12;
    private final ImageView imageView = new ImageView();
    private String playlistId;

    public static RoundedPlaylistPicture createInstance() {
        RoundedPlaylistPicture picture = new RoundedPlaylistPicture();
        JavaFxUtilsIVWrapper.getInstance().applySizeForMinPrefMax(picture, SIZE, SIZE);
        picture.getStyleClass().setAll("rounded-playlist-picture");
        picture.imageView.setFitWidth(SIZE);
        picture.imageView.setFitHeight(SIZE);
        Rectangle clip = new Rectangle(SIZE, SIZE);
        // Arc sizes are diameters, so twice the radius gives corners of radius 12.
        clip.setArcWidth(RADIUS * 2);
        clip.setArcHeight(RADIUS * 2);
        picture.setClip(clip);
        picture.getChildren().add(picture.imageView);
        return picture;
    }

    /**
     * Loads the cover in the background; the same id again changes nothing.
     */
    public void updatePlaylistImageByPlaylistId(String newPlaylistId) {
        // equals is called on the new id, so it must not be null.
        if (newPlaylistId.equals(playlistId)) {
            return;
        }
        playlistId = newPlaylistId;
        // Requests a 64 by 64 image without keeping the ratio, with smoothing on, loaded in the
        // background. The constructor returns at once, and the view is given the image on the
        // visual thread, where it shows once loaded.
        Image image = new Image(ApiClient.getInstance().getCoverUrl(newPlaylistId), SIZE, SIZE, false, true, true);
        JavaFxUtilsIVWrapper.getInstance().publishInMainThreadAsSafe(() -> imageView.setImage(image));
    }
}
