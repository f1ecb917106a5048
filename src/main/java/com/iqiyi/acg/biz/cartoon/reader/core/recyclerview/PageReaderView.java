/*
 * A vertical RecyclerView for reading pages that tracks which item spans the vertical middle of
 * the screen and reports it to a PageChangeListener. Every scroll step recomputes that item. A
 * change calls onPageSelected at once and sets a pending flag. The flag is cleared, and
 * onPageSettled called, when scrolling goes idle or after setPageIndex jumps. Flings that cannot
 * scroll further report onReachTop or onReachBottom, and touches go to a GestureDetector built by
 * setReadControlListener.
 */
package com.iqiyi.acg.biz.cartoon.reader.core.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.reader.PageChangeListener;
import com.iqiyi.acg.biz.cartoon.reader.ScreenMetrics;
import com.iqiyi.acg.biz.cartoon.reader.core.ReadControlGestureListener;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
public class PageReaderView extends RecyclerView {
    private static final String TAG = "Reader/" + PageReaderView.class.getSimpleName();

    /**
     * The listener instances are kept as fields so that removeListener can detach the same objects
     * that setListener attached.
     */
    private MyOnScrollListener scrollListener = new MyOnScrollListener();
    private MyOnFlingListener flingListener = new MyOnFlingListener();
    private TouchListener touchListener = new TouchListener();

    private PageChangeListener pageChangeListener;

    /**
     * Holds the page that was current before the latest change; it is still -1 after the first
     * change, because mCurrentPageIndex starts at -1.
     */
    private int lastPageIndex = -1;
    /**
     * -1 means no page is current; setPageIndex resets it to -1 so that any position counts as a
     * change.
     */
    private int mCurrentPageIndex = -1;
    private boolean pendingPageChange; //pendingPageChange表示是否要派发页面切换给外层

    private GestureDetector mGestureDetector;

    public PageReaderView(Context context) {
        super(context);
    }

    public PageReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Each call builds a new detector. The touch listener uses it without a null check, so this
     * has to be called before touches arrive once setListener has run.
     */
    public void setReadControlListener(ReadControlGestureListener.ReadControlListener listener) {
        mGestureDetector = new GestureDetector(getContext(), new ReadControlGestureListener(listener));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Listeners are detached before the layout manager is replaced and attached again afterwards,
     * so the swap happens while none of them is registered.
     */
    public void resetReader() {
        removeListener();
        // updateCurrentPage casts the layout manager to LinearLayoutManager, so this vertical
        // manager is what the rest of the class expects.
        setLayoutManager(new ExtraSpaceLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setListener();
    }

    /**
     * The scroll listener is added to a list, so callers detach it with removeListener before
     * calling this again, as resetReader does.
     */
    public void setListener() {
        setOnFlingListener(flingListener);
        addOnScrollListener(scrollListener);

        setOnTouchListener(touchListener);
    }

    public void removeListener() {
        setOnFlingListener(null);
        removeOnScrollListener(scrollListener);
        setOnTouchListener(null);
    }

    /**
     * 页脚
     */
    private View getFootView() {
        ImageView mImageView = new ImageView(getContext());
        mImageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setImageResource(R.drawable.reader_finish_bar_lanscape);
        mImageView.setBackgroundColor(getResources().getColor(R.color.name_text_color));

        return mImageView;
    }

    /**
     * Picks the first visible child whose top is above half the screen height and whose bottom is
     * below it. With screenHeight 1920 the line is 960, so a child spanning 500 to 1500 wins. If
     * one child ends exactly at 960 and the next starts there, neither passes the strict test, and
     * the current page stays as it was on that pass.
     */
    private void updateCurrentPage() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            View v = layoutManager.findViewByPosition(i);
            if (v == null) {
                continue;
            }
            int screenCenterY = ScreenMetrics.screenHeight / 2;
            if (v.getTop() < screenCenterY && v.getBottom() > screenCenterY) {
                setCurrentPage(i);
                break;
            }
        }
    }

    /**
     * 到达滑动边界了，外部进行处理
     */
    private void checkEdgeOnFling(final int velocityY) {
        if (pageChangeListener != null) {
            if (velocityY < 0) {
                if (!canScrollVertically(-1)) {
                    pageChangeListener.onReachTop();
                    return;
                }
            } else if (velocityY > 0) {
                if (!canScrollVertically(1)) {
                    pageChangeListener.onReachBottom();
                    return;
                }
            }
        }
    }

    public void setPageIndex(int position) {
        LogUtils.log(TAG, "setPageIndex() position=" + position);
        removeOnScrollListener(scrollListener);
        scrollToPosition(position);
        // Clearing the index forces setCurrentPage to treat position as new, so onPageSelected and
        // then onPageSettled fire even when position equals the current page.
        mCurrentPageIndex = -1;
        setCurrentPage(position);
        dispatchPageChanged();
        addOnScrollListener(scrollListener);
    }

    /**
     * Repeating the same index does nothing. A new index records the previous one, marks a settle
     * event as pending and calls onPageSelected straight away.
     */
    public void setCurrentPage(int newPageIndex) {
        if (mCurrentPageIndex != newPageIndex) {
            lastPageIndex = mCurrentPageIndex;
            pendingPageChange = true;
            mCurrentPageIndex = newPageIndex;
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(newPageIndex);
            }
        }
    }

    /**
     * Calls onPageSettled at most once for each pending change, however many times scrolling goes
     * idle.
     */
    public void dispatchPageChanged() {
        if (pendingPageChange) {
            pendingPageChange = false;
            if (pageChangeListener != null) {
                pageChangeListener.onPageSettled();
            }
        }
    }

    public int getLastPageIndex() {
        return lastPageIndex;
    }

    public class MyOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            LogUtils.log(TAG, "onScrollStateChanged() newState=" + newState);
            if (newState == SCROLL_STATE_IDLE) {
                dispatchPageChanged();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateCurrentPage();
        }
    }

    public class MyOnFlingListener extends OnFlingListener {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            checkEdgeOnFling(velocityY);
            // Returning false leaves the fling to RecyclerView's own scrolling, so this listener
            // only observes it.
            return false;
        }
    }

    /**
     * 额外布局空间为半个屏幕高度
     */
    private class ExtraSpaceLayoutManager extends LinearLayoutManager {
        private int mExtra = 0;

        public ExtraSpaceLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        /**
         * The extra layout space is half the screen height, for example 960 px for a 1920 px
         * screen. It is computed on the first layout pass and cached for the life of this manager,
         * and resetReader creates a new manager.
         */
        @Override
        protected int getExtraLayoutSpace(State state) {
            if (mExtra == 0) {
                mExtra = ScreenMetrics.screenHeight / 2;
            }
            return mExtra;
        }
    }

    private Point touchOffset = new Point();
    private ValueAnimator mAnimator = null;
    int pendingOffset = 0;

    public class TouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {  //down的时候，对x、y做初始化
                touchOffset.x = 0;
                touchOffset.y = 0;
            }
            // The detector's result decides whether the touch is consumed.
            return mGestureDetector.onTouchEvent(event);
        }
    }
}
