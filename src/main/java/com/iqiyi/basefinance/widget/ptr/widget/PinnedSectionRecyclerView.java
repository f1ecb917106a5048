/*
 * Extends RecyclerView so that a PinnedShadowHelper, built with this view as both of its
 * arguments, can read the list through the PinnedSectionHost methods and be driven by the view's
 * own events. The helper is told about scrolls, full data-set changes, adapter swaps, state
 * restore, layout, drawing and invalidation, in most cases after RecyclerView's own handling.
 * Touch events are the exception and go to the helper first. Every constructor assigns the helper
 * before initView, which registers the scroll listener and calls the helper's initView. Apart from
 * the helper, onTouchEvent keeps the last touch y so that a downward drag at the top is released
 * to the parent.
 */
package com.iqiyi.basefinance.widget.ptr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.SectionIndexer;

import com.iqiyi.basefinance.widget.ptr.utils.RecyclerViewUtils2;
import com.iqiyi.basefinance.widget.ptr.helper.PinnedShadowHelper;
import com.iqiyi.basefinance.widget.ptr.internal.PinnedSectionAdapter;
import com.iqiyi.basefinance.widget.ptr.internal.PinnedSectionHost;

public class PinnedSectionRecyclerView extends RecyclerView implements PinnedSectionHost {

    /**
     * Only onChanged is overridden, so notifyDataSetChanged rebuilds the pinned shadow. Item range
     * notifications fall to AdapterDataObserver's empty defaults and leave the shadow as it is.
     */
    private final RecyclerView.AdapterDataObserver mDataSetObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            pinnedHelper.recreatePinnedShadow();
        }
    };

    /**
     * After every scroll, passes the helper the first visible adapter position and the visible
     * item count, both read through RecyclerViewUtils2.
     */
    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int firstVisibleItem = RecyclerViewUtils2.getFirstVisiblePosition(recyclerView);
            int visibleItemCount = RecyclerViewUtils2.getVisibleItemCount(recyclerView);
            pinnedHelper.onScrolled(firstVisibleItem, visibleItemCount);
        }
    };

    /**
     * Although final, it is assigned in the constructor body after super returns, so overrides
     * such as invalidate or onLayout that run during the RecyclerView constructor see null; those
     * overrides check for it.
     */
    private final PinnedShadowHelper pinnedHelper;

    public PinnedSectionRecyclerView(Context context) {
        super(context);
        this.pinnedHelper = new PinnedShadowHelper(this, this);
        initView();
    }

    public PinnedSectionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pinnedHelper = new PinnedShadowHelper(this, this);
        initView();
    }

    public PinnedSectionRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.pinnedHelper = new PinnedShadowHelper(this, this);
        initView();
    }

    /**
     * pinnedHelper must already be assigned, since both steps use it.
     */
    private void initView() {
        addOnScrollListener(mOnScrollListener);
        pinnedHelper.initView();
    }

    @Nullable
    @Override
    public View getListChildAt(int pos) {
        return getLayoutManager() != null ? getLayoutManager().getChildAt(pos) : null;
    }

    @Override
    public int getItemCount() {
        Adapter adapter = getAdapter();
        return adapter != null ? adapter.getItemCount() : 0;
    }

    @Override
    public int getListPaddingTop() {
        return getPaddingTop();
    }

    @Override
    public int getListPaddingLeft() {
        return getPaddingLeft();
    }

    @Override
    public int getListPaddingRight() {
        return getPaddingRight();
    }

    @Override
    public int getListPaddingBottom() {
        return getPaddingBottom();
    }

    /**
     * Returns 0 when there is no adapter, the same value as the adapter's default view type.
     */
    @Override
    public int getItemViewType(int pos) {
        Adapter adapter = getAdapter();
        return adapter != null ? adapter.getItemViewType(pos) : 0;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        Adapter adapter = getAdapter();
        return adapter instanceof PinnedSectionAdapter &&
                ((PinnedSectionAdapter) adapter).isItemTypePinned(viewType);
    }

    @Override
    public boolean isAdapterHasPinned() {
        Adapter adapter = getAdapter();
        return adapter instanceof PinnedSectionAdapter &&
                ((PinnedSectionAdapter) adapter).hasPinnedItem();
    }

    @Nullable
    @Override
    public SectionIndexer getSectionIndexer() {
        Adapter adapter = getAdapter();
        return adapter instanceof SectionIndexer ? (SectionIndexer) getAdapter() : null;
    }

    @Override
    public int getFirstVisiblePosition() {
        return RecyclerViewUtils2.getFirstVisiblePosition(this);
    }

    @Override
    public int getLastVisiblePosition() {
        return RecyclerViewUtils2.getLastVisiblePosition(this);
    }


    @Nullable
    @Override
    public View createViewAt(int pos, View recycleView) {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            ViewHolder viewHolder = adapter.createViewHolder(this, adapter.getItemViewType(pos));
            if (viewHolder != null) {
                adapter.bindViewHolder(viewHolder, pos);
                return viewHolder.itemView;
            }
        }
        return null;
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        ViewGroup.LayoutParams lp = super.generateDefaultLayoutParams();
        if (getLayoutManager() instanceof LinearLayoutManager) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return lp;
    }

    @Override
    public long getItemId(int pos) {
        Adapter adapter = getAdapter();
        return adapter != null ? adapter.getItemId(pos) : 0;
    }

    @Override
    public void superDispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean performPinnedItemClick(View pinnedChild, int itemPosition, long itemId) {
        return pinnedChild != null && pinnedChild.performClick();
    }

    @Override
    public boolean adapterNull() {
        return getAdapter() == null || getItemCount() == 0;
    }

    // 状态保存、恢复
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Posted so the shadow is rebuilt on a later pass of the message loop rather than inside
        // the restore call.
        post(new Runnable() {
            @Override
            public void run() {
                // 延后到下一次消息循环再重建置顶视图
                if (pinnedHelper != null) {
                    pinnedHelper.recreatePinnedShadow();
                }
            }
        });
    }

    // 设置Adapter修改等
    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(mDataSetObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataSetObserver);
        }
        if (oldAdapter != adapter && pinnedHelper != null) {
            pinnedHelper.destroyPinnedShadow();
        }
        super.setAdapter(adapter);
    }

    // View的layout、显示、刷新等
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHelper != null) {
            pinnedHelper.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHelper != null) {
            pinnedHelper.dispatchDraw(canvas);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (pinnedHelper != null) {
            pinnedHelper.invalidate();
        }
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
        if (pinnedHelper != null) {
            pinnedHelper.postInvalidate();
        }
    }

    // Touch事件的传递(注意先于super.dispatchTouchEvent执行，给pinnedHelper拦截事件的机会)
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees each event first; when it returns true, RecyclerView's own dispatch
        // never runs, so an event the helper consumed is not handled by the list as well.
        final boolean handled = (pinnedHelper != null) &&
                pinnedHelper.dispatchTouchEvent(ev);
        return handled || super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float nowY = event.getY();
                boolean canScrollUp = false;
                LayoutManager manager = getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    int firstVisiblePosition = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
                    if (firstVisiblePosition == 0 && nowY - mLastY > 0) {
                        canScrollUp = true;
                    }
                }
                // Updated before the early return as well, so the next MOVE measures from this
                // event.
                mLastY = nowY;
                if (canScrollUp) {
                    ViewParent parent = getParent();
                    if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
    private float mLastY;
}
