/*
 * Frame layout that shows adapter items one after another: each new item fades in at the bottom
 * while the items already shown slide up by one item height, and once mDisplayitems are shown the
 * oldest slides up, fades out and is kept for reuse. startScroll begins a loop in which scrollView
 * binds the next position, queues animations and schedules the next SCROLLMSG on ScrollHandler.
 * Animation requests are collected in three lists and run together by one runner posted for the
 * next animation frame, with removes and moves first and adds one duration later. pauseScroll,
 * resetScroll, detaching and setVisibility(GONE) stop the loop, and a reset also drops every view
 * and restarts the data at position 0.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VerticalScrollView extends FrameLayout implements IScrollView {

    public static final int SCROLLMSG = 2;
    private static final int STATE_PLAYING = 0;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_COMPLETED = 2;
    private static final int STATE_IDLE = -1;

    private int mAnimduration = 800;
    private int mDisplayitems = 3;
    /**
     * Adapter position shown by the next scrollView call.
     */
    private int mDataIndex = 0;
    private final Interpolator mDefInterpolator = new LinearInterpolator();
    private final ScrollHandler mScrollHandler = new ScrollHandler(this);
    private Adapter mAdapter;
    private boolean mClearMode = false;
    /**
     * postAnimationRunner posts only while attached, so requests made while detached stay queued
     * until a later post.
     */
    boolean mIsAttached;


    /**
     * True while a runner is pending, so several requests in one frame share one pass; cleared on
     * attach so a flag left set cannot block posting.
     */
    boolean mPostedAnimatorRunner = false;
    private int mCurrentState = STATE_IDLE;
    /**
     * Holders that left the visible set; they stay children of this layout and are bound again
     * instead of creating new views.
     */
    ArrayList<ViewHolder> mRecyclerPool = new ArrayList<>(2);
    /**
     * Visible holders, oldest first.
     */
    ArrayList<ViewHolder> mCurrentViewHolders = new ArrayList<>(4);
    ArrayList<ViewHolder> mAddAnimations = new ArrayList<>();
    ArrayList<ViewHolder> mMoveAnimations = new ArrayList<>();
    ArrayList<ViewHolder> mRemoveAnimations = new ArrayList<>();

    /**
     * 在{@link ViewCompat#postOnAnimation(View, Runnable)}时调用本Runner, 来消费这几个queue中的动画
     */
    private Runnable mItemAnimatorRunner = new Runnable() {
        @Override
        public void run() {
            runPendingAnimations();
            mPostedAnimatorRunner = false;
        }
    };


    public VerticalScrollView(@NonNull Context context) {
        this(context, null);
    }

    public VerticalScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void animateAddImpl(final ViewHolder holder) {
        ViewCompat.animate(holder.itemView).alpha(1).setDuration(mAnimduration)
                .setInterpolator(mDefInterpolator).start();
    }

    /**
     * 把view向上移动一个自身高度
     */
    private void animateMoveImpl(final ViewHolder holder) {
        final View view = holder.itemView;
        // Moves relative to the current offset, so offsets add up: an item 60 high that has moved
        // twice sits at -120.
        ViewCompat.animate(view).translationY(view.getTranslationY() - view.getHeight())
                .setDuration(mAnimduration).setInterpolator(mDefInterpolator).start();
    }

    /**
     * 清空模式下，每次移除最早加入的一个项目，其余项目上移
     *
     * @return 是否移除完了所有的项目
     */
    private boolean animateRemoveAllViewHolder() {
        if (mCurrentViewHolders.isEmpty()) {
            return true;
        }

        // In this mode the removed holder is not put into the pool.
        final ViewHolder removeHolder = mCurrentViewHolders.remove(0);
        mRemoveAnimations.add(removeHolder);
        mMoveAnimations.addAll(mCurrentViewHolders);
        postAnimationRunner();
        return false;
    }

    private void animateRemoveImpl(final ViewHolder holder) {
        final View view = holder.itemView;
        ViewCompat.animate(view).translationY(view.getTranslationY() - view.getHeight())
                .alpha(0).setDuration(mAnimduration).setInterpolator(mDefInterpolator).start();
    }

    private void animateViewHolder(ViewHolder vh) {
        //最多同时显示mDisplayitems个项目，够了就移除最早的一个
        if (mCurrentViewHolders.size() < mDisplayitems) {
            mAddAnimations.add(vh);
            //把所有已存在的项目都加入MoveAnimations中，这样要移动了
            mMoveAnimations.addAll(mCurrentViewHolders);
            mCurrentViewHolders.add(vh);
        } else {
            // The oldest holder goes into the pool while its remove animation is still queued. It
            // may be reused before that animation has finished, so reuse cancels it first.
            final ViewHolder removeHolder = mCurrentViewHolders.remove(0);
            mRecyclerPool.add(removeHolder);
            mRemoveAnimations.add(removeHolder);
            mMoveAnimations.addAll(mCurrentViewHolders);
            mAddAnimations.add(vh);
            mCurrentViewHolders.add(vh);
        }
        postAnimationRunner();

    }

    private ViewHolder createAndBindViewHolder() {
        if (mAdapter == null) {
            throw new IllegalArgumentException("Adapter may not be null");
        }
        ViewHolder holder;
        if (mRecyclerPool.isEmpty()) {
            holder = mAdapter.onCreateViewHolder(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Bottom gravity stacks every item on the bottom edge; only translationY separates
            // them.
            params.gravity = Gravity.BOTTOM;
            addView(holder.itemView, params);
        } else {
            holder = mRecyclerPool.remove(0);
            ViewCompat.animate(holder.itemView).cancel();
        }
        // clearView makes the holder invisible at its base position before binding, ready for the
        // fade-in.
        holder.clearView();
        mAdapter.bindViewHolder(holder, mDataIndex);
        return holder;
    }

    private void onComplete() {
        mScrollHandler.removeMessages(SCROLLMSG);
        mCurrentState = STATE_COMPLETED;
    }

    private void scrollView() {

        // A missing or empty adapter ends in the idle state, not completed, and schedules nothing.
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            mCurrentState = STATE_IDLE;
            return;
        }

        if (mDataIndex < mAdapter.getItemCount()) {
            ViewHolder holder = createAndBindViewHolder();
            animateViewHolder(holder);
            // Adds wait one duration behind moves, so later items need two durations, while the
            // first has nothing to move and adds at once; with 800 ms the second item comes 800 ms
            // after the first, and later ones 1600 ms apart.
            int delayMillis = mDataIndex == 0 ? mAnimduration : mAnimduration << 1;
            mScrollHandler.sendEmptyMessageDelayed(SCROLLMSG, delayMillis);
            mDataIndex++;
        } else if (mClearMode) {
            if (animateRemoveAllViewHolder()) {
                onComplete();
            } else {
                mScrollHandler.sendEmptyMessageDelayed(SCROLLMSG, mAnimduration * 2L);
            }
        } else {
            onComplete();
        }
    }

    @Override
    public boolean isComplete() {
        return mCurrentState == STATE_COMPLETED;
    }


    @Override
    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
        mPostedAnimatorRunner = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching resets the whole view, so the next startScroll begins again at position 0.
        resetScroll();
        mIsAttached = false;
    }

    @Override
    public void pauseScroll() {
        if (mCurrentState == STATE_PAUSED) {
            return;
        }

        // Only the pending tick is dropped; animations already started keep running.
        mScrollHandler.removeMessages(SCROLLMSG);
        mCurrentState = STATE_PAUSED;
    }

    void postAnimationRunner() {
        if (!mPostedAnimatorRunner && mIsAttached) {
            ViewCompat.postOnAnimation(this, mItemAnimatorRunner);
            mPostedAnimatorRunner = true;
        }
    }

    @Override
    public void resetScroll() {
        mScrollHandler.removeMessages(SCROLLMSG);
        mCurrentState = STATE_IDLE;
        mCurrentViewHolders.clear();
        mRecyclerPool.clear();

        mDataIndex = 0;
        removeAllViews();

    }

    @Override
    public void resumeScroll() {
        // Resuming calls scrollView at once, so the next item appears without waiting out the rest
        // of the paused delay.
        startScroll();
    }

    public void runPendingAnimations() {
        final boolean removeAnimations = !mRemoveAnimations.isEmpty();
        final boolean moveAnimations = !mMoveAnimations.isEmpty();
        final boolean addAnimations = !mAddAnimations.isEmpty();
        if (!removeAnimations && !moveAnimations && !addAnimations) {
            // nothing to animate
            return;
        }
        // 先移除和滚动，然后经过一定延迟再做新增
        if (removeAnimations) {
            for (ViewHolder holder : mRemoveAnimations) {
                animateRemoveImpl(holder);
            }
            mRemoveAnimations.clear();
        }
        if (moveAnimations) {
            for (ViewHolder holder : mMoveAnimations) {
                animateMoveImpl(holder);
            }
            mMoveAnimations.clear();
        }
        // When anything is removed or moved, the adder runs on the first added holder's view one
        // duration later, so new items fade in after the others have slid up; otherwise it runs
        // now.
        if (addAnimations) {
            final Runnable adder = new Runnable() {
                @Override
                public void run() {
                    for (ViewHolder holder : mAddAnimations) {
                        animateAddImpl(holder);
                    }
                    mAddAnimations.clear();
                }
            };
            if (removeAnimations || moveAnimations) {
                ViewCompat.postOnAnimationDelayed(mAddAnimations.get(0).itemView, adder, mAnimduration);
            } else {
                adder.run();
            }
        }
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void setAnimDuration(int duration) {
        mAnimduration = duration;
    }

    /**
     * 设置为 true的时候，播放结束后会把所有的项目逐个移除
     *
     * @param clearMode
     */
    public void setClearMode(boolean clearMode) {
        mClearMode = clearMode;
    }

    @Override
    public void setDisplayItems(int num) {
        mDisplayitems = num;
    }

    @Override
    public void setVisibility(int visibility) {
        // Reset runs before the visibility change, so a GONE view holds no items and no pending
        // tick.
        if (visibility == GONE) {
            resetScroll();
        }
        super.setVisibility(visibility);
    }

    @Override
    public void startScroll() {
        // A completed or paused view restarts from the current data index; when that is past the
        // end, scrollView completes again, or keeps clearing in clear mode.
        if (mCurrentState == STATE_PLAYING) {
            return;
        }
        mCurrentState = STATE_PLAYING;
        scrollView();
    }


    public static abstract class Adapter<VH extends ViewHolder> {

        public final void bindViewHolder(VH holder, int position) {
            // Positions at or past the item count are skipped, leaving the holder with its earlier
            // content.
            if (position >= getItemCount()) {
                return;
            }
            onBindViewHolder(holder, position);
        }


        public abstract void onBindViewHolder(VH holder, int position);

        public abstract VH onCreateViewHolder(Context context);

        public abstract int getItemCount();

    }

    public static abstract class ViewHolder {
        public ViewHolder(ViewGroup itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
        public final ViewGroup itemView;

        public void clearView() {
            itemView.setAlpha(0);
            itemView.setTranslationY(0);
        }
    }

    /**
     * Runs on the Looper of the thread that builds the view; the weak reference keeps a queued
     * tick from holding the view, and ticks after it is cleared are ignored.
     */
    private static class ScrollHandler extends Handler {

        private final WeakReference<VerticalScrollView> mReference;

        public ScrollHandler(VerticalScrollView view) {
            mReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VerticalScrollView view = mReference.get();
            if (view == null) {
                return;
            }
            if (msg.what == SCROLLMSG) {
                view.scrollView();
            }
        }
    }

}
