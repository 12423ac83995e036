/*
 * Treats a null string the same as an empty one.
 */
package com.fm.libcore4all.utils;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
