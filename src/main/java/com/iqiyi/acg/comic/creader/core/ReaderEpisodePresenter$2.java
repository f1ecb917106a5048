/*
 * Observer that forwards each emitted episode list to the holder's view through
 * onEpisodesSelected.
 */
package com.iqiyi.acg.comic.creader.core;

import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

class ReaderEpisodePresenter$2 implements Observer<List<EpisodeItem>> {

    final ReaderEpisodeHolder holder;

    ReaderEpisodePresenter$2(ReaderEpisodeHolder readerEpisodeHolder) {
        holder = readerEpisodeHolder;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(List<EpisodeItem> o) {
        // The view is read from the shared holder on each emission, so setting it to null drops
        // later lists. Errors and completion are ignored.
        if (holder.view == null) {
            return;
        }
        holder.view.onEpisodesSelected(o);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
