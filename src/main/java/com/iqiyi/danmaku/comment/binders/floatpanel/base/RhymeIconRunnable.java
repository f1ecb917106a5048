/*
 * Places a RhymeIcon at the end of a bound comment's text once the TextView has a layout. It then
 * either reveals the container directly or runs a 600 ms scale-and-fade entrance, driven by
 * RhymeScaleUpdateListener and RhymeAnimatorListener.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel.base;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.iqiyi.danmaku.comment.viewmodel.TopCommentViewModel;
import com.iqiyi.danmaku.rhyme.RhymeIcon;
import com.velreren.baselib.utils.ui.DensityUtils;
import org.velreren.context.QyContext;

class RhymeIconRunnable implements Runnable {
    final BaseAdapterDelegateReply.ViewHolder holder;
    final RhymeIcon icon;
    final boolean animate;
    final TopCommentViewModel topComment;

    RhymeIconRunnable(BaseAdapterDelegateReply.ViewHolder holder, RhymeIcon icon, boolean animate, TopCommentViewModel topComment) {
        this.holder = holder;
        this.icon = icon;
        this.animate = animate;
        this.topComment = topComment;
    }

    @Override
    public void run() {
        // Index of the last character, which for type-1 rows falls inside the appended tail
        // placeholder.
        int last = holder.contentView.getText().length() - 1;
        //容器内的左移量
        int leftDisContent = (int) holder.textContainer.getX();
        //容器内的上移量
        int topDiscontrainer = (int) holder.textContainer.getY();
        //文本的x偏移量
        int offXDis = (int) holder.contentView.getX();
        //文本的y偏移量
        int offYDis = (int) holder.contentView.getY();
        Layout layout = holder.contentView.getLayout();
        // Without a layout nothing is added, and the container stays hidden as showRhymeIcon left
        // it.
        if (layout != null) {
            Rect bounds = new Rect();
            //获取位于last位置的光标在layout中的bound
            int line = layout.getLineForOffset(last);
            layout.getLineBounds(line, bounds);
            // Offsets add up from the text container's position, through the TextView's position,
            // to the line's top, so the margins are measured in the text container's parent's
            // coordinates.
            int topMargin = topDiscontrainer + offYDis + bounds.top;
            //此时的坐标是左侧的坐标，需要再减后面的尾巴如果有的话，
            int leftMargin = leftDisContent + offXDis + (int) layout.getSecondaryHorizontal(last + 1);
            leftMargin = leftMargin - DensityUtils.dip2px(QyContext.getAppContext(), 70.0F);
            leftMargin = leftMargin + DensityUtils.dip2px(QyContext.getAppContext(), 5.0F);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
            holder.rhymeContainer.addView(icon, layoutParams);
            if (animate) {
                // Clearing the flag makes later rebinds of this comment skip both the animation
                // and the 200 ms delay.
                topComment.getComment().setShowRhymeAnimation(false);
                // Values run from 0 to 600 on an ease-in-out cubic curve and are split into three
                // 200-unit phases by RhymeScaleUpdateListener.
                ValueAnimator animator = ValueAnimator.ofFloat(0, 600);
                animator.setDuration(600);
                animator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0, 0.67f, 1));
                animator.addUpdateListener(new RhymeScaleUpdateListener(this));
                animator.addListener(new RhymeAnimatorListener(this));
                animator.start();
            } else {
                //直接显示内容
                holder.rhymeContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
