package com.velreren.zt.live.room.liveroom.interactvote.helper;

import android.view.View;
import android.widget.TextView;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * The vote timer's tip bubble: shown beside the timer's background, faded in when animated; the
 * bubble grows out of the timer's side (its pivot is on the timer's edge).
 */
public final class VoteBubbleHelper {
    private static final long ANIM_DURATION = 300L;

    private VoteBubbleHelper() {
    }

    public static void show(QiyiDraweeView timerBg, TextView tip, boolean animate) {
        if (tip == null) {
            return;
        }
        tip.animate().cancel();
        tip.setVisibility(View.VISIBLE);
        if (!animate) {
            tip.setAlpha(1f);
            tip.setScaleX(1f);
            tip.setScaleY(1f);
            return;
        }
        tip.setPivotX(timerBg != null && timerBg.getX() > tip.getX() ? tip.getWidth() : 0f);
        tip.setPivotY(tip.getHeight() / 2f);
        tip.setAlpha(0f);
        tip.setScaleX(0.6f);
        tip.setScaleY(0.6f);
        tip.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(ANIM_DURATION).start();
    }
}
