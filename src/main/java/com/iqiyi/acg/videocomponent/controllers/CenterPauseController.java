/*
 * Keeps a center pause button in step with playback and the control panel: the view is selected
 * while paused and unselected while playing, and it shows only while the panel is open. The button
 * arrives later through setmCenterPauseView, which hides it and makes this controller its click
 * listener; until then every callback does nothing. Clicks refresh the look from the play
 * controller and are passed on to the IBaseCenterPause callback. The lifecycle hooks are empty.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.videocomponent.iface.IBaseCenterPause;
import com.iqiyi.acg.videocomponent.iface.IBasePlayController;
import com.iqiyi.acg.videocomponent.iface.IVideoPlaying;
import com.iqiyi.acg.videoview.playerpresenter.IControlParentPresenter;

public class CenterPauseController extends BaseController implements IControlParentPresenter, IVideoPlaying, View.OnClickListener {
    /**
     * Receives each click on the button; when null, clicks only change the button's look.
     */
    IBaseCenterPause mICenterPause;
    ViewGroup mParent;
    View mCenterPauseView;

    public CenterPauseController(Context mContext, IBasePlayController mIPlayController, IBaseCenterPause mICenterPause, ViewGroup parent) {
        super(mContext, mIPlayController);
        this.mICenterPause = mICenterPause;
        this.mParent = parent;
    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    void onConfigurationChanged(Configuration newConfig) {

    }


    @Override
    public void onVideoPlay() {
        if (mCenterPauseView != null) {
            mCenterPauseView.setSelected(false);
        }
    }

    @Override
    public void onVideoPause() {
        if (mCenterPauseView != null) {
            mCenterPauseView.setSelected(true);
        }
    }

    /**
     * The view starts hidden and waits for the panel to show it; passing null detaches it, so
     * later callbacks skip their work.
     */
    public void setmCenterPauseView(View mCenterPauseView) {
        this.mCenterPauseView = mCenterPauseView;
        if (mCenterPauseView != null) {
            this.mCenterPauseView.setVisibility(View.GONE);
            this.mCenterPauseView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (mCenterPauseView != null) {
            // Selected is taken from the state at click time, so clicking while playing gives the
            // button the selected look that onVideoPause uses, before the callback runs.
            mCenterPauseView.setSelected(mIPlayController.isVideoPlaying());
            if (mICenterPause != null) {
                mICenterPause.centerPauseClick();
            }
        }
    }

    @Override
    public void onControlPanelShow() {
        if (mCenterPauseView != null) {
            mCenterPauseView.setSelected(!mIPlayController.isVideoPlaying());
            // The button appears only when getMaskStatu() returns -1; otherwise its visibility is
            // left as it was.
            if(mIPlayController != null && mIPlayController.getMaskStatu() == -1) {
                mCenterPauseView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onControlPanelHide() {
        if (mCenterPauseView != null) {
            mCenterPauseView.setVisibility(View.GONE);
            mCenterPauseView.setSelected(!mIPlayController.isVideoPlaying());
        }
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
