package com.iqiyi.acg.comic.creader.root;

/**
 * Told by CReaderDragContainer how far the right-side recommendation panel is open: the offset is the
 * negative distance from the closed position, 0 when closed.
 */
public interface SlideListener {
    void onSlide(int offset);
}
