/*
 * Four label display modes, each carrying an id that matches its declaration order, 0 to 3.
 */
package com.fm.desktop.net.clients.core.enums;

public enum OneTrackPaneNumberLabelType {

    NOTHING(0),
    SHOW_JUST_TEXT(1),
    SHOW_JUST_PICTURE_PLAY_OR_PAUSE(2),
    SHOW_JUST_PICTURE_FOR_OVER_IMPORTANT(3);

    private int id;

    OneTrackPaneNumberLabelType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
