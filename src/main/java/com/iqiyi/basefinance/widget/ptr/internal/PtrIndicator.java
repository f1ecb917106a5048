package com.iqiyi.basefinance.widget.ptr.internal;

/**
 * The pull state of a PtrAbstractLayout: where its content stands (current position, above 0 when
 * pulled down to refresh, below 0 when pulled up to load), where it stood before the last move,
 * the finger's last y and the lines at which a refresh or a load starts.
 */
public class PtrIndicator {
    private int mCurrentPos = 0;
    private int mLastPos = 0;
    private int mOffsetY = 0;
    private int mLastTouchY = -1;
    private boolean mIsUnderTouch = false;
    private int mOffsetToRefresh = 0;
    private int mOffsetToLoad = 0;
    private float mMaxPullOffset = 0;

    public void setIsUnderTouch() {
        mIsUnderTouch = true;
    }

    public void onRelease() {
        mIsUnderTouch = false;
    }

    public boolean isUnderTouch() {
        return mIsUnderTouch;
    }

    public void resetLastTouchY() {
        mLastTouchY = -1;
    }

    /** Keeps the first y of a gesture (or of a new finger); later moves go through calculateOffset. */
    public void recordLastTouchY(int y) {
        if (mLastTouchY == -1) {
            mLastTouchY = y;
        }
    }

    /** The move since the last y becomes the offset, and y the last y. */
    public void calculateOffset(int y) {
        mOffsetY = mLastTouchY == -1 ? 0 : y - mLastTouchY;
        mLastTouchY = y;
    }

    public int getOffsetY() {
        return mOffsetY;
    }

    public void setOffsetY(int offsetY) {
        mOffsetY = offsetY;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public void setCurrentPosY(int pos) {
        mLastPos = mCurrentPos;
        mCurrentPos = pos;
    }

    public int getOffsetToRefresh() {
        return mOffsetToRefresh;
    }

    public void setOffsetToRefresh(int offset) {
        mOffsetToRefresh = offset;
    }

    public int getOffsetToLoad() {
        return mOffsetToLoad;
    }

    public void setOffsetToLoad(int offset) {
        mOffsetToLoad = offset;
    }

    public void setMaxPullOffset(float maxPullOffset) {
        mMaxPullOffset = maxPullOffset;
    }

    public float getMaxPullOffset() {
        return mMaxPullOffset;
    }

    public boolean isInStartPosition() {
        return mCurrentPos == 0;
    }

    public boolean leftStartPosition() {
        return mCurrentPos != 0;
    }

    public boolean justLeftStartPosition() {
        return mLastPos == 0 && mCurrentPos != 0;
    }

    public boolean isPullingDown() {
        return mCurrentPos > 0;
    }

    public boolean isPullingUp() {
        return mCurrentPos < 0;
    }

    public boolean readyRefresh() {
        return mCurrentPos >= mOffsetToRefresh;
    }

    public boolean readyLoad() {
        return -mCurrentPos >= mOffsetToLoad;
    }

    /** The last move reached or crossed the refresh line, from either side. */
    public boolean justReadyRefresh() {
        return reachedLine(mOffsetToRefresh);
    }

    /** The last move reached or crossed the load line, from either side. */
    public boolean justReadyLoad() {
        return reachedLine(-mOffsetToLoad);
    }

    /** The last move came back from a pull up to the start position or beyond. */
    public boolean justBackFromLoad() {
        return mLastPos < 0 && mCurrentPos >= 0;
    }

    public boolean isAlreadyHere(int to) {
        return mCurrentPos == to;
    }

    public void reset() {
        mCurrentPos = 0;
        mLastPos = 0;
        mOffsetY = 0;
        mLastTouchY = -1;
        mIsUnderTouch = false;
    }

    private boolean reachedLine(int line) {
        if (mLastPos == mCurrentPos) {
            return false;
        }
        return mCurrentPos == line || (mLastPos < line) != (mCurrentPos < line);
    }
}
