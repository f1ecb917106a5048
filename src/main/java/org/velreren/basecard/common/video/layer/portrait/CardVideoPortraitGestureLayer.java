/*
 * Portrait version of the seek-gesture overlay: it restyles the base gesture layer with a
 * translucent dark background, one shared typeface on its progress, divider and duration labels,
 * and centered placement in a FrameLayout parent. While a seek gesture runs, setSeekText fills the
 * labels with the target time and total duration and pauses the player's progress updater.
 * getVideoSeekDrawableId supplies the portrait forward and backward icons.
 */
package org.velreren.basecard.common.video.layer.portrait;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.layer.GestureLayer;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.player.abs.ICardVideoProgressUpdater;
import org.velreren.basecore.utils.StringUtils;

public class CardVideoPortraitGestureLayer extends GestureLayer {

    private TextView mGestureTextProgress;
    private TextView mGestureTextDuration;
    private TextView mGestureTextDivider;

    public CardVideoPortraitGestureLayer(Context mContext, CardVideoLayerType type) {
        super(mContext, type);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // 0x66000000 is black with alpha 0x66, about 40% opacity; the 35 passes through
        // ScreenUtils.pxToPx before use.
        rootView.setBackgroundDrawable(DrawableUtils.createShapeDrawable(0, 0, ScreenUtils.pxToPx(35), 0x66000000));
        Typeface typeFace = CardFontFamily.getTypeFace(getContext(), "avenirnext-medium");
        mGestureTextProgress = (TextView) ViewUtils.findViewById(rootView, R.id.guesture_text_progress);
        mGestureTextDuration = (TextView) ViewUtils.findViewById(rootView, R.id.guesture_text_pduration);
        mGestureTextDivider = (TextView) ViewUtils.findViewById(rootView, R.id.guesture_text_divider);
        mGestureTextProgress.setTypeface(typeFace);
        mGestureTextDuration.setTypeface(typeFace);
        mGestureTextDivider.setTypeface(typeFace);

        // The cast assumes a FrameLayout parent; gravity is changed only when layout params
        // already exist, otherwise the view keeps its default placement.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (lp != null) {
            lp.gravity = Gravity.CENTER;
            rootView.setLayoutParams(lp);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_layer_gesture_portrait;
    }

    @Override
    protected void setSeekText(int duration, float offsetInScreen, int controlledTime) {
        super.setSeekText(duration, offsetInScreen, controlledTime);
        // Labels update only for a positive duration, and an empty formatted string leaves the
        // previous label text in place.
        if (duration > 0) {
            String progressString = StringUtils.stringForTime(controlledTime);
            if (!TextUtils.isEmpty(progressString)) {
                mGestureTextProgress.setText(progressString);
            }
            String durationString = getDurationText(duration);
            if (!TextUtils.isEmpty(durationString)) {
                mGestureTextDuration.setText(durationString);
            }
        }

        // This runs even when duration is 0, so the updater is paused on every call, not just on
        // those that change the labels.
        ICardVideoProgressUpdater progressUpdater = mVideoView.getVideoProgressUpdater();
        if (progressUpdater != null) {
            progressUpdater.pause();
        }
    }

    @Override
    protected int getVideoSeekDrawableId(boolean toForward) {
        return toForward?R.drawable.card_player_gesture_forward_portrait:R.drawable.card_player_gesture_backward_portrait;
    }

    @Override
    public void setViewVisibility(int visibility) {
        super.setViewVisibility(visibility);
    }
}
