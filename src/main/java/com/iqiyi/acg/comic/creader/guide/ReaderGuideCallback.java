package com.iqiyi.acg.comic.creader.guide;

/**
 * Notified when a reader guide overlay is shown and closed.
 */
public interface ReaderGuideCallback {
    /**
     * 当引导显示时
     */
    void onGuideShow();

    /**
     * 当引导隐藏时
     * @param autoHide 是否是用户手动关闭
     */
    void onGuideClosed(boolean autoHide);

}
