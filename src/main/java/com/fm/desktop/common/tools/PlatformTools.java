/*
 * Acts on the JavaFX Stage behind an IStage.
 */
package com.fm.desktop.common.tools;

import com.fm.desktop.common.core.interfaces.IStage;
import javafx.stage.Stage;

/**
 * Window actions of the desktop: hiding to the tray and showing again in front. Visual thread.
 */
public class PlatformTools {

    public void hideForm(IStage iStage) {
        iStage.getStage().hide();
    }

    /**
     * Un-iconifies before showing, so a minimised window comes back restored, then raises it above
     * other windows.
     */
    public void showForm(IStage iStage) {
        Stage stage = iStage.getStage();
        stage.setIconified(false);
        stage.show();
        stage.toFront();
    }
}
