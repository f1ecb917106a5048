/*
 * Mutable image descriptor with public fields that callers set directly. It holds the loaded
 * bitmap and its two cache flags, one of the four TYPE_ constants, an id or path, a loop count,
 * two split fractions, a duration and the padding.
 */
package com.velreren.danmaku.bullet;

import android.graphics.Bitmap;

import com.velreren.baselib.utils.ui.DensityUtils;

public class ImageDescription {

    public static final int TYPE_EMOTION = 0; // 表情
    public static final int TYPE_BACKGROUND = 1; // 背景
    public static final int TYPE_SPECIAL_ICON = 2; // 特殊图标
    public static final int TYPE_ICON = 3; // 图标

    public Bitmap bitmap;
    public boolean hasCached = false;
    public boolean hasBitmap = false;
    public int imageType;
    public int imageId;
    public String imagePath;
    public int loopCount = 0;

    public float spliteStart = 0.4f;
    public float spliteEnd = 0.6f;
    public float duration;
    /**
     * Default padding is 1dp top and bottom, converted with DensityUtils.dipToPx when each instance
     * is created. Left and right are zero.
     */
    public Padding padding = new Padding(0, DensityUtils.dipToPx(1.0f), 0, DensityUtils.dipToPx(1.0f));

    public static class Padding {
        public float leftPadding;
        public float topPadding;
        public float rightPadding;
        public float bottomPadding;

        public Padding(float leftPadding, float topPadding, float rightPadding, float bottomPadding) {
            this.leftPadding = leftPadding;
            this.topPadding = topPadding;
            this.rightPadding = rightPadding;
            this.bottomPadding = bottomPadding;
        }

        @Override
        public String toString() {
            return leftPadding + "_" + topPadding + "_" + rightPadding + "_" + bottomPadding;
        }
    }

}
