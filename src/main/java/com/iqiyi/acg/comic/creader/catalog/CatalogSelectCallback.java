package com.iqiyi.acg.comic.creader.catalog;

/**
 * The older reader's catalog drawer tells its screen the episode picked (isFirst: open it at its
 * first page) and a changed order.
 */
public interface CatalogSelectCallback {
    void onEpisodeSelected(String episodeId, boolean isFirst);

    void onCatalogOrderChanged(boolean desc);
}
