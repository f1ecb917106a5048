/*
 * Shows a popup during a seek gesture with the target position, the total duration, a progress bar
 * and a forward or backward icon. setDuration sets the bar's maximum and the duration text, and
 * updatePosition moves the bar and position text. updatePosition picks the icon by comparing the
 * new position with the bar's previous progress. show reads no player state and only places the
 * popup near the top of the anchor view. dismiss does nothing once the activity is finishing.
 */
package com.iqiyi.acg.videoview.playerpresenter.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.videocomponent.iface.IBaseVideoActivity;
import com.iqiyi.acg.videoview.util.ResourceUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import com.iqiyi.acg.videoview.util.ViewUtils;
import com.iqiyi.video.qyplayersdk.util.ScreenOrienUtils;

import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.basecore.utils.StringUtils;

/**
 * 进度调节popupWindow
 */

public class PlayerSeekPopupWindow extends PopupWindow {
    private ImageView mGestureIconImg;
    private TextView mCurrentPostionTxt;
    private TextView mDurationTxt;
    private ProgressBar mSeekBar;
    private Activity mActivity;
    private ViewGroup mAnchorView;
    /**
     * Inflated layout root; initUI assigns it and the child views, so it must run before
     * setContentView.
     */
    private ViewGroup rootView;

    public PlayerSeekPopupWindow(Activity activity, ViewGroup anchor) {
        super(activity);
        mActivity = activity;
        mAnchorView = anchor;
        initUI();
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initUI(){
        rootView = (ViewGroup) View.inflate(ContextUtils.getOriginalContext(mActivity), PlayerResourcesTool.getResourceIdForLayout("player_module_popup_seek"), null);
        mCurrentPostionTxt = (TextView) ViewUtils.findViewById(rootView, "play_progress_time");
        mDurationTxt = (TextView) ViewUtils.findViewById(rootView,"play_progress_time_duration");
        mGestureIconImg = (ImageView) ViewUtils.findViewById(rootView,"play_progress_gesture_icon");
        mSeekBar = (ProgressBar) ViewUtils.findViewById(rootView,"gesture_seekbar_progress");
    }

    /**
     * Position and duration share units because the bar's maximum is the duration and its progress
     * is the position.
     */
    public void setDuration(int duration) {
        mDurationTxt.setText(StringUtils.stringForTime(duration));
        if(mSeekBar!=null){
            mSeekBar.setMax(duration);
        }
    }

    public void updatePosition(int currentPostion, int duration , boolean direction){
        // A zero or negative duration leaves the existing duration text unchanged.
        if(duration > 0 && mDurationTxt != null) {
            mDurationTxt.setText(StringUtils.stringForTime(duration));
        }
        // The passed direction is replaced here: forward when the new position is greater than the
        // bar's previous progress, otherwise backward (equal positions show the retreat icon). The
        // comparison must happen before the bar is moved below.
        direction = mSeekBar.getProgress() < currentPostion;
        if (mGestureIconImg != null) {
            mGestureIconImg.setBackgroundDrawable(direction ? ResourceUtils.getDrawable("ca_player_speed") : ResourceUtils.getDrawable("ca_player_retreat"));
        }
        mCurrentPostionTxt.setText(StringUtils.stringForTime(currentPostion));
        if (mSeekBar != null) {
            // Storing the position as progress makes it the reference for the next call's
            // direction check.
            mSeekBar.setProgress(currentPostion);
        }
    }

    public void show() {
        // Nothing is shown when the activity is finishing or the anchor is detached from a parent.
        if (mActivity == null || mActivity.isFinishing() || mAnchorView == null || mAnchorView.getParent() == null) {
            return;
        }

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
                // Half the height of a 16:9 area as wide as the screen, less 18dp in pixels, plus
                // any notch height. For a width of 1080 this is round(303.75) = 304 before the
                // subtraction.
                offy = offy + (Math.round(9f * ScreenUtils.getScreenWidth() / 16f / 2) - DensityUtil.dip2px(mActivity, 18));
            }
            showAtLocation(mAnchorView, Gravity.TOP, 0, offy);
        }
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
