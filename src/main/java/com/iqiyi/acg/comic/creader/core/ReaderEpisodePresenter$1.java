/*
 * Observer that forwards each emitted episode list to the holder's view through onEpisodesChanged.
 */
package com.iqiyi.acg.comic.creader.core;

import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

class ReaderEpisodePresenter$1 implements Observer<List<EpisodeItem>> {

    final ReaderEpisodeHolder holder;

    ReaderEpisodePresenter$1(ReaderEpisodeHolder readerEpisodeHolder) {
        holder = readerEpisodeHolder;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(List<EpisodeItem> episodeItems) {
        // The view is read from the shared holder on each emission, so setting it to null drops
        // later lists. Subscription, errors and completion are all ignored.
        if (holder.view == null) {
            return;
        }
        holder.view.onEpisodesChanged(episodeItems);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
