/*
 * Applies a computed size and equal left/right and top/bottom margins to a view's layout params,
 * centres the view in a RelativeLayout or FrameLayout parent, and logs the result.
 */
package com.iqiyi.video.qyplayersdk.core.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

public class SurfaceLayoutHelper {
    public static void setSurfaceLayoutParams(View surfaceView, ViewGroup.LayoutParams layoutParams,
            int viewWidth, int viewHeight, int marginLeft, int marginTop) {
        layoutParams.height = viewHeight;
        layoutParams.width = viewWidth;
        // For a RelativeLayout, the top-alignment rule that a top-anchored layout may have added
        // is removed so that centring takes over; other layout param types get only the new size.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).setMargins(marginLeft, marginTop, marginLeft, marginTop);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).setMargins(marginLeft, marginTop, marginLeft, marginTop);
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        }
        surfaceView.setLayoutParams(layoutParams);
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE",
                "setSurfaceLayoutParams: height=", viewHeight, " width=", viewWidth,
                " marginLeft=", marginLeft, " margintTop=", marginTop);
    }
}
