package com.iqiyi.dataloader.providers;

import com.iqiyi.dataloader.beans.community.RecommendPageData;

import io.reactivex.functions.Function;

/**
 * A stateless RxJava Function, shared through INSTANCE, that passes each recommend page to
 * CommunityProviderDelegate.access$21100 and then returns that same object.
 */
public final class RecommendPageTransformer implements Function<RecommendPageData, RecommendPageData> {
    public static final RecommendPageTransformer INSTANCE = new RecommendPageTransformer();

    private RecommendPageTransformer() {
    }

    @Override
    public final RecommendPageData apply(RecommendPageData it) {
        CommunityProviderDelegate.access$21100(it);
        return it;
    }
}
