/*
 * Stores and looks up an EpisodeItem keyed by comic id and episode id; setData accepts a null
 * item.
 */
package com.iqiyi.acg.comic.creader.loader.datahandler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.dataloader.beans.cache.EpisodeItem;

public interface ICReaderDataHandler {

    void setData(@NonNull String comicId,
                 @NonNull String episodeId,
                 @Nullable EpisodeItem data);

    EpisodeItem getData(@NonNull String comicId,
                        @NonNull String episodeId);

}
