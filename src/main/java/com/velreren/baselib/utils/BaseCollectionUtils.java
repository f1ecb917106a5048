package com.velreren.baselib.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe emptiness checks of collections, maps and arrays.
 */
public class BaseCollectionUtils {
    private BaseCollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isMapNullOrEmpty(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static boolean isArrayNullOrEmpty(Object[] array) {
        return isEmpty(array);
    }

    public static boolean isEmptyArray(Object[] array) {
        return isEmpty(array);
    }

    /**
     * True when the array has fewer than minLength items.
     */
    public static boolean isEmptyArray(Object[] array, int minLength) {
        return array == null || array.length < minLength;
    }
}
