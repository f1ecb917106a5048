/*
 * Factory that returns a new AsyncTransformer on each call, typed to the stream's element type.
 */
package com.iqiyi.lightning.rx;

import com.iqiyi.acg.runtime.baseutils.rx.AsyncTransformer;

public class Transformers {
    public static <T> AsyncTransformer<T> async() {
        return new AsyncTransformer<>();
    }
}
