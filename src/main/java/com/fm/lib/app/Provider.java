/*
 * Static, volatile holders through which the other classes reach the app wrapper and the logger;
 * the wrapper stays null until something sets it, while the logger starts as an AppLogger and can
 * be replaced.
 */
package com.fm.lib.app;

import com.fm.libcore4all.core.interfaces.IAppLogger;

/**
 * Where every part reaches the app wrapper and the logger; the start sets both.
 */
public class Provider {
    private static volatile AppWrapper appWrapper;
    private static volatile IAppLogger appLogger = new AppLogger();

    public static AppWrapper getAppWrapper() {
        return appWrapper;
    }

    public static void setAppWrapper(AppWrapper wrapper) {
        appWrapper = wrapper;
    }

    public static IAppLogger getAppLogger() {
        return appLogger;
    }

    public static void setAppLogger(IAppLogger logger) {
        appLogger = logger;
    }
}
