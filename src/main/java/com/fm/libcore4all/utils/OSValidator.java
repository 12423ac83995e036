/*
 * Reads JVM system properties to tell whether the program runs on macOS or a Unix-like system that
 * is not Android.
 */
package com.fm.libcore4all.utils;

import java.util.Locale;

public class OSValidator {
    private static final OSValidator INSTANCE = new OSValidator();

    public static OSValidator getInstance() {
        return INSTANCE;
    }

    public boolean isMacOrUnixAndNotAndroid() {
        String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        // A Linux-like os.name alone cannot rule Android out, so the vendor is checked as well.
        boolean android = System.getProperty("java.vendor", "").toLowerCase(Locale.ROOT).contains("android");
        boolean macOrUnix = os.contains("mac") || os.contains("nix") || os.contains("nux") || os.contains("aix");
        return macOrUnix && !android;
    }
}
