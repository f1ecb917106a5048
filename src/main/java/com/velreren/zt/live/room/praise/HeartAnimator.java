package com.velreren.zt.live.room.praise;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.zt.live.room.R;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * Floats one praise picture up its layout and away.
 */
public abstract class HeartAnimator {
    protected final Config config;

    public HeartAnimator(Config config) {
        this.config = config;
    }

    /**
     * Adds the picture to the parent, floats it for duration ms and removes it; width and height are
     * the picture's, scaled to the config's heart size.
     */
    public abstract void start(View child, ViewGroup parent, long duration, int width, int height);

    /** Where the hearts start (from the layout's bottom right), how far they sway and rise, their size. */
    public static class Config {
        public int initX;
        public int initY;
        public int xRand;
        public int animLength;
        public int heartWidth;
        public int heartHeight;

        public static Config fromTypedArray(TypedArray typedArray) {
            Config config = new Config();
            config.initX = typedArray.getDimensionPixelOffset(R.styleable.HeartLayout_heart_initX, DensityUtils.dpToPx(30f));
            config.initY = typedArray.getDimensionPixelOffset(R.styleable.HeartLayout_heart_initY, DensityUtils.dpToPx(20f));
            config.xRand = typedArray.getDimensionPixelOffset(R.styleable.HeartLayout_heart_xRand, DensityUtils.dpToPx(40f));
            config.animLength = typedArray.getDimensionPixelOffset(R.styleable.HeartLayout_heart_animLength, DensityUtils.dpToPx(200f));
            config.heartWidth = typedArray.getDimensionPixelOffset(R.styleable.HeartLayout_heart_width, DensityUtils.dpToPx(32f));
            config.heartHeight = typedArray.getDimensionPixelOffset(R.styleable.HeartLayout_heart_height, DensityUtils.dpToPx(32f));
            return config;
        }
    }
}
