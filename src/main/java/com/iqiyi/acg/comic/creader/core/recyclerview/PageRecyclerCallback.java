package com.iqiyi.acg.comic.creader.core.recyclerview;

import com.iqiyi.dataloader.beans.ReaderItemData;

import java.util.List;

/**
 * Where the older reader's core view gets an episode's pages (sign is the episode's id): the pages
 * of a loaded episode, or null, and then loadPages asks for it to be loaded (to be shown at that page).
 */
public interface PageRecyclerCallback {
    List<ReaderItemData> getPages(String sign);

    void loadPages(String sign, int pageIndex);
}
