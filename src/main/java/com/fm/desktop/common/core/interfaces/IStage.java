/*
 * IStageImpl returns the JavaFX stage it wraps.
 */
package com.fm.desktop.common.core.interfaces;

import javafx.stage.Stage;

/**
 * A window of the program.
 */
public interface IStage {
    Stage getStage();
}
