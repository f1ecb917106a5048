/*
 * Four factory methods, each returning a new AsyncTransformer built with no arguments; the names
 * differ but the results are constructed identically.
 */
package com.iqiyi.acg.runtime.baseutils.rx;

public class RxTransformers {
    public static <T> AsyncTransformer<T> asyncTransformer() {
        return new AsyncTransformer<>();
    }

    public static <T> AsyncTransformer<T> applySchedulers() {
        return new AsyncTransformer<>();
    }

    public static <T> AsyncTransformer<T> ioToMain() {
        return new AsyncTransformer<>();
    }

    public static <T> AsyncTransformer<T> defaultTransformer() {
        return new AsyncTransformer<>();
    }
}
