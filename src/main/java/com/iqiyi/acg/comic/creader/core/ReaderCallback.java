/*
 * Callbacks for loading start and end, page count changes, fullscreen toggles and chapter changes.
 */
package com.iqiyi.acg.comic.creader.core;

public interface ReaderCallback {
    void onLoadingStart();

    void onLoadingEnd();

    void onPageSizeChanged(int currentPageSize, int totalSize);

    void onFullscreenChanged(boolean isFullscreen);

    void onChapterChanged();
}
