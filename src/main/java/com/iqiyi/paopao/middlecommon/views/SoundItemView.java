/*
 * Hides the host activity's video views when sound playback starts and keeps the returned ids. On
 * pause or stop, it restores those videos through the activity that ActivityUtils resolves from
 * the context.
 */
package com.iqiyi.paopao.middlecommon.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.paopao.middlecommon.library.audiorecord.ui.CommonSoundItemView;
import com.iqiyi.paopao.tool.uitls.ActivityUtils;
import com.iqiyi.paopao.video.VideoViewHelper;

import java.util.Set;

public class SoundItemView extends CommonSoundItemView {

    /**
     * Replaced on every play start; stays null if playback pauses or stops before a start in which
     * the context was an Activity.
     */
    private Set<Integer> hiddenVideoIds;

    public SoundItemView(Context context) {
        super(context);
    }

    public SoundItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPlayStart() {
        super.onPlayStart();
        if (this.mContext instanceof Activity) {
            // Hiding happens only when the stored context is itself an Activity; otherwise the
            // previous ids are kept.
            hiddenVideoIds = VideoViewHelper.hideVideoViews((Activity) this.mContext);
        }
    }

    @Override
    public void onPlayPause() {
        super.onPlayPause();
        Activity activity = ActivityUtils.getActivity(this.mContext);
        if (activity != null) {
            // Pause and stop both restore from the same stored set, so one start followed by a
            // pause and then a stop restores the same ids twice.
            VideoViewHelper.restoreVideoViews(activity, hiddenVideoIds);
        }
    }

    @Override
    public void onPlayStop() {
        super.onPlayStop();
        Activity activity = ActivityUtils.getActivity(this.mContext);
        if (activity != null) {
            VideoViewHelper.restoreVideoViews(activity, hiddenVideoIds);
        }
    }
}
