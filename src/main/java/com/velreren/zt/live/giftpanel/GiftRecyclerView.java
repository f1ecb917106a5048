/*
 * A RecyclerView that applies adapter changes instantly and ignores fling until setCanFling(true).
 * Every item animation duration is zero and change animations are off. GiftPanelView turns fling
 * on only for the non-paged layout, so paged scrolling is left to its scroll helper.
 */
package com.velreren.zt.live.giftpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class GiftRecyclerView extends RecyclerView {
    private boolean canFling = false;

    public GiftRecyclerView(Context context) {
        super(new ContextThemeWrapper(context, 0));
        setupAnimator();
    }

    public GiftRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupAnimator();
    }

    public GiftRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAnimator();
    }

    private void setupAnimator() {
        getItemAnimator().setAddDuration(0);
        getItemAnimator().setChangeDuration(0);
        getItemAnimator().setMoveDuration(0);
        getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Returning false with no fling means lifting the finger adds no momentum.
        if (canFling) {
            return super.fling(velocityX, velocityY);
        }
        return false;
    }

    /**
     * 设置是否允许惯性滑动
     */
    public void setCanFling(boolean canFling) {
        this.canFling = canFling;
    }
}
