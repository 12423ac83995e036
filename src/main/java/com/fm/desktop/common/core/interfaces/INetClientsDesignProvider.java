/*
 * Each method may throw any Throwable, so callers in the core must catch failures raised by the
 * screens.
 */
package com.fm.desktop.common.core.interfaces;

import com.fm.core.Alert;
import com.fm.core.MainViewStatusInfo;

import java.util.List;

/**
 * How the core reaches the screens with the place id, statuses and alerts, and the tray icon's
 * open action. Called off the visual thread.
 */
public interface INetClientsDesignProvider {
    void updatePlaceId(String placeTitle) throws Throwable;

    void updateStatuses(List<MainViewStatusInfo> statuses) throws Throwable;

    void updateAlerts(List<Alert> alerts) throws Throwable;

    void showStageFromTrayInBackThread() throws Throwable;
}
