/*
 * One status line of the main view: which status it is, its text, and whether it is shown as a
 * warning.
 */
package com.fm.core;

import com.fm.core.enums.MainViewStatusType;

public class MainViewStatusInfo {
    public MainViewStatusType id;
    public String text;
    public boolean isWarning;

    public MainViewStatusInfo(MainViewStatusType id, String text, boolean isWarning) {
        this.id = id;
        this.text = text;
        this.isWarning = isWarning;
    }
}
