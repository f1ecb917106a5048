/*
 * Zip combiner for the splash ad stream. It logs its first argument as a duration in milliseconds
 * and returns it unchanged, ignoring the second; callers share the single INSTANCE.
 */
package com.iqiyi.acg.biz.cartoon.splash;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;

import io.reactivex.functions.BiFunction;

public final class AdDurationCombiner implements BiFunction {

    public static final AdDurationCombiner INSTANCE = new AdDurationCombiner();

    private AdDurationCombiner() {}

    @Override
    public final Object apply(Object stat, Object ad) throws Exception {
        AcgLog2.warn("ComicSplashActivity", "splash广告耗时======》" + stat + "ms");
        return stat;
    }
}
