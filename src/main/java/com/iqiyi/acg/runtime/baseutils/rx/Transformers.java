/*
 * Factory returning a new AsyncTransformer for type T on each call.
 */
package com.iqiyi.acg.runtime.baseutils.rx;

public class Transformers {

    public static <T> AsyncTransformer<T> async() {
        return new AsyncTransformer<>();
    }
}
