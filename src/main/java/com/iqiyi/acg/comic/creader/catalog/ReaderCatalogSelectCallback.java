/*
 * Single-method callback that carries the id of an episode selected from the catalog.
 */
package com.iqiyi.acg.comic.creader.catalog;

/**
 * Description: 选话回调
 */
public interface ReaderCatalogSelectCallback {
    void onSelectEpisodeByCatalog(String episodeId);
}
