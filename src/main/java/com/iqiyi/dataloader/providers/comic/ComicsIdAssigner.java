/*
 * Writes the given comic id into every non-null episode of a list, in place, and returns that same
 * list as an RxJava map step. Null entries are skipped, but the list itself must be non-null.
 */
package com.iqiyi.dataloader.providers.comic;

import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import io.reactivex.functions.Function;

import java.util.List;

public final class ComicsIdAssigner implements Function<List<EpisodeItem>, List<EpisodeItem>> {
    private final String comicsId;

    public ComicsIdAssigner(String comicsId) {
        this.comicsId = comicsId;
    }

    @Override
    public final List<EpisodeItem> apply(List<EpisodeItem> data) throws Exception {
        String comicsId = this.comicsId;
        for (EpisodeItem it : data) {
            if (it == null) {
                continue;
            }

            it.comicsId = comicsId;
        }

        return data;
    }
}
