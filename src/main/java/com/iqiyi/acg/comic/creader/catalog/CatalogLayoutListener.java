package com.iqiyi.acg.comic.creader.catalog;

/**
 * Told when ReaderCatalogLayout's drawer opens and closes; reload is false when the close came
 * from an episode pick.
 */
public interface CatalogLayoutListener {
    void onCatalogOpened();

    void onCatalogClosed(boolean reload);
}
