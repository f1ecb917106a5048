package com.iqiyi.acg.communitycomponent.community.recommend;

import com.iqiyi.dataloader.beans.ComicReaderEpisodeUserLikeBean;

import io.reactivex.functions.Function;

/**
 * RxJava Function that stamps the like bean with the captured episode id, as the presenter does,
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
        likeBean.episodeId = currentUserId;
        return likeBean;
    }
}
