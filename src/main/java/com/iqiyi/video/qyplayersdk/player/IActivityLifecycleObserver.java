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

    default void onActivityDestroy() {
    }

    /** PlayerObserversUtils' name for destroy (state 6); it reaches onActivityDestroy unless overridden. */
    default void onActivityDestory() {
        onActivityDestroy();
    }

    /** PlayerObserversUtils skips the states an observer does not care about; by default it cares for all. */
    default boolean isCareActivityState(int activityState) {
        return true;
    }
}
