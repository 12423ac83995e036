/*
 * Example of the mapping: INFO_2_BUTTON_WITH_ALERTS gives circle-button-info-2-button-with-alerts.
 */
package com.fm.desktop.common.core.enums;

/**
 * Each round button's look; the style class is "circle-button-" and the name in lower case
 * with dashes.
 */
public enum CircleButtonType {
    SECOND_SCREEN_BUTTON,
    GO_TO_LK_BUTTON,
    COLLAPSE_WINDOW_BUTTON,
    CROSS_BUTTON,
    CROSS_BUTTON_WITH_BORDER,
    EXPAND_MANAGE_PANE_BUTTON,
    INFO_2_BUTTON,
    INFO_2_BUTTON_WITH_ALERTS;

    public String getStyleClass() {
        return "circle-button-" + name().toLowerCase().replace('_', '-');
    }
}
