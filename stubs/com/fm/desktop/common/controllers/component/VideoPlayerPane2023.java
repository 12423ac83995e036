/*
 * Draws only a black pane with a centred white title label; startResize does nothing past its
 * thread check.
 */
package com.fm.desktop.common.controllers.component;

import com.fm.core.interfaces.IRepaintMe;
import com.fm.desktop.common.core.utils.JavaFxUtilsIVWrapper;
import com.fm.libcore4all.core.ThreadType;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

/**
 * Stand-in for the video renderer (no video decoding here): a plain black pane with the clip's
 * title, shown while a video clip plays.
 */
public class VideoPlayerPane2023 extends StackPane implements IRepaintMe {
    private final Label titleLabel = new Label();

    public static VideoPlayerPane2023 createInstance() {
        VideoPlayerPane2023 pane = new VideoPlayerPane2023();
        pane.setStyle("-fx-background-color: black;");
        pane.titleLabel.setStyle("-fx-text-fill: white; -fx-font-size: 28px;");
        pane.getChildren().add(pane.titleLabel);
        StackPane.setAlignment(pane.titleLabel, Pos.CENTER);
        return pane;
    }

    public void showClip(String title) {
        JavaFxUtilsIVWrapper.getInstance().publishInMainThreadAsSafeWithWaiting(() -> titleLabel.setText(title));
    }

    @Override
    public void repaintMe() throws Throwable {
        ThreadType.checkNoVisualThread();
        JavaFxUtilsIVWrapper.getInstance().publishInMainThreadAsSafeWithWaiting(this::requestLayout);
    }

    @Override
    public void startResize() throws Throwable {
        ThreadType.checkNoVisualThread();
    }
}
