package com.iqiyi.video.qyplayersdk.player;

/**
 * Told of the page's (activity's) lifecycle, as QYPlayerController passes it on (StateDispatcher
 * dispatchLifecycle: 1 create, 2 start, 3 resume, 4 pause, 5 stop, 6 destroy).
 */
public interface IActivityLifecycleObserver {
    void onActivityCreate();

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();
}
