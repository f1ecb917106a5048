package com.iqiyi.acg.comic.creader.core;

import com.iqiyi.acg.comic.creader.ZoomableController;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeItem;

/**
 * What the older reader's core view (ReaderCoreView) tells its screen: the page shown, episode
 * changes and switches, taps that show or hide the tool bar and catalog, likes, and (as a
 * ZoomableController) the zoomed page's modes.
 */
public interface ReaderViewCallback extends ZoomableController {
    void onPageChangeAck(String sign, int pageIndex);

    void onChapterChanged(String episodeId, int pageCount, String episodeTitle);

    boolean onChapterSwitch(String episodeId, boolean next, boolean fromToolbar);

    void hideToolbar();

    void hideCatalogAndToolbar();

    void hideCatalog();

    void showProgressBar();

    void hideProgressBar();

    void onProgressUpdate(String sign, long progress);

    ComicReaderEpisodeLikeItem getEpisodeLikeItem(String episodeId);

    void onLikeClick(String episodeId, boolean shouldLike);
}
