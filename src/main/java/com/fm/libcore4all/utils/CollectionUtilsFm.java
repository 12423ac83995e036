/*
 * Treats a null collection the same as an empty one.
 */
package com.fm.libcore4all.utils;

import java.util.Collection;

public class CollectionUtilsFm {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
