/*
 * Null-safe equality that delegates to Objects.equals, so two nulls count as equal.
 */
package com.fm.libcore4all.utils;

import java.util.Objects;

public class ObjectUtils {
    public static boolean nullSafeEquals(Object o1, Object o2) {
        return Objects.equals(o1, o2);
    }
}
