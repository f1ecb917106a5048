/*
 * Places a RhymeIcon over the empty tail placeholder at the end of a comment's text once the
 * content view has a Layout. It finds the end of the last character from the Layout, turns that
 * into the rhyme container's margins and adds the icon. It then either shows the container at once
 * or runs a 600 ms animator whose listeners receive this runnable.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel.base;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.text.Layout;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.iqiyi.danmaku.comment.viewmodel.ExpandStateViewModel;
import com.iqiyi.danmaku.rhyme.RhymeIcon;
import com.velreren.baselib.utils.ui.DensityUtils;

import org.velreren.context.QyContext;

/**
 * 添加押韵标签，计算其位置并播放动画
 */
class RhymeIconAttachRunnable implements Runnable {

    final RhymeIcon icon;
    final BaseAdapterDelegateSub.ViewHolder holder;
    final boolean showAnimation;
    final ExpandStateViewModel viewModel;

    RhymeIconAttachRunnable(BaseAdapterDelegateSub sub, BaseAdapterDelegateSub.ViewHolder vh, RhymeIcon rhymeIcon, boolean isShowAnimation, ExpandStateViewModel viewModel) {
        this.holder = vh;
        this.icon = rhymeIcon;
        this.showAnimation = isShowAnimation;
        this.viewModel = viewModel;
    }

    @Override
    public void run() {

        // Clears any icon from an earlier bind, since the same holder can be posted to more than
        // once.
        holder.rhymeContainer.removeAllViews();

        // The text ends with the "tail" placeholder, so this offset lies in it, and
        // getSecondaryHorizontal(lastCharPos + 1) gives the x at the end of the text.
        int lastCharPos = holder.contentView.getText().length() - 1;
        int likeX = (int) holder.likeContainer.getX();
        int likeY = (int) holder.likeContainer.getY();
        int contentX = (int) holder.contentView.getX();
        int contentY = (int) holder.contentView.getY();
        Layout layout = holder.contentView.getLayout();
        // Before layout the TextView has no Layout; then nothing is added and the container stays
        // hidden as bind left it.
        if (layout != null) {
            Rect outRect = new Rect();
            int line = layout.getLineForOffset(lastCharPos);
            layout.getLineBounds(line, outRect);
            // The last line's top plus the y positions of the like container and content view; x
            // sums their x positions with the end-of-text offset.
            int y = likeY + contentY + outRect.top;
            int x = (int) layout.getSecondaryHorizontal(lastCharPos + 1) + likeX + contentX;
            //减去一个tail的宽度，再加上5dp
            x = x - DensityUtils.dp2px(QyContext.getAppContext(), 70) + DensityUtils.dp2px(QyContext.getAppContext(), 5);
            // For example, with the text ending at 400 px on a 3 px/dp screen, x = 400 - 210 + 15
            // = 205, so the icon starts 5 dp inside the 70 dp placeholder.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            holder.rhymeContainer.addView(icon, layoutParams);
            if (showAnimation) {
                // Clearing the flag means a rebind posts with no delay and shows the icon without
                // animating again.
                viewModel.getComment().setShowRhymeAnimation(false);
                // Animates a value from 0 to 600 over 600 ms on a (0.33, 0, 0.67, 1) curve. In
                // this branch the method does not show the container itself.
                ValueAnimator va = ValueAnimator.ofFloat(0, 600);
                TimeInterpolator interpolator = PathInterpolatorCompat.create(.33f, .0f, .67f, 1f);
                va.setDuration(600);
                va.setInterpolator(interpolator);
                va.addUpdateListener(new RhymeScaleUpdateListener(this));
                va.addListener(new RhymeAnimatorListener(this));
                va.start();
            } else {
                holder.rhymeContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
