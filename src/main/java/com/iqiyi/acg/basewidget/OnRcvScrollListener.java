/*
 * Watches a RecyclerView's scrolling and drives four overridable hooks: loading more near the end,
 * showing or hiding controls by scroll direction, and reporting a running scroll offset. Each
 * onScrolled call first works out the layout manager type. It then records the first and last
 * visible positions and passes the first position and dy to the show/hide logic. Last, it adds dx
 * and dy to the running offsets. onScrollStateChanged reads the last visible position saved by the
 * most recent onScrolled, so load-more decisions use the layout as of the previous scroll event.
 * Subclasses override the empty protected hooks.
 */
package com.iqiyi.acg.basewidget;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class OnRcvScrollListener extends RecyclerView.OnScrollListener{
    private boolean controlsVisible = true;
    /**
     * Pixels scrolled in the direction that would flip the controls; it is reset to 0 on each
     * toggle.
     */
    private int scrollDistance = 0;
    /**
     * Span-sized buffer for staggered grids, allocated on first use and reused afterwards.
     */
    private int[] lastPositions;
    /**
     * scrollX and scrollY are sums of the deltas clamped at 0, not positions read from the view.
     */
    private int scrollY = 0;
    private int scrollX = 0;
    private int lastVisiblePosition;
    /**
     * How many items before the end load-more fires; 0 means it fires only when the final item is
     * visible.
     */
    private int preloadOffset = 0;

    public OnRcvScrollListener() {
    }

    public OnRcvScrollListener(int preloadOffset) {
        this.preloadOffset = preloadOffset;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int nowDataCount = totalItemCount - 1;
        // For example, with 20 items and preloadOffset 3, nowDataCount is 19 and preLoadIndex is
        // 16, so load-more fires once item 16 or later is the last visible one. With preloadOffset
        // 25 the index would be -6, so it falls back to 19.
        int preLoadIndex = nowDataCount - preloadOffset;
        if(preLoadIndex < 0){
            preLoadIndex = nowDataCount;
        }
        // load more once scrolling stops within preloadOffset items of the end
        if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                && lastVisiblePosition >= preLoadIndex) {
            // This does not depend on whether the controls are shown or hidden.
            onLoadMore();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        int layoutManagerType = getLayoutManagerType(layoutManager);
        // The argument 0 is the result kept if no case matches; the call also sets
        // lastVisiblePosition for onScrollStateChanged.
        handleScrollDirection(updateVisiblePositions(layoutManagerType, layoutManager, 0), dy);
        scrollX += dx;
        scrollY += dy;
        // Clamping at 0 means scrolling back past the start never reports a negative offset.
        if(scrollX < 0){
            scrollX = 0;
        }
        if(scrollY < 0){
            scrollY = 0;
        }
        onScrollOffsetChanged(scrollX, scrollY);
    }

    private int updateVisiblePositions(int layoutManagerType, RecyclerView.LayoutManager layoutManager, int firstVisibleItem){
        switch (layoutManagerType){
            case 0:
                lastVisiblePosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
                firstVisibleItem = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
                break;
            case 1:
                lastVisiblePosition = ((GridLayoutManager)layoutManager).findLastVisibleItemPosition();
                firstVisibleItem = ((GridLayoutManager)layoutManager).findFirstVisibleItemPosition();
                break;
            case 2:
                StaggeredGridLayoutManager staggeredGridLayoutManager = ((StaggeredGridLayoutManager)layoutManager);
                if(lastPositions == null){
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                // findLastVisibleItemPositions fills one entry per span; the largest of them is
                // the last visible item.
                lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                lastVisiblePosition = findMaxPosition(lastPositions);
                // This overwrites lastPositions, so lastVisiblePosition must be taken first.
                // Staggered grids use first completely visible items, and the min over spans,
                // ignoring spans that report no position.
                staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(lastPositions);
                firstVisibleItem = findMinPosition(lastPositions);
                break;
        }

        return firstVisibleItem;
    }

    // shows the controls at the top of the list, otherwise toggles them once
    // the scroll in one direction exceeds 20 pixels
    private void handleScrollDirection(int firstVisibleItem, int dy){
        // At the very top the controls are forced visible whatever distance has built up;
        // scrollDistance is not reset here. For staggered grids firstVisibleItem can be
        // NO_POSITION (-1), which skips this branch.
        if (firstVisibleItem == 0) {
            if (!controlsVisible) {
                onControlsShown();
                controlsVisible = true;
            }
        } else {
            // This check runs before the current dy is added. With visible controls and dy of 8
            // per event, the distance goes 8, 16, 24, and the controls hide only on the fourth
            // event.
            if (scrollDistance > 20 && controlsVisible) {
                onControlsHidden();
                controlsVisible = false;
                scrollDistance = 0;
            } else if (scrollDistance < -20 && !controlsVisible) {
                onControlsShown();
                controlsVisible = true;
                scrollDistance = 0;
            }
        }

        // Only motion against the current state counts: down while visible, up while hidden.
        // Motion the other way leaves the distance unchanged.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrollDistance += dy;
        }
    }

    /**
     * Grid is tested before Linear because GridLayoutManager extends LinearLayoutManager; both
     * types then use the same find calls.
     */
    private int getLayoutManagerType(RecyclerView.LayoutManager layoutManager){
        int layoutManagerType;

        if (layoutManager instanceof GridLayoutManager) {
            layoutManagerType = 1;
        } else if (layoutManager instanceof LinearLayoutManager) {
            layoutManagerType = 0;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            layoutManagerType = 2;
        } else {
            throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");

        }
        return layoutManagerType;
    }

    /**
     * Starts from positions[0], so the array must hold at least one span.
     */
    private int findMaxPosition(int[] positions){
        int max = positions[0];
        for(int i : positions){
            max = Math.max(max, i);
        }
        return max;
    }

    private int findMinPosition(int[] positions){
        int min = RecyclerView.NO_POSITION;
        for(int i : positions){
            if(i != RecyclerView.NO_POSITION && (min == RecyclerView.NO_POSITION || i < min)){
                min = i;
            }
        }
        return min;
    }

    /**
     * Called from onScrollStateChanged on every idle stop within range; nothing here prevents
     * repeat calls while a load is pending.
     */
    protected void onLoadMore(){

    }

    /**
     * onControlsShown and onControlsHidden fire only when controlsVisible actually changes.
     */
    protected void onControlsShown(){

    }

    protected void onControlsHidden(){

    }

    /**
     * Receives the clamped running offsets after every onScrolled.
     */
    protected void onScrollOffsetChanged(int offsetX, int offsetY){

    }
}
