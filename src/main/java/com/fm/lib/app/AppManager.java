/*
 * A single shared instance that forwards text lookups to Localization, so an unknown key returns
 * its own name.
 */
package com.fm.lib.app;

import com.fm.core.enums.StringKeyFm;
import com.fm.lib.Locale.Localization;

public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public String getString(StringKeyFm key) {
        return Localization.getString(key);
    }
}
