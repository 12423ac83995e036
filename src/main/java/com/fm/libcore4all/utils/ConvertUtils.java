/*
 * Shared singleton that formats play times and turns null text into empty strings.
 */
package com.fm.libcore4all.utils;

public class ConvertUtils {
    private static final ConvertUtils INSTANCE = new ConvertUtils();

    public static ConvertUtils getInstance() {
        return INSTANCE;
    }

    /**
     * m:ss, or h:mm:ss from an hour on; negative values count as 0.
     */
    public String formatMillis(long millis) {
        // Integer division drops the leftover milliseconds, so 61999 gives 61 s and prints 1:01,
        // and 3661000 gives 1:01:01.
        long totalSec = Math.max(0, millis) / 1000;
        long hours = totalSec / 3600;
        long minutes = (totalSec % 3600) / 60;
        long seconds = totalSec % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        // Minutes stay unpadded below an hour, so 0 ms prints 0:00.
        return String.format("%d:%02d", minutes, seconds);
    }

    public String convertNullToEmptyString(String text) {
        return text == null ? "" : text;
    }
}
