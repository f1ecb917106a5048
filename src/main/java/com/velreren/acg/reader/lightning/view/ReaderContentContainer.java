/*
 * Stacks a kernel-provided content view, a bottom bar and a chapter comment list vertically, and
 * scrolls them as one continuous page. Every drag or fling step goes through scrollByDelta. Going
 * forward, it moves the inner content view first and then scrolls this container itself, up to
 * scrollLimit, to reveal the bar and comments. Going back, it removes the container offset before
 * moving the content. Touch moves are offered to a nested-scrolling parent before and after this
 * view consumes them. Reading position is measured in ten-thousandths of the bar height plus the
 * content's scroll length, both for reporting and for restoring position.
 */
package com.velreren.acg.reader.lightning.view;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.acg.commentcomponent.comic.FlatComicCommentView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.pingback.CommentPageConstants;
import com.iqiyi.dataloader.utils.lightning.LightningCollectionUtils;
import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.ReaderCallback;
import com.velreren.acg.reader.lightning.ReloadListener;
import com.velreren.lightning.kernel.ContentView;
import com.velreren.lightning.kernel.KernelFactory;
import com.velreren.lightning.kernel.ReaderPlugin;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ReaderContentContainer extends LinearLayout implements NestedScrollingChild2, ReloadListener {
    private static final String TAG = ReaderContentContainer.class.getSimpleName();
    /**
     * mScrollState switches between these two values. SETTLING means flingRunnable is stepping a
     * fling, and both touch handlers stop it when a new gesture arrives.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_SETTLING = 1;
    private ContentView contentView;
    private ReaderBottomBar bottomBar;
    private FlatComicCommentView commentView;
    private int bottomBarHeight = 0;
    private int commentHeight = 0;
    private int bottomMargin;
    /**
     * Maximum scrollY of the container itself, recomputed after each layout. It stays 0 before the
     * first layout, so until then only the content view can scroll.
     */
    private int scrollLimit = 0;
    private float mLastY;
    private boolean isDragging = false;
    private int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private FlingRunnable flingRunnable = new FlingRunnable();
    private ReaderCallback scrollListener;
    private FlingInterceptor touchCancelListener;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean nestedScrollStarted = false;
    private String chapterId;
    private long bookId;
    /**
     * Last reported position in ten-thousandths; onReload reuses it to restore the reading spot.
     */
    private int progress;
    /**
     * Reused output arrays for nested scroll dispatch; index 1 holds the vertical values.
     */
    private int[] mScrollConsumed = new int[2];
    private int[] mScrollOffset = new int[2];
    private NestedScrollingChildHelper mChildHelper;
    int cachedBarHeight = -1;
    /**
     * Starts far below any real scroll position, so the first report normally passes the
     * minimum-distance check.
     */
    int lastReportedPx = -1000;
    /**
     * Static and computed lazily as 16 dp in pixels, so one value is shared by all instances.
     */
    static int minReportPx = -1;
    private ReaderWrapperView.ReaderEventListener readerEventListener;

    public ReaderContentContainer(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);

        contentView = KernelFactory.getInstance().getContentView(context);
        addView((View) contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        bottomBar = new ReaderBottomBar(context);
        bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.reader_bottom_bar_height);
        addView(bottomBar.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottomBarHeight));

        commentView = new FlatComicCommentView(context);
        commentView.setTitleStr("本章评论");
        commentView.setDividerVisible(false);
        commentView.setRpage(CommentPageConstants.READER_RPAGE);
        commentView.setRblock("hdrn0101");
        commentView.setInputHint(context.getString(R.string.comment_input_hint_episode));
        addView(commentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        commentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after every layout pass. With no comments, the comment height counts as
                // zero and a different margin applies, so the container can only reveal the bar
                // and that margin.
                commentHeight = commentView.hasComments() ? commentView.getMeasuredHeight() : 0;
                bottomMargin = commentView.hasComments() ? getResources().getDimensionPixelSize(R.dimen.reader_bottom_bar_margin) :
                        getResources().getDimensionPixelSize(R.dimen.reader_bottom_bar_margin_nocomment);
                scrollLimit = bottomBarHeight + commentHeight + bottomMargin;
            }
        });

        // The helper must exist before setNestedScrollingEnabled is called, because that override
        // dereferences it.
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);



    }

    public void setReaderScrollListener(ReaderCallback callback) {
        this.scrollListener = callback;
    }

    public void loadChapter(@Nullable String id, long bookId, int progress) {
        loadChapter(id, bookId, progress, null);
    }

    public void loadChapter(@Nullable String id, long bookId, int progress, ReaderPlugin.RenderCallback callback) {
        LogUtils.d(TAG, "loadChapter");

        this.chapterId = id;
        this.bookId = bookId;
        // Setting the state to idle makes any already-posted fling frame return without scrolling.
        // scrollTo(0, 0) also hides the bar and comments before the new chapter renders.
        resetScrollState();
        resetReader();
        contentView.setDataAndRender(id, bookId, (success, msg) -> {
            if (success) {
                // The saved position is applied only after rendering succeeds, because it depends
                // on the new chapter's getMaxScroll().
                scrollToProgress(progress);
            }
            if (callback != null) {
                callback.onRenderResult(success, msg);
            }
        });
        commentView.setParentId(String.valueOf(bookId));
        refreshComments();
    }

    public void refreshComments() {
        if (commentView != null)
            commentView.loadComments();
    }

    public void setBookInfo(long bookId, String bookName) {
        commentView.setSourceId(String.valueOf(bookId), 5);
        contentView.setBookInfo(bookId, bookName);

        ((View) contentView).setOnLongClickListener(v -> {

            // Returning true consumes long presses on the content, so no further long-click
            // handling takes place.
            return true;
        });
    }

    private void resetReader() {
        if (scrollListener != null) {
            scrollListener.reset();
        }
    }

    private void reportScrollProgress(int scrollYReal, int contentHeight) {
        if (scrollListener != null) {
            // Reports are throttled: a new one is sent only after the combined position moves more
            // than minReportPx away from the last reported one.
            if (minReportPx < 0) {
                minReportPx = DensityUtils.dip2px(getContext(), 16);
            }
            if (Math.abs(scrollYReal - lastReportedPx) > minReportPx) {
                lastReportedPx = scrollYReal;
                if (cachedBarHeight < 0) {
                    cachedBarHeight = getResources().getDimensionPixelSize(R.dimen.reader_bottom_bar_height);
                }

                // Example: scrollYReal 3000, with bar height 150 and contentHeight 5850, gives
                // 3000 * 10000 / 6000 = 5000, meaning halfway.
                progress = scrollYReal * 10000 / (cachedBarHeight + contentHeight);
                if (readerEventListener != null) {
                    readerEventListener.onPageChanged(progress);
                }
                scrollListener.onScrolled(scrollYReal, cachedBarHeight + contentHeight);
            }
        }
    }

    public void setReaderEventListener(ReaderWrapperView.ReaderEventListener listener) {
        this.readerEventListener = listener;
    }

    private void resetScrollState() {
        scrollTo(0, 0);
        mScrollState = SCROLL_STATE_IDLE;
    }

    public void setCollectedState(boolean collected) {
        if (bottomBar != null) {
            bottomBar.setCollectedState(collected);
        }
    }

    public void loadCollectState(String bookId) {
        if (bottomBar != null) {
            Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                emitter.onNext(LightningCollectionUtils.isCollected(getContext(), bookId));
                emitter.onComplete();
            }).g(Schedulers.aNM()).f(AndroidSchedulers.mainThread()).b(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    // The collection check's Boolean reaches the bottom bar only through onNext.
                    // onError is empty, so a failed lookup leaves the bar's state unchanged.
                    onReceive((Boolean) o);
                }

                private void onReceive(Boolean isSubscribed) {
                    setCollectedState(isSubscribed);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    public void setLikeState(boolean like, long count) {
        if (bottomBar != null) {
            bottomBar.setLikeState(like, count);
        }
    }

    public void setSubscribeState(boolean isSubscribed, boolean mSubscribeSaveMode) {
        if (bottomBar != null) {
            bottomBar.setSubscribeState(isSubscribed, mSubscribeSaveMode);
        }
    }

    public void setCollectListener(ReaderBottomBar.CollectListener listener) {
        if (bottomBar != null) {
            bottomBar.setCollectListener(listener);
        }
    }

    public void setLikeListener(ReaderBottomBar.LikeListener listener) {
        if (bottomBar != null) {
            bottomBar.setLikeListener(listener);
        }
    }

    public void setContentTouchListener(View.OnTouchListener listener) {
        ((View) contentView).setOnTouchListener(listener);
    }

    public void setTouchCancelListener(FlingInterceptor listener) {
        touchCancelListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new finger-down stops a running fling so the page stays under the finger.
                if (getScrollState() == SCROLL_STATE_SETTLING) {
                    stopScroll();
                }
                // Raw screen Y is used so the value is not affected by this view's own scrolling
                // or by offsets a nested parent applies.
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    intercept = true;
                    break;
                }
                //static的竖向滑动事件不交给parent处理，此处不用加nested方向的满足。
                if (Math.abs(mLastY - event.getRawY()) > mTouchSlop) {
                    // Once vertical movement exceeds the touch slop, the parent is told not to
                    // intercept and this view takes the gesture. mLastY is not updated here, so
                    // the first move in onTouchEvent carries the whole distance since the down
                    // event.
                    ViewParent parent = getParent();
                    parent.requestDisallowInterceptTouchEvent(true);
                    intercept = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
            default:
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consume = false;
        // A copy is processed because offsetLocation alters it before it is fed to the velocity
        // tracker; the copy is recycled before returning.
        MotionEvent event = MotionEvent.obtain(ev);
        int action = MotionEventCompat.getActionMasked(event);
        float rawY = event.getRawY();
        int dragY = 0;
        int scrolledByMyself;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event is what lets this view receive the rest of the gesture.
                consume = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (getScrollState() == SCROLL_STATE_SETTLING) {
                    stopScroll();
                }

                if (null == mVelocityTracker) {
                    // The tracker is created on the first move, so a tap before any drag has no
                    // tracker and starts no fling.
                    mVelocityTracker = VelocityTracker.obtain();
                }
                if (!isDragging) {
                    isDragging = true;
                }
                // Positive when the finger moves up, which matches scrollByDelta's forward
                // direction.
                int dy = (int) (mLastY - rawY);
                mLastY = rawY;

                if (!nestedScrollStarted) {
                    startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
                    nestedScrollStarted = true;
                }
                // The parent may take part of dy first, and only the remainder is scrolled here.
                // The event is shifted by how far the parent moved this view on screen.
                if (dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset, ViewCompat.TYPE_TOUCH)) {
                    dy -= mScrollConsumed[1];
                    event.offsetLocation(0, -mScrollOffset[1]);
                }

                mVelocityTracker.addMovement(event);
                scrolledByMyself = 0;
                if (dy != 0) {
                    dragY = scrollByDelta(dy, true);
                    // dragY is what the content and the container consumed, and the leftover is
                    // offered to the parent as unconsumed distance. Example: dy 50 with only 30
                    // left to scroll gives dragY 30 and 20 unconsumed.
                    scrolledByMyself = dy - dragY;
                }
                consume = true;

                if (scrolledByMyself != 0) {
                    dispatchNestedScroll(0, mScrollConsumed[1] + dragY,
                            0, scrolledByMyself,
                            mScrollOffset, ViewCompat.TYPE_TOUCH);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                stopNestedScroll(ViewCompat.TYPE_TOUCH);
                nestedScrollStarted = false;
                if (mVelocityTracker != null) {
                    // Velocity is in pixels per second and positive for downward finger motion, so
                    // it is negated to match the scroll direction before the fling starts.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float yVelocity = mVelocityTracker.getYVelocity();
                    // A FlingInterceptor can cancel the fling based on the release velocity.
                    boolean flingCanceled = touchCancelListener != null && touchCancelListener.shouldSkipFling(yVelocity);
                    if (!flingCanceled) {
                        startFling((int) -yVelocity);
                    }
                    mVelocityTracker.clear();
                }
                isDragging = false;
                consume = true;
                break;
            default:
                break;
        }
        event.recycle();
        return consume;
    }

    private void stopScroll() {
        flingRunnable.stop();
    }

    public void scrollToProgress(int progress) {
        // Uses the same total as reportScrollProgress: bar height plus the content's max scroll.
        // Example: progress 5000 over a total of 6000 gives px 3000. pushReport is false, so
        // restoring sends no report and leaves lastReportedPx as it was.
        int total = getResources().getDimensionPixelSize(R.dimen.reader_bottom_bar_height) + contentView.getMaxScroll();
        int px = (int) ((progress / 10000.0f) * total);
        scrollByDelta(px, false);
        LogUtils.d(TAG, "scrollByProgress " +
                " [progress]" + progress +
                "  [px]" + px +
                "  [total]" + total
        );
    }

    /**
     * Consumes dy in a fixed order (positive is forward, negative is back) and returns the amount
     * actually consumed, with the same sign. Forward, the content view takes up to canScrollUp(),
     * then the container scrolls up to scrollLimit. Back, the container first returns toward
     * scrollY 0, then the content view takes up to canScrollDown(). Example: dy 250, with 100 left
     * in the content, scrollY 0 and scrollLimit 400, moves the content 100 and the container 150,
     * and returns 250.
     */
    private int scrollByDelta(int dy, boolean pushReport) {
        int scrolledByMyself = 0;
        if (dy > 0) {
            //向上
            int left = contentView.canScrollUp();
            if (left > 0) {
                int consume = Math.min(left, dy);
                contentView.scrollBy(consume);
                dy -= consume;
                scrolledByMyself += consume;
            }
            if (dy > 0 && getScrollY() < scrollLimit) {
                int spare = scrollLimit - getScrollY();
                int delta = Math.min(spare, dy);
                scrollBy(0, delta);
                scrolledByMyself += delta;

                // While the container offset is past the point where the comment area begins, each
                // forward step calls readerEventListener.onContentClicked if the comment view is
                // visible.
                if (getScrollY() > scrollLimit - commentHeight) {
                    if (commentView != null && commentView.getVisibility() == View.VISIBLE) {
                        if (readerEventListener != null) {
                            readerEventListener.onContentClicked();
                        }
                    }
                }

                dy -= delta;
            }
        } else {
            if (getScrollY() > 0) {
                int consume = Math.max(-getScrollY(), dy);
                scrollBy(0, consume);
                dy -= consume;
                scrolledByMyself += consume;
            }

            int up = contentView.canScrollDown();
            if (up > 0) {
                int consume = Math.max(-(contentView.canScrollDown()), dy);
                try {
                    contentView.scrollBy(consume);
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                }
                scrolledByMyself += consume;
            }
        }
        if (pushReport) {
            // The reported position adds the content view's scroll to the container's own offset,
            // measured against the content's max scroll.
            reportScrollProgress(Math.abs(contentView.getCurrentScroll()) + Math.abs(getScrollY()), contentView.getMaxScroll());
        }
        return scrolledByMyself;
    }

    private void startFling(int vy) {

        if (mScroller == null) {
            mScroller = new OverScroller(getContext());
        }
        // The scroller starts at 0 with no bounds. The runnable turns each change in its position
        // into a delta, so the real limits come from scrollByDelta.
        mScroller.fling(0, 0, 0, vy, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        setScrollState(SCROLL_STATE_SETTLING);
        flingRunnable.reset();
        // Posting on animation runs one fling step per display frame.
        ViewCompat.postOnAnimation(this, flingRunnable);
    }

    class FlingRunnable implements Runnable {
        /**
         * Scroller position of the previous frame; reset() zeroes it for each new fling because
         * the scroller restarts at 0.
         */
        private int mLastY = 0;

        public void reset() {
            mLastY = 0;
        }

        @Override
        public void run() {
            // stop() or a new chapter load sets the state to idle, which ends the loop at the next
            // frame.
            if (getScrollState() == SCROLL_STATE_IDLE) {
                return;
            }
            if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
                setScrollState(SCROLL_STATE_IDLE);
                return;
            }
            int y = mScroller.getCurrY();
            int dy = y - mLastY;
            mLastY = y;
            if (dy != 0) {
                scrollByDelta(dy, true);
            }
            ViewCompat.postOnAnimation(ReaderContentContainer.this, this);
        }

        public void stop() {
            // Removing the pending callback and aborting the scroller together ensure that no
            // further frame scrolls the page.
            removeCallbacks(this);
            if (mScroller != null && !mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private synchronized void setScrollState(int state) {
        mScrollState = state;
    }

    private synchronized int getScrollState() {
        return mScrollState;
    }

    @Override
    public void onReload() {
        LogUtils.d(TAG, "onReload");

        ((View) contentView).setVisibility(INVISIBLE);
        // The content stays invisible while the same chapter is re-rendered at the last reported
        // position. It is shown again whether or not rendering succeeds.
        loadChapter(chapterId, bookId, progress, (success, msg) -> {
            ((View) contentView).setVisibility(VISIBLE);
        });
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return mChildHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        mChildHelper.stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return mChildHelper.hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow, int type) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow, int type) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    public void setCommentCallback(FlatComicCommentView.IFaceCallback callback) {
        if (null != callback&&null!=commentView)
            commentView.setIFaceCallback(callback);
    }

    public void pauseCommentView() {
        if (null != commentView) {
            commentView.onPause();
        }
    }

    public void resumeCommentView() {
        if (null != commentView) {
            commentView.onResume();
        }
    }
    public void setCommentInfo(String commentPageInfo,String eventParam){
        if (null != commentView) {
            commentView.setCommentInfo(commentPageInfo,eventParam);
        }
    }
    public void onDestroy() {
        commentView.onDestroy();
        if (flingRunnable != null) {
            // Stops any running fling so that no fling frame keeps scrolling after the comment
            // view is destroyed.
            flingRunnable.stop();
        }
    }
    public interface FlingInterceptor {
        /**
         * Receives the vertical release velocity in pixels per second; returning true skips the
         * fling.
         */
        boolean shouldSkipFling(float velocity);
    }
}
