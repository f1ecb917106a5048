package com.velreren.zt.live.widgets.ptr.internal;

/**
 * Where the content of a pull layout stands: above 0 it is pulled down (refresh), below 0 pulled
 * up (load more). A finger's move is taken at 1/1.7 of its distance.
 */
public class PtrIndicator {
    private static final float RESISTANCE = 1.7f;

    private boolean underTouch = false;
    private int lastTouchY;
    private float offsetY;
    private int currentPos = 0;
    private int lastPos = 0;
    private int offsetDelta = 0;
    private int refreshOffset = 0;
    private int loadMoreOffset = 0;
    private int mode = 0;

    public void onPressDown(int y) {
        underTouch = true;
        lastTouchY = y;
        offsetY = 0;
    }

    public void onMove(int y) {
        offsetY = (y - lastTouchY) / RESISTANCE;
        lastTouchY = y;
    }

    public void onRelease() {
        underTouch = false;
    }

    public boolean isUnderTouch() {
        return underTouch;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int pos) {
        lastPos = currentPos;
        currentPos = pos;
    }

    public int getOffset() {
        return currentPos;
    }

    public void setMoveDelta(int delta) {
        offsetDelta = delta;
    }

    public int getOffsetDelta() {
        return offsetDelta;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isInStartPosition() {
        return currentPos == 0;
    }

    public boolean hasLeftStartPosition() {
        return currentPos != 0;
    }

    public boolean hasJustLeftStartPosition() {
        return lastPos == 0 && currentPos != 0;
    }

    public boolean isPullingDown() {
        return currentPos > 0;
    }

    public boolean isPullingUp() {
        return currentPos < 0;
    }

    public boolean isLastPullingUp() {
        return lastPos < 0;
    }

    public void setOffsetToRefresh(int offset) {
        refreshOffset = offset;
    }

    public void setRefreshViewHeight(int height) {
        refreshOffset = height;
    }

    public void setHeaderHeight(int height) {
        refreshOffset = height;
    }

    public int getRefreshOffset() {
        return refreshOffset;
    }

    public void setLoadViewHeight(int height) {
        loadMoreOffset = height;
    }

    public int getLoadMoreOffset() {
        return loadMoreOffset;
    }

    public int getMaxLoadOffset() {
        return loadMoreOffset;
    }

    public boolean isOverRefreshOffset() {
        return currentPos >= refreshOffset;
    }

    public boolean isOverLoadMoreOffset() {
        return -currentPos >= loadMoreOffset;
    }

    public boolean isLoadPositionReached() {
        return currentPos < 0 && -currentPos >= loadMoreOffset;
    }

    /** The last move passed through or onto the refresh offset, either way. */
    public boolean crossedRefreshLine() {
        return lastPos != currentPos && Math.min(lastPos, currentPos) <= refreshOffset
                && refreshOffset <= Math.max(lastPos, currentPos);
    }

    /** The last move passed through or onto the load more offset, either way. */
    public boolean crossedLoadMoreLine() {
        return lastPos != currentPos && Math.min(lastPos, currentPos) <= -loadMoreOffset
                && -loadMoreOffset <= Math.max(lastPos, currentPos);
    }

    public boolean isAlreadyAt(int target) {
        return currentPos == target;
    }
}
