package com.iqiyi.acg.biz.cartoon.event;

import com.iqiyi.acg.biz.cartoon.model.ComicCatalogPayBean;

/**
 * Posted (EventBus) when episodes of a comic were bought: the screens showing its catalog load it
 * again.
 */
public class CatalogChangeEvent {
    public final String comicId;
    public final ComicCatalogPayBean payInfo;

    public CatalogChangeEvent(String comicId, ComicCatalogPayBean payInfo) {
        this.comicId = comicId;
        this.payInfo = payInfo;
    }
}
