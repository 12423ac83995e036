/*
 * Wraps a JavaFX stage as the main window. The root pane is read from the stage's scene at each
 * call and cast, so the scene must be set and its root must implement IMainStageRootPane.
 */
package com.fm.desktop.common.core;

import com.fm.desktop.common.core.interfaces.IMainStage;
import com.fm.desktop.common.core.interfaces.IMainStageRootPane;
import javafx.stage.Stage;

public class IStageImpl implements IMainStage {
    private final Stage stage;

    private IStageImpl(Stage stage) {
        this.stage = stage;
    }

    public static IStageImpl createInstance(Stage stage) {
        return new IStageImpl(stage);
    }

    @Override
    public Stage getStage() {
        return stage;
    }

    @Override
    public IMainStageRootPane getMainStageRootPane() {
        return (IMainStageRootPane) stage.getScene().getRoot();
    }
}
