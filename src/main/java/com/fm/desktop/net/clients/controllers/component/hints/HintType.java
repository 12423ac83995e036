/*
 * Says which side of the hint its arrow is on; HintPane treats NONE like BOTTOM_SIDED.
 */
package com.fm.desktop.net.clients.controllers.component.hints;

public enum HintType {
    NONE(0),
    TOP_SIDED(1),
    BOTTOM_SIDED(2);

    private int type;

    HintType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
