/*
 * Holds the one shared LazyInit instance that PassportInitializer creates by reflection and then
 * calls.
 */
package com.iqiyi.passportsdk;

public class LazyInitHolder {
    public static LazyInit lazyInit = null;
}
