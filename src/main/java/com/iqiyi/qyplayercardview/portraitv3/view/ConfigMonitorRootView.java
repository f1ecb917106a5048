/*
 * Root LinearLayout that, on every configuration change it receives, closes the registered
 * PopupWindow if it is currently showing.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.content.Context;
import android.content.res.Configuration;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 一直监听Config变化、以便控制消失popupwindow
 */

public class ConfigMonitorRootView extends LinearLayout {
    private PopupWindow mPopupWindow;

    public ConfigMonitorRootView(Context context) {
        super(context);
    }

    public ConfigMonitorRootView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigMonitorRootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Supplies wrap-content LinearLayout parameters for children added to this root.
     */
    public LayoutParams getLinearLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.mPopupWindow = popupWindow;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A popup that was never registered, or is already hidden, is left alone.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
