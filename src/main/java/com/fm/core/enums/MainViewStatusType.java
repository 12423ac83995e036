/*
 * Names which of the main view's status lines a MainViewStatusInfo fills.
 */
package com.fm.core.enums;

public enum MainViewStatusType {
    STATUS_IP,
    STATUS_NETWORK,
    STATUS_UPDATE,
    STATUS_PLAYER_STAT,
    STATUS_UP_TIME,
    STATUS_DISK
}
