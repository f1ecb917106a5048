/*
 * Hands out one shared HrnUpdateHelper, created on the first get() call and returned every time
 * after that.
 */
package com.iqiyi.acg.rn.biz.utils;

public class HrnUpdateHelper {
    private static volatile HrnUpdateHelper instance = null;

    public static HrnUpdateHelper get() {
        if(instance == null) {
            instance = new HrnUpdateHelper();
        }
        return instance;
    }


}
