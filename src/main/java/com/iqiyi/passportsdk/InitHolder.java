/*
 * Holds one process-wide LazyInit instance in a public static field that any caller may set.
 */
package com.iqiyi.passportsdk;

public class InitHolder {
    public static LazyInit lazyInit;
}
