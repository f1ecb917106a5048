package com.iqiyi.acg.componentmodel.ad;

/**
 * Declares load, show and release; none takes arguments or returns a result.
 */
public interface AdController {

    void load();

    void show();

    void release();

    /** Told once the ad's view is in place (the SDK chapter banner); nothing to do by default. */
    default void onAdLoaded() {
    }

}
