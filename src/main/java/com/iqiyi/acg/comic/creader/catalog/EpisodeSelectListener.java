package com.iqiyi.acg.comic.creader.catalog;

/**
 * Told which episode the reader's catalog (ReadCatalogFragment) picked.
 */
public interface EpisodeSelectListener {
    void onEpisodeSelected(String episodeId);
}
