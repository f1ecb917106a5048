package com.iqiyi.basefinance.widget.ptr.helper;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import com.iqiyi.basefinance.widget.ptr.internal.PinnedSectionHost;

/**
 * Keeps the section item (an item of a pinned view type) of the first visible item drawn at the
 * top of a list, as a shadow copy made by the host, pushed up by the next section as it arrives.
 * A tap on the shadow clicks it; a drag that starts on it scrolls the list.
 */
public class PinnedShadowHelper {
    private final View mListView;
    private final PinnedSectionHost mHost;
    private final int mTouchSlop;

    /** The shadow at the top, or null. */
    private View mPinnedView;
    private int mPinnedPosition = -1;
    private long mPinnedId;
    /** Negative while the next section pushes the shadow up. */
    private int mTranslateY;

    private View mTouchTarget;
    private MotionEvent mDownEvent;
    private float mDownX;
    private float mDownY;

    public PinnedShadowHelper(View listView, PinnedSectionHost host) {
        mListView = listView;
        mHost = host;
        mTouchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    public void initView() {
        mListView.setWillNotDraw(false);
    }

    public void onScrolled(int firstVisibleItem, int visibleItemCount) {
        if (mHost.adapterNull() || !mHost.isAdapterHasPinned() || visibleItemCount <= 0
                || firstVisibleItem < 0) {
            destroyPinnedShadow();
            return;
        }
        int sectionPosition = findCurrentSectionPosition(firstVisibleItem);
        if (sectionPosition < 0) {
            destroyPinnedShadow();
            return;
        }
        // The section item itself at the very top needs no shadow.
        View first = mHost.getListChildAt(0);
        if (sectionPosition == firstVisibleItem && first != null && first.getTop() >= mHost.getListPaddingTop()) {
            destroyPinnedShadow();
            return;
        }
        if (mPinnedView == null || mPinnedPosition != sectionPosition) {
            createPinnedShadow(sectionPosition);
        }
        if (mPinnedView == null) {
            return;
        }
        mTranslateY = 0;
        int next = findNextSectionPosition(sectionPosition + 1, firstVisibleItem + visibleItemCount);
        if (next >= 0) {
            View nextChild = mHost.getListChildAt(next - firstVisibleItem);
            if (nextChild != null) {
                int bottom = mHost.getListPaddingTop() + mPinnedView.getHeight();
                if (nextChild.getTop() < bottom) {
                    mTranslateY = nextChild.getTop() - bottom;
                }
            }
        }
        mListView.invalidate();
    }

    public void recreatePinnedShadow() {
        destroyPinnedShadow();
        int first = mHost.getFirstVisiblePosition();
        int last = mHost.getLastVisiblePosition();
        if (first >= 0 && last >= first) {
            onScrolled(first, last - first + 1);
        }
    }

    public void destroyPinnedShadow() {
        if (mPinnedView != null) {
            mPinnedView = null;
            mPinnedPosition = -1;
            mTranslateY = 0;
            clearTouchTarget();
            mListView.invalidate();
        }
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed && mPinnedView != null) {
            recreatePinnedShadow();
        }
    }

    public void dispatchDraw(Canvas canvas) {
        if (mPinnedView == null) {
            return;
        }
        int left = mHost.getListPaddingLeft();
        int top = mHost.getListPaddingTop();
        canvas.save();
        canvas.clipRect(left, top, left + mPinnedView.getWidth(), top + mPinnedView.getHeight() + mTranslateY);
        canvas.translate(left, top + mTranslateY);
        mPinnedView.draw(canvas);
        canvas.restore();
    }

    /** The shadow is not attached to the list, so the list's redraws repaint it afresh. */
    public void invalidate() {
        if (mPinnedView != null) {
            mPinnedView.invalidate();
        }
    }

    public void postInvalidate() {
        if (mPinnedView != null) {
            mPinnedView.postInvalidate();
        }
    }

    /** True when the event went to the shadow (or, as a drag off it, to the list already). */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN && mTouchTarget == null && mPinnedView != null
                && isInPinnedArea(x, y)) {
            mTouchTarget = mPinnedView;
            mDownX = x;
            mDownY = y;
            mDownEvent = MotionEvent.obtain(ev);
            return true;
        }
        if (mTouchTarget == null) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(y - mDownY) > mTouchSlop || Math.abs(x - mDownX) > mTouchSlop) {
                    // A drag: the list gets the gesture from its start.
                    mHost.superDispatchTouchEvent(mDownEvent);
                    mHost.superDispatchTouchEvent(ev);
                    clearTouchTarget();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isInPinnedArea(x, y)) {
                    mHost.performPinnedItemClick(mPinnedView, mPinnedPosition, mPinnedId);
                }
                clearTouchTarget();
                break;
            case MotionEvent.ACTION_CANCEL:
                clearTouchTarget();
                break;
            default:
                break;
        }
        return true;
    }

    private boolean isInPinnedArea(float x, float y) {
        int left = mHost.getListPaddingLeft();
        int top = mHost.getListPaddingTop() + mTranslateY;
        return mPinnedView != null && x >= left && x <= left + mPinnedView.getWidth()
                && y >= top && y <= top + mPinnedView.getHeight();
    }

    private void clearTouchTarget() {
        mTouchTarget = null;
        if (mDownEvent != null) {
            mDownEvent.recycle();
            mDownEvent = null;
        }
    }

    private void createPinnedShadow(int position) {
        View view = mHost.createViewAt(position, mPinnedView);
        if (view == null) {
            destroyPinnedShadow();
            return;
        }
        int width = mListView.getWidth() - mHost.getListPaddingLeft() - mHost.getListPaddingRight();
        if (width <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec;
        if (lp != null && lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        mPinnedView = view;
        mPinnedPosition = position;
        mPinnedId = mHost.getItemId(position);
        mTranslateY = 0;
    }

    private boolean isPinned(int position) {
        return position >= 0 && position < mHost.getItemCount()
                && mHost.isItemViewTypePinned(mHost.getItemViewType(position));
    }

    private int findCurrentSectionPosition(int fromPosition) {
        SectionIndexer indexer = mHost.getSectionIndexer();
        if (indexer != null) {
            int position = indexer.getPositionForSection(indexer.getSectionForPosition(fromPosition));
            if (isPinned(position)) {
                return position;
            }
        }
        for (int position = Math.min(fromPosition, mHost.getItemCount() - 1); position >= 0; position--) {
            if (isPinned(position)) {
                return position;
            }
        }
        return -1;
    }

    private int findNextSectionPosition(int fromPosition, int toPosition) {
        int end = Math.min(toPosition, mHost.getItemCount());
        for (int position = fromPosition; position < end; position++) {
            if (isPinned(position)) {
                return position;
            }
        }
        return -1;
    }
}
