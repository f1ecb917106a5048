/*
 * Static tables for bullet type numbers: a type-to-category map and a set of visible types, both
 * filled in static initialisers. Predicates pick out the low-priority, rolling and top types by
 * fixed numbers. setVisibleTypes replaces the visible set at runtime, which changes what isVisible
 * reports for every caller.
 */
package com.velreren.danmaku.contract.contants;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

public class BulletTypes {
    // Bullet type -> category
    private static SparseIntArray categories;

    static {
        categories = new SparseIntArray();
        categories.put(0, 1);
        categories.put(8, 1);
        categories.put(12, 8);
        categories.put(10, 1);
        categories.put(2, 1);
        categories.put(11, 1);
        categories.put(100, 5);
        categories.put(108, 5);
        categories.put(200, 4);
        categories.put(208, 4);
        categories.put(20, 1);
        categories.put(305, 1);
    }


    public static int getCategory(int type) {
        // SparseIntArray returns 0 for a type with no mapping, so an unknown type reports category
        // 0.
        return categories.get(type);
    }


    private static SparseBooleanArray visibleTypes;

    static {
        visibleTypes = new SparseBooleanArray();
        visibleTypes.put(0, true);
        visibleTypes.put(8, true);
        visibleTypes.put(12, true);
        visibleTypes.put(10, true);
        visibleTypes.put(11, true);
        visibleTypes.put(100, true);
        visibleTypes.put(108, true);
        visibleTypes.put(200, true);
        visibleTypes.put(208, true);
        visibleTypes.put(2, true);
        visibleTypes.put(20, true);
        visibleTypes.put(305, true);
    }

    public static boolean isVisible(int type) {
        // SparseBooleanArray returns false for a missing key, so unlisted types are hidden.
        return visibleTypes.get(type);
    }

    /**
     * Clears the whole set before adding, so calling it with no arguments hides every type.
     */
    public static void setVisibleTypes(int... types) {
        visibleTypes.clear();
        for (int type : types) {
            visibleTypes.put(type, true);
        }
    }

    public static boolean isLowPriorityType(int type) {
        return type == 20;
    }

    public static boolean isRollingType(int type) {
        // Types 8, 108 and 208 are all treated as rolling.
        return type == 208 || type == 108 || type == 8;
    }

    public static boolean isTopType(int type) {
        return type == 2;
    }
}
