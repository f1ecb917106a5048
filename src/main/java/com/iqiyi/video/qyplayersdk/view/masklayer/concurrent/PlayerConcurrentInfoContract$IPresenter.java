/*
 * Actions a mask view can ask of its presenter: pausing or stopping playback, checking the VIP
 * flag, and opening pages by URL.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.concurrent;

import android.content.Context;

public interface PlayerConcurrentInfoContract$IPresenter {

    void pausePlay();

    boolean isVipVideo();

    void stopPlayBack();

    void launchH5(Context context,String url);

    void launchActivity(Context context,String url);

    void launchAdActivity(Context context,String url);

}
