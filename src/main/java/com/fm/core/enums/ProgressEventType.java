/*
 * The kind of a progress step: a percentage, a track download, or progress without percentage or
 * size.
 */
package com.fm.core.enums;

public enum ProgressEventType {
    ANY_PROGRESS_IN_PERCENTS,
    DOWNLOAD_TRACK,
    ANY_PROGRESS_WO_PERCENTS_AND_SIZES
}
