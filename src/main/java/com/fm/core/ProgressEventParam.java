/*
 * Immutable record of one progress step: its kind, a free text, the bytes downloaded so far and a
 * percentage.
 */
package com.fm.core;

import com.fm.core.enums.ProgressEventType;

/**
 * One step of a long task (a download) for the progress strip.
 */
public class ProgressEventParam {
    private final ProgressEventType progressEventType;
    private final String anyText;
    private final long downloadedBytes;
    private final int progressInPercents;

    public ProgressEventParam(ProgressEventType progressEventType, String anyText, long downloadedBytes, int progressInPercents) {
        this.progressEventType = progressEventType;
        this.anyText = anyText;
        this.downloadedBytes = downloadedBytes;
        this.progressInPercents = progressInPercents;
    }

    public ProgressEventType getProgressEventType() {
        return progressEventType;
    }

    public String getAnyText() {
        return anyText;
    }

    public double getDownloadedBytesInMb() {
        // Converts bytes to mebibytes by dividing by 1024 times 1024 as a double: 5242880 gives
        // 5.0 and 1572864 gives 1.5.
        return downloadedBytes / (1024d * 1024d);
    }

    public int getProgressInPercents() {
        return progressInPercents;
    }
}
