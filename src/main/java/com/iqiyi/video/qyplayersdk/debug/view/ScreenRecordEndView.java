/*
 * Shows a small alarm-clock icon as its own window through the Activity's WindowManager, placed
 * near the bottom-left of the parent's on-screen area. It works only when the parent's context is
 * an Activity. Otherwise no icon is created and show just logs. show attaches a fresh window and
 * first removes one left from an earlier call. hide removes the window, and release hides it if it
 * is still attached, then drops every reference.
 */
package com.iqiyi.video.qyplayersdk.debug.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iqiyi.video.qyplayersdk.debug.IDebugInfoContracts;
import org.velreren.basecore.uiutils.UIUtils;
import org.teldetix.video.utils.PlayerResourcesTool;
import com.iqiyi.pushsdk.log.DebugLog;

public class ScreenRecordEndView implements IDebugInfoContracts.IView {

    private ImageView mRecordEndImg;
    private ViewGroup mParent;
    private Activity mActivity;

    public ScreenRecordEndView(ViewGroup parent) {
        mParent = parent;
        initView(parent);
    }

    private void initView(ViewGroup parent) {
        Context context = parent.getContext();

        // For a non-Activity context both mActivity and mRecordEndImg stay null, so show takes the
        // logging branch.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            mRecordEndImg = new ImageView(context);
            mRecordEndImg.setBackgroundResource(PlayerResourcesTool.getResourceIdForDrawable("qiyi_sdk_player_debug_alarm_clock"));
        }
    }

    @Override
    public void setPresenter(IDebugInfoContracts.IPresenter presenter) {
    }

    @Override
    public void show(Object o) {
        if (mActivity != null && mRecordEndImg != null) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT
                    , 0, 0, -2);

            // The type and flags given to the constructor are replaced here. FLAG_NOT_FOCUSABLE
            // keeps key focus with the activity's own window.
            lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            lp.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;

            int[] sc = new int[2];
            // Window x and y are absolute screen coordinates, so the parent's position on screen
            // is needed. x stays a fixed 10 px.
            mParent.getLocationOnScreen(sc);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.x = 10;
            // e.g. screen top 200, parent height 600, 32dp = 96px gives y = 704.
            lp.y = sc[1] + mParent.getHeight() - UIUtils.dip2px(32.0f);

            // A view that already has a parent cannot be added to the WindowManager again. This
            // removes the earlier window before re-adding.
            if (mRecordEndImg.getParent() != null) {
                hide();
            }

            mActivity.getWindowManager().addView(mRecordEndImg, lp);
        } else {
            DebugLog.i("PLAY_SDK", "ScreenRecordEndView",
                    "; couldn't show screen record end alarm clock view, reason: mActivity=", mActivity);
        }
    }

    public void hide() {
        if (mActivity != null) {
            mActivity.getWindowManager().removeView(mRecordEndImg);
        }
    }

    @Override
    public void release() {
        if (mRecordEndImg != null && mRecordEndImg.getParent() != null) {
            hide();
        }
        mActivity = null;
        mRecordEndImg = null;
        mParent = null;
    }
}
