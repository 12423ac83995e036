/*
 * Two button kinds, each pairing an id (0 for PREV_BUTTON, 1 for NEXT_BUTTON) with a fixed
 * style-class string returned by getStyleClass.
 */
package com.fm.desktop.net.clients.core.enums;

public enum PrevOrNextButtonType {

    PREV_BUTTON(0, "prev-button-prev-or-next-button"),
    NEXT_BUTTON(1, "next-button-prev-or-next-button");

    private int id;
    private String styleClass;

    PrevOrNextButtonType(int id, String styleClass) {
        this.id = id;
        this.styleClass = styleClass;
    }

    public int getId() {
        return id;
    }

    public String getStyleClass() {
        return styleClass;
    }
}
