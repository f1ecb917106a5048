/*
 * Shared static id and two opaque objects; clearData resets them to an empty string and null.
 */
package com.iqiyi.acg.runtime.baseconstants;

public class RecommendConstants {

    public static String id = "";
    public static Object UPACK = null;
    public static Object CPACK = null;

    public static void clearData() {
        UPACK = null;
        CPACK = null;
        id = "";
    }
}
