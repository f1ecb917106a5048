/*
 * Hooks mirroring the Android activity lifecycle events, for components that must follow their
 * activity.
 */
package com.iqiyi.acg.videoview.player;

public interface IActivityLifeCycle {
    void onActivityResume();

    void onActivityStop();

    void onActivityDestroy();

    void onActivityPause();

    void onActivityCreate();
}
