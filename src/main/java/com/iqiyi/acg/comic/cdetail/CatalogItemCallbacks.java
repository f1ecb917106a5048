/*
 * Two static methods pair a ComicDetailPopupCatalogView.CatalogItemCallback with an episode, one
 * for visibility and one with an index for clicks; the class is final and stateless.
 */
package com.iqiyi.acg.comic.cdetail;

import com.iqiyi.dataloader.beans.cache.EpisodeItem;

public final class CatalogItemCallbacks {

    public static void notifyCatalogItemVisible(ComicDetailPopupCatalogView.CatalogItemCallback catalogItemCallback,
                                                EpisodeItem episodeItem) {
    }

    public static void notifyCatalogItemClick(ComicDetailPopupCatalogView.CatalogItemCallback catalogItemCallback,
                                              int index, EpisodeItem item) {
    }
}
