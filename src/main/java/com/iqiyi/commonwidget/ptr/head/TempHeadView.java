/*
 * Pull-to-refresh header that turns the indicator's vertical offset into a 0-to-1 pull ratio and
 * passes it, along with reset events, to one optional listener set through
 * setOnRefreshStatusChangeLister.
 */
package com.iqiyi.commonwidget.ptr.head;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.basefinance.widget.ptr.header.HeaderView;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

/**
 * 下拉刷新头部，把下拉进度和重置事件通知给监听器。
 */
public class TempHeadView extends HeaderView {

    private RefreshStatusListener statusListener;

    public TempHeadView(Context context) {
        super(context);
    }

    public TempHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TempHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onUIPositionChanged(boolean isInTouching, PtrAbstractLayout.PtrStatus status) {
        super.onUIPositionChanged(isInTouching, status);
        float currentPos = 0;

        // Without an indicator the position stays 0, so the listener is told 0.
        if (mPtrIndicator != null) {
            currentPos = mPtrIndicator.getCurrentPosY();
        }

        if (statusListener != null) {
            // The ratio is offset over header height, capped at 1: with mOriginHeight 200, an
            // offset of 100 gives 0.5 and an offset of 300 gives 1.
            if (currentPos <= mOriginHeight) {
                statusListener.onPositionChanged(currentPos / mOriginHeight);
            } else {
                statusListener.onPositionChanged(1f);
            }
        }

    }

    @Override
    public void onReset() {
        // A reset only reaches the listener when one is set.
        if (statusListener != null) {
            statusListener.onRefreshReset();
        }
    }

    public void setPullEnabled(boolean isPullEnabled) {

    }

    /**
     * Replaces any earlier listener; passing null stops both callbacks.
     */
    public void setOnRefreshStatusChangeLister(RefreshStatusListener lister) {
        statusListener = lister;
    }

    public interface RefreshStatusListener {

        void onPositionChanged(float positionRate);

        void onRefreshReset();
    }
}
