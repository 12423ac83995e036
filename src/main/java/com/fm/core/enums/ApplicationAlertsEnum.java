/*
 * Each constant carries a fixed numeric id, read through getId, so alerts can be told apart by
 * number as well as by constant.
 */
package com.fm.core.enums;

/**
 * Alerts the core raises. The id 1000 marks the update alert, which the alerts list shows with
 * its update button.
 */
public enum ApplicationAlertsEnum {
    UPDATE_VERSION_ALERT(1000);

    private final int id;

    ApplicationAlertsEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
