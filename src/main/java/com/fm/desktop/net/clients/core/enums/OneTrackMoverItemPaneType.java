/*
 * Defines four item-pane kinds, each pairing an id equal to its declaration position (0 for
 * MOVE_UP_ONE_STEP through 3 for DELETE_FROM_QUEUE) with a fixed style-class string; the
 * constructor sets both, and the getters only return them.
 */
package com.fm.desktop.net.clients.core.enums;

public enum OneTrackMoverItemPaneType {

    MOVE_UP_ONE_STEP(0, "move-up-one-step-one-track-mover-item-pane"),
    MOVE_DOWN_ONE_STEP(1, "move-down-one-step-one-track-mover-item-pane"),
    MOVE_DOWN_TO_THE_END(2, "move-down-to-the-end-one-track-mover-item-pane"),
    DELETE_FROM_QUEUE(3, "delete-from-queue-one-track-mover-item-pane");

    private int id;
    private String styleClass;

    OneTrackMoverItemPaneType(int id, String styleClass) {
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
