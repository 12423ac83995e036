/*
 * Guard helpers that throw IllegalStateException when a caller name differs from the expected one,
 * or when two sizes are equal where a change was expected.
 */
package com.fm.libcore4all.utils;

public class AnyValueCheckers {

    /**
     * Throws unless the caller's name is the one the method allows.
     */
    public static void throwIfClassCallerNoEqualsToEtalon(String caller, String etalon) {
        // The comparison is null-safe: two nulls count as equal and pass, while one null alone
        // fails.
        if (!ObjectUtils.nullSafeEquals(caller, etalon)) {
            throw new IllegalStateException("caller " + caller + " is not allowed, expected " + etalon);
        }
    }

    /**
     * Throws when a size did not change where a change was expected.
     */
    public static void throwIfSizesIsEquals(int size1, int size2) {
        if (size1 == size2) {
            throw new IllegalStateException("size did not change: " + size1);
        }
    }
}
