package com.iqiyi.dataloader.providers;

import com.iqiyi.dataloader.beans.community.RecommendPageData;

import io.reactivex.functions.Function;

/**
 * A stateless RxJava Function, shared through INSTANCE, that hands each recommend page to
 * CommunityProviderDelegate.access$20900 and returns the same object.
 */
public final class RecommendPageDecorator implements Function<RecommendPageData, RecommendPageData> {
    public static final RecommendPageDecorator INSTANCE = new RecommendPageDecorator();

    private RecommendPageDecorator() {
    }

    @Override
    public final RecommendPageData apply(RecommendPageData it) {
        CommunityProviderDelegate.access$20900(it);
        return it;
    }
}
