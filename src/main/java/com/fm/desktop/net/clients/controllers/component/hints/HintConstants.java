/*
 * Maps each circle-button type to a localized hint text and a horizontal arrow offset. The text
 * constants are resolved once, when the class is initialized, so a later change of locale does not
 * update them. getHintText and getArrowShift check the same five button types in the same order,
 * so the text and the offset for a given type always come from the same branch.
 */
package com.fm.desktop.net.clients.controllers.component.hints;

import com.fm.core.enums.StringKeyFm;
import com.fm.desktop.common.core.enums.CircleButtonType;
import com.fm.lib.Locale.Localization;

public class HintConstants {

    /**
     * The ARROW_SHIFT values are what getArrowShift returns. HintPane uses its arrowShift as the
     * width of the empty space before the arrow, so these values are in layout units.
     */
    public static final double SECOND_SCREEN_HINT_PANE_ARROW_SHIFT = 74;
    public static final String SECOND_SCREEN_HINT_PANE_TEXT = Localization.getString(StringKeyFm.second_screen_button_hint);

    public static final double PERSONAL_ACCOUNT_HINT_PANE_ARROW_SHIFT = 134;
    public static final String PERSONAL_ACCOUNT_HINT_PANE_TEXT = Localization.getString(StringKeyFm.personal_account_button_hint);

    public static final double COLLAPSE_HINT_PANE_ARROW_SHIFT = 166;
    public static final String COLLAPSE_HINT_PANE_TEXT = Localization.getString(StringKeyFm.collapse_button_hint);


    /**
     * The expand hint and the collapse hint use the same offset of 166.
     */
    public static final double EXPAND_HINT_PANE_ARROW_SHIFT = 166;
    public static final String EXPAND_HINT_PANE_TEXT = Localization.getString(StringKeyFm.expand_button_hint);


    public static final double CROSS_HINT_PANE_ARROW_SHIFT = 226;
    public static final String CROSS_HINT_PANE_TEXT = Localization.getString(StringKeyFm.cross_button_hint);



    /**
     * A type that is not one of the five listed, or a null type, matches no branch and returns the
     * empty string.
     */
    public static String getHintText(CircleButtonType circleButtonType) {
        String result = "";
        if (circleButtonType == CircleButtonType.SECOND_SCREEN_BUTTON) {
            result = SECOND_SCREEN_HINT_PANE_TEXT;
        } else if (circleButtonType == CircleButtonType.GO_TO_LK_BUTTON) {
            result = PERSONAL_ACCOUNT_HINT_PANE_TEXT;
        } else if (circleButtonType == CircleButtonType.COLLAPSE_WINDOW_BUTTON) {
            result = COLLAPSE_HINT_PANE_TEXT;
        } else if (circleButtonType == CircleButtonType.CROSS_BUTTON) {
            result = CROSS_HINT_PANE_TEXT;
        } else if (circleButtonType == CircleButtonType.EXPAND_MANAGE_PANE_BUTTON) {
            result = EXPAND_HINT_PANE_TEXT;
        }
        return result;
    }

    /**
     * This method follows the same branches as getHintText. An unlisted or null type returns 0,
     * which would put the arrow at the left edge of the hint.
     */
    public static double getArrowShift(CircleButtonType circleButtonType) {
        double result = 0;
        if (circleButtonType == CircleButtonType.SECOND_SCREEN_BUTTON) {
            result = SECOND_SCREEN_HINT_PANE_ARROW_SHIFT;
        } else if (circleButtonType == CircleButtonType.GO_TO_LK_BUTTON) {
            result = PERSONAL_ACCOUNT_HINT_PANE_ARROW_SHIFT;
        } else if (circleButtonType == CircleButtonType.COLLAPSE_WINDOW_BUTTON) {
            result = COLLAPSE_HINT_PANE_ARROW_SHIFT;
        } else if (circleButtonType == CircleButtonType.CROSS_BUTTON) {
            result = CROSS_HINT_PANE_ARROW_SHIFT;
        } else if (circleButtonType == CircleButtonType.EXPAND_MANAGE_PANE_BUTTON) {
            result = EXPAND_HINT_PANE_ARROW_SHIFT;
        }
        return result;
    }

}
