/*
 * Vertical layout holding a content frame inflated from a layout, with a fixed-height bottom bar
 * below it; the layout scrolls its content itself. Vertical drags past the system touch slop are
 * intercepted and turned into per-event deltas for scrollContent. For a ChapterView, scrollContent
 * splits each delta between scrolling the chapter and scrolling this container to reveal the bar.
 * On release, the velocity drives an OverScroller, and FlingRunnable feeds its steps back through
 * the same method. The reading position goes to an optional ReaderScrollListener after each step.
 * setPage swaps the shown view; when a ChapterView replaces another kind of view, it keeps the old
 * one visible until the chapter reports that it has loaded.
 */
package com.velreren.acg.reader.lightning.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.ChapterView;
import com.velreren.acg.reader.lightning.ContentSizeListener;
import com.velreren.acg.reader.lightning.ReaderScrollListener;

/**
 * 阅读页的容器，包含正文以及正文底部的底部栏。
 */
public class PageContainer extends LinearLayout implements ContentSizeListener {

    private static final String TAG = PageContainer.class.getSimpleName();

    /**
     * SETTLING while a fling runs, IDLE otherwise.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_SETTLING = 1;

    /**
     * 当前显示的正文View
     */
    private View mContentView;

    /**
     * 正文容器
     */
    private FrameLayout mContentContainer;

    /**
     * 底部栏
     */
    private BottomBar bottomBar;

    /**
     * Obtained lazily on the first move and cleared after each release, so one tracker serves
     * every gesture.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Raw screen Y of the last handled event. Raw coordinates do not shift while this view scrolls
     * itself, which local Y would.
     */
    private float mLastY;
    private OverScroller mScroller;

    private boolean dragging = false;
    /**
     * Valid in a field initializer because View's constructor has already stored the context.
     */
    private int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private FlingRunnable flingRunnable = new FlingRunnable();

