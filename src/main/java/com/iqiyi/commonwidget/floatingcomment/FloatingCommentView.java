package com.iqiyi.commonwidget.floatingcomment;

import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * LinearLayout that stacks children at bottom-right and animates children as they are added or
 * removed.
 */
public class FloatingCommentView extends LinearLayout {

    public FloatingCommentView(Context context) {
        super(context);
        initLayoutTransition();
    }

    public FloatingCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayoutTransition();
    }

    public FloatingCommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutTransition();
    }

    /**
     * Each instance gets its own LayoutTransition, so animation settings are not shared between
     * views.
     */
    private void initLayoutTransition() {
        setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        LayoutTransition mLayoutTransition = new LayoutTransition();
        applyTransitionAnimations(this, mLayoutTransition);
    }

    private void applyTransitionAnimations(ViewGroup container, LayoutTransition layoutTransition) {
        // Durations here come from the transition's default APPEARING duration, because
        // setDuration(600) is called further down.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(null, "translationY", 200f, 0f)
                .setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));
        ObjectAnimator translateX = ObjectAnimator.ofFloat(null, "translationX", 200f, 0f)
                .setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));

        ObjectAnimator anX = ObjectAnimator.ofFloat(null, "scaleX", 0f, 1.0f)
                .setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));
        ObjectAnimator anY = ObjectAnimator.ofFloat(null, "scaleY", 0f, 1.0f)
                .setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));
        ObjectAnimator anZ = ObjectAnimator.ofFloat(null, "alpha", 0f, 1.0f)
                .setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING));
        AnimatorSet animatorSetAdd = new AnimatorSet();
        // A null target lets LayoutTransition apply these animators to each added child. The child
        // slides in 200px from the right while it scales from 0 and fades in.
        animatorSetAdd.playTogether(translateX, anX, anY, anZ);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, animatorSetAdd);
        // 600 ms for appearing, applied after the animators above were built.
        layoutTransition.setDuration(LayoutTransition.APPEARING, 600);
        layoutTransition.setInterpolator(LayoutTransition.APPEARING, new DecelerateInterpolator());

        ObjectAnimator disappearX = ObjectAnimator.ofFloat(null, "translationX", 0f, 200f)
                .setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING));
        ObjectAnimator disappearZ = ObjectAnimator.ofFloat(null, "alpha", 1f, 0f)
                .setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING));
        AnimatorSet animatorSetDis = new AnimatorSet();
        // Removed children only fade out, from alpha 1 to 0.
        animatorSetDis.playTogether(disappearZ);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, animatorSetDis);
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 600);
        container.setLayoutTransition(layoutTransition);
    }

    public void setFlatCommentBeanList(List<FlatCommentMapper.CommentItem> list) {
    }

    public void setIntervalTime(int time) {
    }

    public void setCommentPlayListener(FlatCommentMapper.CommentPlayListener listener) {
    }
}
