/*
 * Landscape variant of the card video progress bar. It swaps in landscape thumb drawables, hides
 * the inherited duration label and seek bar, and writes position and length as one
 * progress/duration string into the current-time label. An injected seek bar, when present, gets
 * the progress, the max and a buffered secondary mark.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.layer.CardVideoProgressBar;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecore.utils.StringUtils;

public class CardVideoLandscapeProgressBar extends CardVideoProgressBar {

    class LandSeekChangedListener extends SeekChangedListener {
        @Override
        protected int getThumbDrawableId() {
            return R.drawable.video_player_progress_seekbar_land_normal;
        }

        @Override
        protected int getThumbDrawablePressedId() {
            return R.drawable.video_player_progress_seekbar_land_pressed;
        }
    }

    public CardVideoLandscapeProgressBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    public CardVideoLandscapeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoLandscapeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        goneViews(mDurationTime, mSeekBar);
    }

    @Override
    public SeekBar.OnSeekBarChangeListener initSeekListener() {
        return new LandSeekChangedListener();
    }

    @Override
    protected void changeProgressAndDuration() {
        if (mInjectSeekBar != null) {
            mInjectSeekBar.setProgress(mProgress);
            mInjectSeekBar.setMax(mDuration);
            // The secondary mark is position plus buffer, set only when the buffer is positive and
            // the sum fits the duration. Progress 30 with buffer 10 and duration 60 gives 40;
            // buffer 40 would give 70 and keeps the old mark.
            if (mBufferProgress > 0) {
                if (mBufferProgress + mProgress <= mDuration) {
                    mInjectSeekBar.setSecondaryProgress(mBufferProgress + mProgress);
                }
            }
        }
        StringBuilder progressSb = new StringBuilder().append(
                StringUtils.stringForTime(mProgress)).append("/")
                .append(StringUtils.stringForTime(mDuration));
        mCurrentTime.setText(progressSb);
    }
}
