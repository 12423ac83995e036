/*
 * Keeps the live alerts in raise order, keyed by their kind, and remembers every kind the user has
 * cleared. All methods lock the instance, so core threads and screens can share it.
 */
package com.fm.lib.app;

import com.fm.core.Alert;
import com.fm.core.enums.ApplicationAlertsEnum;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The alerts raised by the core, one of each kind. A kind the user closed is not raised again.
 */
public class AlertsManager {
    private final Map<ApplicationAlertsEnum, Alert> alerts = new LinkedHashMap<>();
    /**
     * Never emptied, so a cleared kind stays blocked for the rest of the run.
     */
    private final Set<ApplicationAlertsEnum> cleared = EnumSet.noneOf(ApplicationAlertsEnum.class);

    /**
     * True when the alert is new.
     */
    public synchronized boolean raiseAlert(Alert alert) {
        if (cleared.contains(alert.applicationAlertsEnum) || alerts.containsKey(alert.applicationAlertsEnum)) {
            return false;
        }
        alerts.put(alert.applicationAlertsEnum, alert);
        return true;
    }

    public synchronized void clearAlert(ApplicationAlertsEnum alert) {
        alerts.remove(alert);
        cleared.add(alert);
    }

    public synchronized List<Alert> getAlertsList() {
        // Returns a copy in raise order, so callers can iterate while alerts change.
        return new ArrayList<>(alerts.values());
    }
}
