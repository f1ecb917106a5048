package com.iqiyi.acg.runtime.router.ad.player;

import android.app.Application;

import com.iqiyi.acg.runtime.basemodel.ad.AdVideoBean;

/**
 * An ad video player view: plays the video of an ad bean and tells its listener how the play goes.
 * It follows its page's lifecycle through the lifecycle callbacks.
 */
public interface AdVideoPlayer extends Application.ActivityLifecycleCallbacks {

    interface AdVideoListener {
        void onVideoStarted();

        void onVideoResumed();

        void onVideoPaused();

        void onVideoCompleted();

        /**
         * The ad task's time left in ms; below 0 once the task time has been played.
         */
        void onCountDown(long leftTime);

        void onVideoError();

        /**
         * A click on the player outside its own buttons.
         */
        default void onVideoClick() {
        }
    }

    void setIAdVideoCb(AdVideoListener listener);

    void setData(AdVideoBean data);

    void pause();

    void setMute(boolean mute);
}
