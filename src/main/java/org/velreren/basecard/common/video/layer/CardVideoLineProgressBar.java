/*
 * Thin line bar that mirrors playback position and length from player progress actions and hides
 * while an ad plays. onProgress copies positive values from the action into mProgress and
 * mDuration, and the change methods push them into the ProgressBar's progress and max.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;

public class CardVideoLineProgressBar extends AbsVideoLayerView {
    protected ProgressBar mProgressBar;
    /**
     * -1 until a positive duration arrives; init() resets it to 0.
     */
    protected int mDuration = -1;
    protected int mProgress = 0;

    public CardVideoLineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_line_progress;
    }

    @Override
    protected void initViews(View root) {
        mProgressBar = (ProgressBar) root.findViewById(R.id.play_line_progress);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        switch (action.what) {
            case 76100:
                onProgress(action);
                break;
            case 767:
                setViewVisibility(View.GONE);
                break;
            case 768:
                setViewVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 更新进度
     *
     * @param action
     */
    protected void onProgress(CardVideoPlayerAction action) {
        // arg1 carries the position and arg2 the length, in one shared unit. Zero or negative
        // values are ignored, so only init() resets the bar to zero. Max is set before progress so
        // the ProgressBar does not clamp the new position to an old max: arg1 3000, arg2 60000
        // gives max 60000 and progress 3000, 5% filled.
        if (null != action) {
            int progress = action.arg1;
            int duration = action.arg2;
            if (duration > 0) {
                mDuration = duration;
                changeDuration();
            }
            if (progress > 0) {
                mProgress = progress;
                changeProgress();
            }
        }
    }

    /**
     * 更新缓存
     *
     * @param bufferProgress
     */
    protected void changeBuffer(long bufferProgress) {
        // The long is cast to int and measured against the same max as the playback progress.
        mProgressBar.setSecondaryProgress((int) (bufferProgress));
    }

    /**
     * 更新播放进度
     */
    protected void changeProgress() {
        mProgressBar.setProgress(mProgress);
    }

    /**
     * 更新视频长度
     */
    protected void changeDuration() {
        mProgressBar.setMax(mDuration);
    }

    @Override
    public void init() {
        mDuration = 0;
        mProgress = 0;
        changeProgress();
    }
}
