/*
 * Shows a popup with a volume bar that follows a swipe gesture and sets the device volume from it.
 * show() first calls init() to read the current and maximum volume into oldVolume and the bar.
 * Each updateVolume call turns the total swipe distance into a number of volume steps added to
 * that start, applies the new volume through Utility and clamps the bar's progress. oldVolume
 * resets on every show, so show must run before a gesture's updates.
 */
package com.iqiyi.acg.videoview.playerpresenter.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.videocomponent.iface.IBaseVideoActivity;
import com.iqiyi.acg.videoview.util.ViewUtils;
import com.iqiyi.video.qyplayersdk.util.ScreenOrienUtils;

import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * 播放器音量弹窗
 */

public class PlayerVolumePopupWindow extends PopupWindow {
    /**
     * Volume at the start of the gesture, in volume steps; init sets it on each show.
     */
    private int oldVolume = 0;
    private Activity mActivity;
    private View mAnchorView;
    private ProgressBar mVolumeBar;
    private TextView mVolumeText;

    public PlayerVolumePopupWindow(Activity activity, View anchorView) {
        super(activity);
        mActivity = activity;
        mAnchorView = anchorView;
        ViewGroup popView = (ViewGroup) View.inflate(ContextUtils.getOriginalContext(mActivity),
                PlayerResourcesTool.getResourceIdForLayout("player_module_popup_volume"), null);
        mVolumeBar = (ProgressBar) ViewUtils.findViewById(popView,"gesture_volume_progress");
        mVolumeText = (TextView) ViewUtils.findViewById(popView,"gesture_volume_img");
        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    public void show() {
        if (mActivity == null || mActivity.isFinishing() || mAnchorView == null || mAnchorView.getParent() == null) {
            return;
        }
        // Capture the starting volume before showing so updates are relative to it.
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
                offy = offy + (Math.round(9f * ScreenUtils.getScreenWidth() / 16f / 2) - DensityUtil.dip2px(mActivity, 18));
            }
            showAtLocation(mAnchorView, Gravity.TOP, 0, offy);
        }
    }

    /**
     * 更新音量
     * @param move  滑动距离
     */
    public void updateVolume(float move) {
        int max = mVolumeBar.getMax();
        // One full anchor height equals the maximum volume. Example: max 15, height 600, move 200
        // gives 200/600*15 = 5, so a start of 7 becomes 12. The cast truncates toward zero, so
        // move 30 gives 0.75, which becomes 0 and changes nothing.
        int newVolume = oldVolume + (int) (1.0f * move / mAnchorView.getHeight() * max);

        // The volume is set only when the step changes. newVolume is passed here without clamping;
        // the clamping below affects only the bar.
        if (Utility.getCurrentVolume(mActivity) != newVolume) {
            Utility.setVolume(mActivity, newVolume);
        }
        // max is reused to hold the bar's progress, kept within 0 and the bar's maximum.
        max = Math.max(0, Math.min(max, newVolume));
        mVolumeBar.setProgress(max);
    }

    /**
     * 初始化音量进度条
     */
    private void init() {
        // The bar's maximum equals the device maximum, so its progress counts volume steps.
        int maxVolume = Utility.getMaxVolume(mActivity);
        oldVolume = Utility.getCurrentVolume(mActivity);
        mVolumeBar.setMax(maxVolume);
        mVolumeBar.setProgress(oldVolume);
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
