/*
 * Shows comment bubbles stacked at the bottom-right, adding one per interval and dropping the
 * oldest once three are visible. setFlatCommentBeanList loads the items and resets the cursor.
 * start and stop drive a Runnable that reposts itself on the view's message queue, sharing mNext
 * and mPlaying with them. createItemView builds each bubble in code, and a LayoutTransition
 * animates bubbles as they are added and removed.
 */
package com.iqiyi.commonwidget.floatingcomment;

import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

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

    private void initLayoutTransition() {
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        LayoutTransition mLayoutTransition = new LayoutTransition();
        applyTransitionAnimations(this, mLayoutTransition);
    }

    private void applyTransitionAnimations(ViewGroup container, LayoutTransition layoutTransition) {
        // Each animator has a null target; LayoutTransition copies it and targets the child being
        // added or removed. Durations are read from the transition's defaults before the
        // setDuration calls below.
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
        // Appearing bubbles slide in 200px from the right while growing from zero scale and fading
        // in, all at once.
        animatorSetAdd.playTogether(translateX, anX, anY, anZ);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, animatorSetAdd);
        layoutTransition.setDuration(LayoutTransition.APPEARING, 600);
        layoutTransition.setInterpolator(LayoutTransition.APPEARING, new DecelerateInterpolator());

        ObjectAnimator disappearX = ObjectAnimator.ofFloat(null, "translationX", 0f, 200f)
                .setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING));
        ObjectAnimator disappearZ = ObjectAnimator.ofFloat(null, "alpha", 1f, 0f)
                .setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING));
        AnimatorSet animatorSetDis = new AnimatorSet();
        // Disappearing bubbles fade from full alpha to zero.
        animatorSetDis.playTogether(disappearZ);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, animatorSetDis);
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 600);
        container.setLayoutTransition(layoutTransition);
    }

    /** At most this many comments show at once; the oldest leaves when another comes. */
    private static final int MAX_SHOWN = 3;
    private final List<FlatCommentMapper.CommentItem> mComments = new ArrayList<>();
    private int mIntervalMs = 2000;
    /**
     * Index of the next item to show. It survives stop, so start resumes where it left off; only
     * setFlatCommentBeanList sets it back to 0.
     */
    private int mNext;
    private boolean mPlaying;

    private final Runnable mShowNext = new Runnable() {
        @Override
        public void run() {
            // Playback ends when the list runs out. With 5 items and a 2000 ms interval, items
            // show at 0, 2, 4, 6 and 8 seconds; the tick at 10 seconds sets mPlaying false and
            // does not repost, and the last bubbles stay on screen.
            if (!mPlaying || mNext >= mComments.size()) {
                mPlaying = false;
                return;
            }
            FlatCommentMapper.CommentItem item = mComments.get(mNext++);
            // A null item is skipped but still uses up one interval before the next tick.
            if (item != null) {
                if (getChildCount() >= MAX_SHOWN) {
                    // New bubbles are appended at the end, so index 0 is the oldest; removing it
                    // before adding keeps at most MAX_SHOWN rows.
                    removeViewAt(0);
                }
                addView(createItemView(item));
            }
            postDelayed(this, mIntervalMs);
        }
    };

    public void setFlatCommentBeanList(List<FlatCommentMapper.CommentItem> list) {
        // Copies the caller's elements into this view's own list, so later edits to the caller's
        // list are not seen. Existing bubbles stay and playback is not stopped; a running loop
        // reads the new list from index 0 on its next tick.
        mComments.clear();
        if (list != null) {
            mComments.addAll(list);
        }
        mNext = 0;
    }

    public void setIntervalTime(int time) {
        // Zero or negative values are ignored. A new interval applies from the next scheduled
        // tick.
        if (time > 0) {
            mIntervalMs = time;
        }
    }

    public void setCommentPlayListener(FlatCommentMapper.CommentPlayListener listener) {
    }

    /** Shows the comments one after the other, one every interval, from the first not shown yet. */
    public void start() {
        // Removing any pending tick first keeps repeated start calls from running two loops at
        // double rate.
        removeCallbacks(mShowNext);
        mPlaying = true;
        post(mShowNext);
    }

    public void stop() {
        mPlaying = false;
        removeCallbacks(mShowNext);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    private View createItemView(FlatCommentMapper.CommentItem item) {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Sizes scale with screen density. At density 3.0, pad is 18 px, giving padding of 18, 9,
        // 36 and 9 (left, top, right, bottom), a 42 px corner radius and a 60 px avatar.
        int pad = (int) (6 * density);
        row.setPadding(pad, pad / 2, pad * 2, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(14 * density);
        row.setBackground(background);
        // The avatar and its right margin are added only when avatarUrl is non-empty, so a
        // text-only bubble starts straight with the text.
        if (!TextUtils.isEmpty(item.avatarUrl)) {
            SimpleDraweeView avatar = new SimpleDraweeView(context);
            avatar.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            avatar.setImageURI(item.avatarUrl);
            int size = (int) (20 * density);
            LayoutParams avatarParams = new LayoutParams(size, size);
            avatarParams.rightMargin = pad;
            row.addView(avatar, avatarParams);
        }
        TextView text = new TextView(context);
        text.setText(item.commentContent);
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        text.setMaxLines(1);
        text.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(text);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = pad;
        row.setLayoutParams(params);
        return row;
    }
}
