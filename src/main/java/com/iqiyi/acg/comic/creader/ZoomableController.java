package com.iqiyi.acg.comic.creader;

/**
 * The screen that hosts the older reader's zoomable pages: a zoomed page puts the reader in
 * selection mode (a drag moves the picture, not the page) and full screen, and back out.
 */
public interface ZoomableController {
    void onSelectionModeChanged(boolean selectionMode);

    void onFullscreenChanged(boolean fullscreen);
}
