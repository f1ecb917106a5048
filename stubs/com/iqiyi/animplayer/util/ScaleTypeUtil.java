/*
 * Stand-in for a type of the animation player library (the maker's alpha-video player; no registry
 * serves it): how the video's picture fills the view: stretched (FIT_XY), whole inside it
 * (FIT_CENTER) or covering it (CENTER_CROP), centred.
 */
package com.iqiyi.animplayer.util;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class ScaleTypeUtil {
    public enum ScaleType {
        FIT_XY, FIT_CENTER, CENTER_CROP
    }

    /** The library's other scale setting; no caller here names one. */
    public enum ScaleMode {
    }

    public ScaleType scaleType = ScaleType.FIT_XY;
    public ScaleMode scaleMode;
    public int layoutWidth;
    public int layoutHeight;
    public int videoWidth;
    public int videoHeight;
    private final int[] realSize = new int[2];

    public int[] getRealSize() {
        return realSize;
    }

    public FrameLayout.LayoutParams getLayoutParams(View view) {
        int width = layoutWidth;
        int height = layoutHeight;
        if (scaleType != ScaleType.FIT_XY && layoutWidth > 0 && layoutHeight > 0 && videoWidth > 0 && videoHeight > 0) {
            float layoutRatio = (float) layoutWidth / layoutHeight;
            float videoRatio = (float) videoWidth / videoHeight;
            boolean fitWidth = scaleType == ScaleType.FIT_CENTER ? videoRatio > layoutRatio : videoRatio < layoutRatio;
            if (fitWidth) {
                height = (int) (layoutWidth / videoRatio);
            } else {
                width = (int) (layoutHeight * videoRatio);
            }
        }
        realSize[0] = width;
        realSize[1] = height;
        if (width <= 0 || height <= 0) {
            return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }
        return new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
    }
}