    public PageContainer(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        bottomBar = new BottomBar(context);

        // Inflates into this layout, so its views come first and the bar added next sits below the
        // content.
        LayoutInflater.from(context).inflate(R.layout.reader_page_container, this);
        addView(bottomBar.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.reader_bottom_bar_height)));
        mContentContainer = (FrameLayout) findViewById(R.id.container_fl);
    }

    private ReaderScrollListener readerScrollListener;
    public void setReaderScrollListener(ReaderScrollListener readerScrollListener) {
        this.readerScrollListener = readerScrollListener;
    }

    private void notifyReaderReset() {
        if (readerScrollListener != null) {
            readerScrollListener.reset();
        }
    }

    /**
     *
     * @param weight 当前滚动位置
     * @param extraRange 正文的最大滚动范围
     */
    private void notifyReaderScroll(int weight, int extraRange) {
        if (readerScrollListener != null) {
            // Adds the bar height because the container scrolls that much past the chapter end.
            // For example, a max scroll of 3000 with a 120 px bar reports a range of 3120.
            readerScrollListener.onScroll(weight, extraRange + getResources().getDimensionPixelSize(R.dimen.reader_bottom_bar_height));
        }
    }

    private void resetScroll() {
        // Resets only the container offset, which hides the bar; the chapter's own scroll is not
        // touched.
        scrollTo(0, 0);
        mScrollState = SCROLL_STATE_IDLE;
    }

    public void setPage(View page) {
        // Drops any mask bitmap set by setMask.
        mContentContainer.setBackground(null);

        resetScroll();

        // Index 0 puts the new chapter under the old view. Until the callback, mContentView still
        // points at the old non-chapter view, so scrollContent moves nothing.
        if (mContentView != null && !(mContentView instanceof ChapterView) && page instanceof ChapterView) {
            // 新章节先加到旧View下面，加载完成后再移除旧View
            mContentContainer.addView(page, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((ChapterView)page).setLoadFinishCallback((v) -> {
                mContentContainer.removeView(mContentView);
                mContentView = page;
                bottomBar.getView().setVisibility(VISIBLE); // 加载完成了就显示底部栏
                notifyReaderReset();
            });
        } else {
            // Non-chapter pages hide the bar. A chapter replacing a chapter leaves the bar's
            // visibility as it was.
            if (!(page instanceof ChapterView)) {
                bottomBar.getView().setVisibility(GONE);
            } else {
                ((ChapterView)page).setLoadFinishCallback((v) -> notifyReaderReset());
            }
            // 清除旧的View
            mContentContainer.removeView(mContentView);
            // 设置新的
            mContentContainer.addView(page, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mContentView = page;
        }
    }

    /**
     * 隐藏底部栏。
     *
     * @param anim 是否要动画切换
     */
    public void hideBottomBar(boolean anim) {
        if (bottomBar != null) {
            bottomBar.hideBottomBar(anim);
        }
    }

    public void showBottomBar(boolean anim, long enterPageTime) {
        if (bottomBar != null) {
            bottomBar.showBottomBar(anim, enterPageTime);
        }
    }

    public void setBottomBarState(boolean show, boolean origin) {
        if (bottomBar != null) {
            bottomBar.setBottomBarState(show, origin);
        }
    }

    public void setCollectListener(BottomBar.CollectListener collectListener) {
        if (bottomBar != null) {
            bottomBar.setCollectListener(collectListener);
        }
    }

    public void setLikeListener(BottomBar.LikeListener likeListener) {
        if (bottomBar != null) {
            bottomBar.setLikeListener(likeListener);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // Masked action, so pointer-down and pointer-up events match no case and are never
        // intercepted.
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                // DOWN is never intercepted, so children still receive taps.
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    final float deltaY = mLastY - ev.getRawY();
                    // For example, with a 16 px slop, a finger 20 px from DOWN takes the gesture.
                    // The parent is then told not to intercept, so the vertical drag cannot turn
                    // into a page swipe.
                    if (Math.abs(deltaY) > mTouchSlop) {
                        ret = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    // onTouchEvent sets dragging, so later moves in the same gesture are taken at
                    // once.
                    ret = true;
                }
                break;
        }

        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = true;
        final MotionEvent vtev = MotionEvent.obtain(ev);
        final int action = MotionEventCompat.getActionMasked(vtev);
        // Raw Y, matching the value stored by interception.
        float y = vtev.getRawY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                if (getScrollState() == SCROLL_STATE_SETTLING) {
                    // A new drag halts a running fling before moving the content.
                    stopScroll();
                }
                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                if (!dragging) {
                    dragging = true;
                }
                // Positive when the finger moves up. The first move after interception measures
                // from DOWN, so the slop distance is scrolled too.
                int dy = (int) (mLastY - y);
                mLastY = y;
                mVelocityTracker.addMovement(vtev);
                if (dy != 0) {
                    scrollContent(dy);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mVelocityTracker != null) {
                    // Units of 1000 give pixels per second. The sign is flipped because an upward
                    // finger has negative velocity but needs a positive scroll: -2000 becomes a
                    // fling of 2000.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    startFling((int)-mVelocityTracker.getYVelocity());
                    mVelocityTracker.clear();
                }
                dragging = false;
                break;

            default:
                // Other actions report unhandled.
                ret = false;
                break;
        }
        return ret;
    }

    private void stopScroll() {
        flingRunnable.stop();
    }

    /**
     * Applies as much of a delta as fits and returns the amount used. For a non-chapter view, it
     * reports the whole delta while moving nothing.
     */
    private int scrollContent(int scrollY) {
        int consumedY = 0;
        if (mContentView instanceof ChapterView) {
            final ChapterView contentView = (ChapterView) mContentView;
            // Moving up by 100 with 30 px of chapter left and a 120 px bar fully hidden: the
            // chapter takes 30 and the container takes 70.
            if (scrollY > 0) {
                // 手指上滑：先正文
                if (contentView.getRemainingScrollRange() > 0) {
                    int scrollRangeY = Math.min(contentView.getRemainingScrollRange(), scrollY);
                    contentView.scrollBy(0, scrollRangeY);
                    scrollY -= scrollRangeY;
                    consumedY += scrollRangeY;
                }
                // 再底部栏
                if (scrollY > 0 && getScrollY() < bottomBar.getView().getHeight()) {
                    int scrollRangeY = Math.min(bottomBar.getView().getHeight() - getScrollY(), scrollY);
                    this.scrollBy(0, scrollRangeY);
                    consumedY += scrollRangeY;
                }
            } else {
                // 手指下拉
                // 先底部栏
                if (getScrollY() > 0) {
                    // Moving down reverses the order. For example, -100 with the container at 50
                    // and a chapter offset of 200: the container takes -50 and the chapter takes
                    // -50.
                    int scrollRangeY = Math.max(-getScrollY(), scrollY);
                    this.scrollBy(0, scrollRangeY);
                    scrollY -= scrollRangeY;
                    consumedY += scrollRangeY;
                }
                // 再正文
                if (contentView.getScrollOffset() > 0) {
                    int scrollRangeY = Math.max(-contentView.getScrollOffset(), scrollY);
                    contentView.scrollBy(0, scrollRangeY);
                    consumedY += scrollRangeY;
                }
            }

            // Sum of both scrolls, so it ranges up to the chapter's maximum plus the bar height,
            // matching the range reported.
            int readPosition = contentView.getCurrentScroll() + getScrollY();

            notifyReaderScroll(readPosition, contentView.getMaxScroll());
        } else {
            consumedY = scrollY;
        }
        return consumedY;
    }

    private void startFling(int velocityY) {
        LogUtils.d(TAG, "onFlingY: " + velocityY, new Object[0]);

        if (mScroller == null) {
            mScroller = new OverScroller(getContext());
        }

        // Unbounded limits from 0. FlingRunnable uses only differences of getCurrY, and
        // scrollContent keeps each step within range.
        mScroller.fling(0, 0, 0, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        setScrollState(SCROLL_STATE_SETTLING);
        // Zeroes the runnable's last position so the first step is measured from the fling start.
        flingRunnable.reset();
        ViewCompat.postOnAnimation(this, flingRunnable);
    }

    public FrameLayout getPage() {
        return mContentContainer;
    }

    public void reset() {
        // Also removes any mask background.
        mContentContainer.setBackground(null);
        // 清除旧的View
        mContentContainer.removeAllViews();
    }

    public void setMask(Bitmap bitmap) {
        BitmapDrawable mBlur = new BitmapDrawable(getResources(), bitmap);
        // 设置遮罩背景
        mContentContainer.setBackground(mBlur);
        // 清除旧的View
        mContentContainer.removeAllViews();
    }

    private int mScrollState = SCROLL_STATE_IDLE;
    /**
     * Touch handling and FlingRunnable read and write the state through these synchronized
     * accessors.
     */
    private synchronized void setScrollState(int mScrollState) {
        this.mScrollState = mScrollState;
    }

    private synchronized int getScrollState() {
        return mScrollState;
    }

    @Override
    public void onContentSizeChanged() {
        LogUtils.d(TAG, "onContentSizeChanged", new Object[0]);
        // Returns the container to offset 0 and IDLE, hiding the bar.
        resetScroll();
    }


    /**
     * Runs once per animation frame while SETTLING. Each run advances the scroller, passes the
     * change since the previous frame to scrollContent, and reposts itself.
     */
    class FlingRunnable implements Runnable {
        /**
         * Scroller position at the previous frame; separate from the outer mLastY.
         */
        private int mLastY = 0;

        public void reset() {
            mLastY = 0;
        }

        @Override
        public void run() {
            if (getScrollState() != SCROLL_STATE_IDLE) {
                // Finishing ends the loop by going IDLE without reposting.
                if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
                    setScrollState(SCROLL_STATE_IDLE);
                } else {
                    int newY = mScroller.getCurrY();
                    int dy = newY - mLastY;
                    mLastY = newY;

                    if (dy != 0) {
                        scrollContent(dy);
                    }

                    ViewCompat.postOnAnimation(PageContainer.this, FlingRunnable.this);
                }
            }
        }

        public void stop() {
            // Removes any pending frame so no further step runs, then aborts the scroller and goes
            // IDLE.
            removeCallbacks(this);

            if (mScroller != null && !mScroller.isFinished()) {
                mScroller.abortAnimation();
            }

            setScrollState(SCROLL_STATE_IDLE);
        }
    }
}
