/*
 * Callbacks for five activity lifecycle stages, extended by IVideoViewPlayer and PanelListener.
 */
package com.iqiyi.acg.videoview.player;

public interface ActivityLifecycleListener {
    void onActivityCreate();

    void onActivityPause();

    void onActivityResume();

    void onActivityStop();

    void onActivityDestroy();
}
