/*
 * A window that also exposes its root pane; IStageImpl reads it from the scene.
 */
package com.fm.desktop.common.core.interfaces;

public interface IMainStage extends IStage {
    IMainStageRootPane getMainStageRootPane() throws Throwable;
}
