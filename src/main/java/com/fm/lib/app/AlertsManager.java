package com.fm.lib.app;

import com.fm.core.Alert;
import com.fm.core.enums.ApplicationAlertsEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The alerts raised by the core, one of each kind.
 */
public class AlertsManager {
    private final Map<ApplicationAlertsEnum, Alert> alerts = new LinkedHashMap<>();

    public synchronized void raiseAlert(Alert alert) {
        alerts.put(alert.applicationAlertsEnum, alert);
    }

    public synchronized void clearAlert(ApplicationAlertsEnum alert) {
        alerts.remove(alert);
    }

    public synchronized List<Alert> getAlertsList() {
        return new ArrayList<>(alerts.values());
    }
}
