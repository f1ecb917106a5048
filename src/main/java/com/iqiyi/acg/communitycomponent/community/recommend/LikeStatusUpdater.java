package com.iqiyi.acg.communitycomponent.community.recommend;

import com.iqiyi.dataloader.beans.ComicReaderEpisodeUserLikeBean;

import io.reactivex.functions.Function;

/**
 * RxJava Function that hands the like bean and captured user id to the presenter's static helper,
 * then returns the same bean.
 */
public final class LikeStatusUpdater implements Function {
    private final String userId;

    public LikeStatusUpdater(String userId) {
        this.userId = userId;
    }

    @Override
    public final Object apply(Object value) throws Exception {
        String currentUserId = this.userId;
        // Any value that is not a ComicReaderEpisodeUserLikeBean throws ClassCastException here.
        ComicReaderEpisodeUserLikeBean likeBean = (ComicReaderEpisodeUserLikeBean) value;
        RecommendFeedFragmentPresenter.access$16600(currentUserId, likeBean);
        return likeBean;
    }
}
