/*
 * Holds static lookup tables for danmaku content type codes: one maps each code to a
 * rendering-library type, the other records which codes are currently supported. Both are filled
 * in the static initializer, and buildSupportedList later replaces only the supported set, leaving
 * the mapping untouched.
 */
package com.velreren.danmaku.contract.contants;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

public class DanmakuContentType {
    private static final int CONTENT_TYPE_COMMON = 0;
    private static final int CONTENT_TYPE_FUNNY = 200;
    private static final int CONTENT_TYPE_ROLE = 100;
    private static final int CONTENT_TYPE_SPECIAL = 8;
    private static final int CONTENT_TYPE_SPECIAL2 = 9;
    private static final int CONTENT_TYPE_SPECIAL3 = 10;
    private static final int CONTENT_TYPE_SPECIAL_MIX_COMMON_FUNNY = 208;
    private static final int CONTENT_TYPE_SPECIAL_MIX_COMMON_ROLE = 108;
    private static final int CONTENT_TYPE_SPECIAL_MIX_FUNNY_ROLE = 109;

    /**
     * Shared by all callers; it starts with all nine defined codes and can be replaced wholesale
     * by buildSupportedList.
     */
    private static SparseBooleanArray supportedList;

    // Maps a danmaku content type to the type used by the rendering library
    private static SparseIntArray mTypesMapping = new SparseIntArray();

    static {
        // Several codes share a library type: 0, 8 and 10 all map to 1, and 200 and 208 both map
        // to 4.
        mTypesMapping.put(CONTENT_TYPE_COMMON, 1);
        mTypesMapping.put(CONTENT_TYPE_SPECIAL, 1);
        mTypesMapping.put(CONTENT_TYPE_SPECIAL2, 8);
        mTypesMapping.put(CONTENT_TYPE_SPECIAL3, 1);
        mTypesMapping.put(CONTENT_TYPE_ROLE, 5);
        mTypesMapping.put(CONTENT_TYPE_SPECIAL_MIX_COMMON_ROLE, 5);
        mTypesMapping.put(CONTENT_TYPE_SPECIAL_MIX_FUNNY_ROLE, 9);
        mTypesMapping.put(CONTENT_TYPE_FUNNY, 4);
        mTypesMapping.put(CONTENT_TYPE_SPECIAL_MIX_COMMON_FUNNY, 4);

        supportedList = new SparseBooleanArray();
        supportedList.put(CONTENT_TYPE_COMMON, true);
        supportedList.put(CONTENT_TYPE_SPECIAL, true);
        supportedList.put(CONTENT_TYPE_SPECIAL2, true);
        supportedList.put(CONTENT_TYPE_SPECIAL3, true);
        supportedList.put(CONTENT_TYPE_ROLE, true);
        supportedList.put(CONTENT_TYPE_SPECIAL_MIX_COMMON_ROLE, true);
        supportedList.put(CONTENT_TYPE_SPECIAL_MIX_FUNNY_ROLE, true);
        supportedList.put(CONTENT_TYPE_FUNNY, true);
        supportedList.put(CONTENT_TYPE_SPECIAL_MIX_COMMON_FUNNY, true);

    }

    public static boolean isSupportedDanmaku(int type) {
        // Codes absent from the set return false, since SparseBooleanArray.get defaults to false.
        return supportedList.get(type);
    }

    public static int getMatchedLibType(int danmakuType) {
        // Unmapped codes return 0, so 9 gives 8 but 3 gives 0; the result does not depend on the
        // supported set.
        return mTypesMapping.get(danmakuType);
    }

    public static void buildSupportedList(int... types) {
        // Clearing first discards the previous set, so a call with no arguments leaves every code
        // unsupported; duplicate arguments are harmless.
        supportedList.clear();
        for (int type : types) {
            supportedList.put(type, true);
        }
    }

    public static boolean isRole(int type) {
        // True only for codes 208, 108 and 8; plain 100 and 109 return false.
        return type == CONTENT_TYPE_SPECIAL_MIX_COMMON_FUNNY
                || type == CONTENT_TYPE_SPECIAL_MIX_COMMON_ROLE
                || type == CONTENT_TYPE_SPECIAL;
    }

}
