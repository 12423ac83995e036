/*
 * Wraps the update info from the service's config and decides whether it offers a newer build. The
 * installer must be named, and its version must compare above the version that BuildConfigHelper
 * reports.
 */
package com.fm.core;

import com.fm.libcore4all.core.interfaces.IAppLogger;

/**
 * The service's config: the newest version and its installer.
 */
public class ConfigSetting {
    private static final String TAG = ConfigSetting.class.getName();
    private final UpdateAppFileInfo updateAppFileInfo;

    public ConfigSetting(UpdateAppFileInfo updateAppFileInfo) {
        this.updateAppFileInfo = updateAppFileInfo;
    }

    /**
     * True when the config names an installer whose version is newer than this build's.
     */
    public static boolean isNewAppVersionAvailableToInstall(IAppLogger logger, ConfigSetting configSetting) {
        // No config, no update info, or a null or empty file name means no update, so
        // compareVersions is not reached.
        if (configSetting == null || configSetting.updateAppFileInfo == null
                || configSetting.updateAppFileInfo.fileName == null || configSetting.updateAppFileInfo.fileName.isEmpty()) {
            return false;
        }
        try {
            // A non-numeric part throws NumberFormatException and a null version throws
            // NullPointerException; both are RuntimeExceptions, so either one is logged and gives
            // false.
            return compareVersions(configSetting.updateAppFileInfo.versionName, BuildConfigHelper.getInstance().getVersionName()) > 0;
        } catch (RuntimeException ex) {
            logger.logError(TAG, "bad version " + configSetting.updateAppFileInfo.versionName, ex);
            return false;
        }
    }

    /**
     * Compares dotted versions part by part as numbers: 1.10 is newer than 1.9.
     */
    static int compareVersions(String v1, String v2) {
        // Trims, then splits on dots.
        String[] p1 = v1.trim().split("\\.");
        String[] p2 = v2.trim().split("\\.");
        // A missing part counts as 0. Example: "1.10" against "1.9" compares 10 with 9 and gives
        // 1, while "2" against "2.0.0" gives 0.
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            int a = i < p1.length ? Integer.parseInt(p1[i]) : 0;
            int b = i < p2.length ? Integer.parseInt(p2[i]) : 0;
            if (a != b) {
                return Integer.compare(a, b);
            }
        }
        return 0;
    }

    public UpdateAppFileInfo getUpdateAppFileInfo() {
        return updateAppFileInfo;
    }
}
