package com.android.base.util;

import java.util.Collection;

public class CollectionUtils {

    /**
     * True for null and an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * False for null and an empty array.
     */
    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }
}
