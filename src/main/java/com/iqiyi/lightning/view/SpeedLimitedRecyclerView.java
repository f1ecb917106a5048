/*
 * Caps the vertical speed of flings: before a fling reaches RecyclerView, any vertical velocity
 * above 6000 in magnitude is repeatedly multiplied by velocityFactor (0.9 by default), while
 * horizontal velocity passes through unchanged.
 */
package com.iqiyi.lightning.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SpeedLimitedRecyclerView extends RecyclerView {
    private float velocityFactor = 0.9f;
    public SpeedLimitedRecyclerView(Context context) {
        super(context);
    }

    public SpeedLimitedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedLimitedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVelocityFactor(float velocityFactor) {
        this.velocityFactor = velocityFactor;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int clampedY = clampVelocity(velocityY);
        return super.fling(velocityX, clampedY);
    }

    private int clampVelocity(int velocity) {
        // Each step truncates to int: with factor 0.9, a velocity of 9000 becomes 8100, 7290,
        // 6561, and then 5904, where the loop stops.
        while (Math.abs(velocity) > 6000) {
            velocity *= velocityFactor;
        }
        return velocity;
    }
}
