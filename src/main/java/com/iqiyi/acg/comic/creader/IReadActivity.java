/*
 * Callbacks a comic reader screen implements to receive comic detail, catalog, episode list and
 * per-episode comment counts, toggle comment visibility, and show toasts from either text or an
 * int id.
 */
package com.iqiyi.acg.comic.creader;

import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.List;

public interface IReadActivity {
    void onSetCommentVisible(boolean visible);

    void onInitData(ComicDetailNBean detailBean, ComicCatalog catalogInfo, EpisodeItem episodeItem, int commentCount);

    void onRefreshData(ComicDetailNBean detailBean, ComicCatalog catalogInfo);

    void onInitEpisodes(List<EpisodeItem> episodesList);

    void onUpdateComments(String episodeId, long count);

    void showToast(String toastText, int duration);

    void showToast(int toastId, int duration);
}
