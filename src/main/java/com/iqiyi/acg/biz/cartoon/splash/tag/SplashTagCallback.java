package com.iqiyi.acg.biz.cartoon.splash.tag;

/**
 * The tag page as its presenter sees it.
 */
public interface SplashTagCallback {

    /** The picker is wanted: this user has not sent tags yet. Called on the main thread. */
    void updateView();
}
