/*
 * Immutable pair of a version string and an installer file name; ConfigSetting treats a null or
 * empty file name as no update.
 */
package com.fm.core;

/**
 * The installer of a newer version, as the service's config names it.
 */
public class UpdateAppFileInfo {
    public final String versionName;
    public final String fileName;

    public UpdateAppFileInfo(String versionName, String fileName) {
        this.versionName = versionName;
        this.fileName = fileName;
    }
}
