/*
 * Computes landscape video dimensions on the UI thread and passes them to
 * LiveVideoView.changeVideoSize with LANDSCAPE, reading the activity and view through the
 * FullscreenRunnable that posted it.
 */
package com.velreren.zt.live.player;

import android.content.Context;

import com.velreren.zt.live.base.util.CutoutUtil;

class LandscapeSizeRunnable implements Runnable
{

    final FullscreenRunnable fullscreenRunnable;

    LandscapeSizeRunnable(FullscreenRunnable fullscreenRunnable)
    {
        this.fullscreenRunnable = fullscreenRunnable;
    }

    @Override
    public void run()
    {
        int width;
        // On notch screens the decor view's own width is used instead of CutoutUtil's screen
        // width.
        if (CutoutUtil.isNotchScreen(fullscreenRunnable.activity))
        {
            width = fullscreenRunnable.activity.getWindow().getDecorView().getWidth();
        } else
        {
            width = CutoutUtil.getScreenWidth(fullscreenRunnable.activity);
        }
        int height = CutoutUtil.getScreenHeight((Context) fullscreenRunnable.activity);
        // Max and min make the longer side the width whatever order the sizes come in, e.g. 1080
        // and 2340 give 2340 by 1080.
        int realWidth = Math.max(width, height);
        int realHeight = Math.min(width, height);

        fullscreenRunnable.liveVideoView.changeVideoSize(ScreenMode.LANDSCAPE, realWidth, realHeight);
    }
}
