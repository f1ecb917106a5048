/*
 * Shows a transparent popup whose progress bar follows a swipe gesture and applies the result as
 * this activity window's brightness. show() first calls init() to read the starting brightness
 * into oldBright and set up the bar, then places the popup near the top of the anchor view. Each
 * updateBrightness call computes a new 0–255 value from the total swipe distance relative to that
 * start, moves the bar and writes the value to the window attributes. Because updates are relative
 * to oldBright, show must run before a gesture's updates. dismiss does nothing once the activity
 * is finishing.
 */
package com.iqiyi.acg.videoview.playerpresenter.popwindow;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.videocomponent.iface.IBaseVideoActivity;
import com.iqiyi.acg.videoview.util.ViewUtils;
import com.iqiyi.video.qyplayersdk.util.ScreenOrienUtils;

import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * 播放器亮度弹窗
 */

public class PlayerBrightnessPopupWindow extends PopupWindow {
    /**
     * Brightness at the start of the gesture on the 0–255 scale; init replaces it on each show and
     * updateBrightness adds swipe offsets to it.
     */
    private int oldBright = 1;
    private Activity mActivity;
    private View mAnchorView;
    private ProgressBar mBrightnessBar;

    public PlayerBrightnessPopupWindow(Activity activity, View anchorView) {
        super(activity);
        mActivity = activity;
        mAnchorView = anchorView;
        ViewGroup mPopupView = (ViewGroup) View.inflate(ContextUtils.getOriginalContext(activity), PlayerResourcesTool.getResourceIdForLayout("player_module_popup_brightness"), null);
        mBrightnessBar = (ProgressBar) ViewUtils.findViewById(mPopupView, "gesture_bright_progress");
        setContentView(mPopupView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show() {
        // Nothing is shown when the activity is finishing or the anchor is detached from a parent.
        if (mActivity == null || mActivity.isFinishing() || mAnchorView == null || mAnchorView.getParent() == null) {
            return;
        }

        // Refresh oldBright and the bar before showing so the gesture starts from the current
        // brightness.
        init();
        if (ScreenOrienUtils.isLandscape(mActivity)) {
            showAtLocation(mAnchorView, Gravity.TOP, 0, DensityUtil.dip2px(mActivity, 80));
        } else {
            int topOff = 0;
            if (ScreenUtils.isConcaveScreen(mActivity)) {
                topOff = ScreenUtils.getConcaveHeight(mActivity);
            }
            int offy = topOff;
            if (mActivity instanceof IBaseVideoActivity && ((IBaseVideoActivity) mActivity).getVideoPlayerType() == 3) {
                offy = DensityUtil.dip2px(mActivity, 80) + topOff;
            } else {
                // Lowers the popup to half the height of a 16:9 area as wide as the screen, less
                // 18dp. For a width of 1080: 9*1080/16/2 = 303.75, which rounds to 304, then the
                // 18dp in pixels is subtracted and any notch height added.
                offy = offy + (Math.round(9f * ScreenUtils.getScreenWidth() / 16f / 2) - DensityUtil.dip2px(mActivity, 18));
            }
            showAtLocation(mAnchorView, Gravity.TOP, 0, offy);
        }
    }

    /**
     * 更新屏幕亮度
     * @param move  滑动距离
     */
    public void updateBrightness(float move) {
        // move is the total swipe since the gesture began, scaled so one full anchor height equals
        // 255. Example: height 600, move 300, oldBright 100 gives 300/600*255 = 127.5 + 100 =
        // 227.5, cast to 227. Results are clamped to 0..255.
        int max = Math.max(0, Math.min(255, (int) (move / mAnchorView.getHeight() * 255 + oldBright)));
        mBrightnessBar.setProgress(max);
        setBrightness(max);
    }

    /**
     * 设置屏幕亮度（0-255）
     */

    private void setBrightness(int brightness) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // The window override takes a 0..1 fraction, so 255 maps to full brightness; it changes
        // only this window, not the system setting.
        lp.screenBrightness = brightness / 255.0f;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 初始化亮度进度条
     */
    private void init() {
        try {
            // A window with no brightness override reports a negative value, which makes oldBright
            // negative and triggers the fallback to the system setting.
            float currentBrightness = mActivity.getWindow().getAttributes().screenBrightness * 255;
            oldBright = (int) currentBrightness;
            if (oldBright < 0) {
                oldBright = getScreenBrightness(mActivity);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The bar uses the same 0–255 scale as updateBrightness.
        mBrightnessBar.setMax(255);
        mBrightnessBar.setProgress(oldBright);
    }

    /**
     * 获取系统亮度
     */
    private int getScreenBrightness(Context context) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            // The system setting is also 0–255; if it is missing, the value stays 0.
            nowBrightnessValue = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }


    @Override
    public void dismiss() {
        // Skipped while the activity is finishing, so a late dismiss call after the activity
        // begins to close has no effect.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        super.dismiss();
    }

}
