package com.iqiyi.acg.comic.creader;

/**
 * Constants of the comic reader's pages.
 */
public final class ReaderConstants {
    /** The top of a page's loading progress (ComicReaderPagerLoadingView's max). */
    public static final int MAX_LOADING_PROGRESS = 100;

    private ReaderConstants() {
    }
}
