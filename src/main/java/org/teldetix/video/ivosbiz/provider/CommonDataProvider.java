package org.teldetix.video.ivosbiz.provider;

import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;

/**
 * The common data the IVOS sections read from the player ("common" in the client's config): the
 * play position and duration of the video view it was built with; 0 without one.
 */
public class CommonDataProvider {

    @Nullable
    private final QYVideoView mQYVideoView;

    public CommonDataProvider(@Nullable QYVideoView qyVideoView) {
        mQYVideoView = qyVideoView;
    }

    public long getCurrentPosition() {
        return mQYVideoView != null ? mQYVideoView.getCurrentPosition() : 0L;
    }

    public long getDuration() {
        return mQYVideoView != null ? mQYVideoView.getDuration() : 0L;
    }
}
