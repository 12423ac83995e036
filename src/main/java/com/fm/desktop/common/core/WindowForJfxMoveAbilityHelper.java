/*
 * Adapts the program's main stage to the small position interface the move helper needs, reading
 * and writing the stage's screen coordinates through whatever stage IMain currently returns.
 */
package com.fm.desktop.common.core;

import com.fm.desktop.common.core.interfaces.IMain;
import com.fm.desktop.common.core.interfaces.IWindowForJfxMoveAbility;
import javafx.stage.Stage;

public class WindowForJfxMoveAbilityHelper {

    /**
     * The main window of the program; it is looked up at each move, so it may be shown later.
     */
    public static IWindowForJfxMoveAbility createInstance(IMain main) {
        return new IWindowForJfxMoveAbility() {
            @Override
            public double getX() {
                return stage().getX();
            }

            @Override
            public double getY() {
                return stage().getY();
            }

            @Override
            public void setPosition(double x, double y) {
                stage().setX(x);
                stage().setY(y);
            }

            private Stage stage() {
                return main.getIMainStage().getStage();
            }
        };
    }
}
