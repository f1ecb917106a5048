/*
 * Holds one shared LazyInit, which PassportLazyInitializer.lazyInit reads and fills.
 */
package com.iqiyi.passportsdk;

public class PassportInitializerHolder {
    public static LazyInit initializer;
}
