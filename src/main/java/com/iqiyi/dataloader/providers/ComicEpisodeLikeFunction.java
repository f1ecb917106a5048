/*
 * An RxJava Function that passes each episode-like bean, along with the comic id given at
 * construction, to ComicProviderDelegate.access$18000, then returns the same bean.
 */
package com.iqiyi.dataloader.providers;

import com.iqiyi.dataloader.beans.ComicReaderEpisodeUserLikeBean;

import io.reactivex.functions.Function;

public final class ComicEpisodeLikeFunction implements Function<ComicReaderEpisodeUserLikeBean, ComicReaderEpisodeUserLikeBean> {
    private final String comicId;

    public ComicEpisodeLikeFunction(String comicId) {
        this.comicId = comicId;
    }

    @Override
    public final ComicReaderEpisodeUserLikeBean apply(ComicReaderEpisodeUserLikeBean it) {
        ComicProviderDelegate.access$18000(comicId, it);
        return it;
    }
}
