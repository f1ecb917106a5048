package com.iqiyi.acg.videocomponent.iface;

/** Told once SensitivePresenter has handed the video's three configs to BarrageManager (or their defaults). */
public interface SensitiveConfigCallback {
    void onConfigLoaded();
}
