/*
 * Reads the second-screen address from the build settings once, when the class loads; the static
 * field is not final.
 */
package com.fm.desktop.common.controllers;

import com.fm.core.BuildConfigHelper;

/**
 * The venue's second screen, shown in the system browser.
 */
public class SecondScreenFormController {
    public static String SECOND_SCREEN_URL = BuildConfigHelper.getInstance().getSecondScreenUrl();
}
