/*
 * Adapts attachFunBanners to RxJava's raw BiFunction for combineLatest: the first argument is the
 * banner list, the second the title list.
 */
package com.iqiyi.acg.adcomponent.banner;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class BannerZipFunction implements BiFunction {
    public static final BannerZipFunction INSTANCE = new BannerZipFunction();

    private BannerZipFunction() {

    }

    @Override
    public final Object apply(Object p0, Object p1) throws Exception {
        return BannerSupplierImplV1.attachFunBanners((List) p0, (List) p1);
    }
}
