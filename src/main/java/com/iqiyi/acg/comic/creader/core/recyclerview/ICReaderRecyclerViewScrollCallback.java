/*
 * Listener for episode changes, running out of next or previous pages, and page changes.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

public interface ICReaderRecyclerViewScrollCallback {

    void onEpisodeChange(boolean showToast);

    void onNoNextPage();
    void onNoPrePage();
    void onPageChange(int currentIndex);
}
