/*
 * Zip combiner that returns its first argument cast to LoadRequest and drops the second, so a
 * timer tick only paces queued image loads.
 */
package com.iqiyi.acg.imagepicker.util;

import io.reactivex.functions.BiFunction;

public final class ImageLoadCombiner implements BiFunction {

    public static final ImageLoadCombiner INSTANCE = new ImageLoadCombiner();

    private ImageLoadCombiner() {
    }

    @Override
    public final Object apply(Object o, Object o2) throws Exception {
        return (ImageLoaderUtil.LoadRequest) o;
    }
}
