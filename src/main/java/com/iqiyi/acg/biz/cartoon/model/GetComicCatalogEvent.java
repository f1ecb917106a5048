/*
 * Event reporting a catalog fetch result for one comic id. The fields are final, but the
 * constructor checks nothing, so consumers should test success and null before using comicCatalog.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.iqiyi.acg.biz.cartoon.model.cache.ComicCatalog;

public class GetComicCatalogEvent {
    public final boolean success;
    public final String comicId;
    public final ComicCatalog comicCatalog;

    public GetComicCatalogEvent(boolean success, String comicId, ComicCatalog comicCatalog) {
        this.success = success;
        this.comicId = comicId;
        this.comicCatalog = comicCatalog;
    }
}
