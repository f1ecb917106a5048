/*
 * Runs from the decor view's message queue when LiveVideoView goes landscape: if the view's
 * systemUiByPlayer flag is set it calls BitRateUtil.setFullScreen with true, then posts a
 * LandscapeSizeRunnable so sizing runs on a later pass.
 */
package com.velreren.zt.live.player;

import android.app.Activity;

import com.velreren.zt.live.player.util.BitRateUtil;

class FullscreenRunnable implements Runnable
{
    final Activity activity;

    final LiveVideoView liveVideoView;

    FullscreenRunnable(LiveVideoView liveVideoView, Activity activity)
    {
        this.liveVideoView = liveVideoView;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        if (liveVideoView.systemUiByPlayer)
        {
            BitRateUtil.setFullScreen(activity, activity.getWindow(), true);
        }

        activity.getWindow().getDecorView().post(new LandscapeSizeRunnable(this));
    }

}
