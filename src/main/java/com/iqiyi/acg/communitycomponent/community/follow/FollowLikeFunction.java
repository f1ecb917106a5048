/*
 * An RxJava mapping step that writes the feed id given at construction into a like-status
 * response's episodeId and passes that same object downstream.
 */
package com.iqiyi.acg.communitycomponent.community.follow;

import com.iqiyi.dataloader.beans.ComicReaderEpisodeUserLikeBean;

import io.reactivex.functions.Function;

public final class FollowLikeFunction implements Function {
    private final String feedId;

    public FollowLikeFunction(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        String feedId = this.feedId;
        // An upstream item of any other type makes this cast throw, and that error goes into the
        // stream.
        ComicReaderEpisodeUserLikeBean response = (ComicReaderEpisodeUserLikeBean) o;
        response.episodeId = feedId;
        return response;
    }
}
