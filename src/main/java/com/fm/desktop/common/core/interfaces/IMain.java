/*
 * Lets helpers reach the main window lazily, as WindowForJfxMoveAbilityHelper does at every move.
 */
package com.fm.desktop.common.core.interfaces;

/**
 * The program's main window and its root pane.
 */
public interface IMain {
    IMainStage getIMainStage();

    IMainStageRootPane getIMainStageRootPane();
}
