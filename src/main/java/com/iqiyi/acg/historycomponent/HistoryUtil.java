/*
 * Supplies a fixed comma-separated business list, "1,2,3".
 */
package com.iqiyi.acg.historycomponent;

public class HistoryUtil {

    public static String getBusinessValue() {
        return "1,2,3";
    }
}
