/*
 * Holds one eagerly created shared instance with a public listener field that starts null.
 */
package com.iqiyi.acg.biz.cartoon.passport;

public class PassportHolder {

    private static PassportHolder instance = new PassportHolder();

    public static PassportHolder getInstance() {
        return instance;
    }


    public PassportListener listener;
}
