/*
 * Sets a computed size and margins on a surface container view. When the params belong to a
 * RelativeLayout or FrameLayout it also centres the view in its parent, then logs the values.
 */
package com.iqiyi.video.qyplayersdk.core.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * <p>
 * surface容器的 layoutParams 辅助工具
 *
 */
public class QYSurfaceTools {

    /**
     * 设置 layoutParams
     * @param v
     * @param lp
     * @param width
     * @param height
     * @param marginLeft
     * @param margintTop
     */
    public static void setSurfaceLayoutParams(View v, ViewGroup.LayoutParams lp, int width, int height, int marginLeft, int margintTop) {

        lp.height = height;
        lp.width = width;
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams op = (RelativeLayout.LayoutParams) lp;
            // Left and right both get marginLeft, and top and bottom both get margintTop, so the
            // offsets are symmetric; for example marginLeft 40 gives 40 on each side.
            op.setMargins(marginLeft, margintTop, marginLeft, margintTop);
            op.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams op = (FrameLayout.LayoutParams) lp;
            op.setMargins(marginLeft, margintTop, marginLeft, margintTop);
            op.gravity = Gravity.CENTER;
        }
        // Other LayoutParams types get only width and height; setting lp back on the view makes
        // Android lay it out again.
        v.setLayoutParams(lp);

        DebugLog.d("PLAY_SDK_CORE", "setSurfaceLayoutParams: height=", height,
                " width=", width, " marginLeft=", marginLeft, " margintTop=", margintTop);
    }
}
