/*
 * Holds one alert as public fields set once by the constructor: which core alert it is, its short
 * text, its severity, a longer description and whether the user may dismiss it.
 */
package com.fm.core;

import com.fm.core.enums.ApplicationAlertsEnum;
import com.fm.core.enums.ApplicationAlertsType;

/**
 * One alert shown in the information pane.
 */
public class Alert {
    /**
     * Carries the core alert's id, so the alerts list can pick out the update alert.
     */
    public ApplicationAlertsEnum applicationAlertsEnum;
    public String text;
    public ApplicationAlertsType subtype;
    public String description;
    public boolean canBeClosed;

    public Alert(ApplicationAlertsEnum applicationAlertsEnum, String text, ApplicationAlertsType subtype,
                 String description, boolean canBeClosed) {
        this.applicationAlertsEnum = applicationAlertsEnum;
        this.text = text;
        this.subtype = subtype;
        this.description = description;
        this.canBeClosed = canBeClosed;
    }
}
