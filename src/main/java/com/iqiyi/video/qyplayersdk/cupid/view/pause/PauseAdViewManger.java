/*
 * Builds the pause-ad view and hands each player and lifecycle call on to a GPhonePauseAdView,
 * which does the actual display work. The constructor inflates the pause layout, adds it to the
 * supplied parent so that it fills it, and builds the ad view on that inflated layout. The
 * presenter reaches the ad view only through setPresenter. Every forwarding method checks the ad
 * view for null first. The gravity, sensor, config and event callbacks of the contract do nothing
 * here.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.pause;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonPauseAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.view.IPauseAdView;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;

public class PauseAdViewManger implements IQYAdContract.IQYPauseAdView {

    /**
     * Delegate that receives every forwarded call; it is created once in the constructor and never
     * replaced.
     */
    private IPauseAdView mPauseAdView;
    /** 暂停广告View的容器*/
    private View mPauseAdContainer;
    /**
     * Kept here and also pushed into the delegate, which needs it to report back to the presenter.
     */
    private IQYAdContract.IQYAdPresenter mAdPresenter;


    public PauseAdViewManger(Context mAdContext,
                             ViewGroup mContainer,
                             IAdInvoker mAdInvoker,
                             IScheduledAsyncTask mScheduledAsyncTask,
                             boolean isXPhoneAD) {
        // With a null root the inflated layout's own layout_ attributes are dropped, which is why
        // explicit MATCH_PARENT params are passed to addView below.
        mPauseAdContainer = LayoutInflater.from(mAdContext).inflate(R.layout.qiyi_sdk_player_module_ad_pause,null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContainer.addView(mPauseAdContainer, lp);
        mPauseAdView = new GPhonePauseAdView(mAdContext, mPauseAdContainer, mAdInvoker, mScheduledAsyncTask, isXPhoneAD);
    }

    /**
     * Does nothing; the state value is ignored.
     */
    public void notifyObservers(int state) {

    }

    public void changeVideoSize(boolean isLandscape, boolean isFullScreen, int w, int h) {
        if (mPauseAdView != null)
            mPauseAdView.changeVideoSize(isLandscape, isFullScreen, w, h);
    }

    public void setPresenter(IQYAdContract.IQYAdPresenter iqyAdPresenter) {
        mAdPresenter = iqyAdPresenter;
        if (mPauseAdView != null)
            mPauseAdView.setAdPresent(mAdPresenter);
    }

    public void hideAdView() {
        if (mPauseAdView != null)
            mPauseAdView.hideAdViews();
    }

    public void onActivityPause() {
        if (mPauseAdView != null)
            mPauseAdView.onActivityPause();
    }

    public void onActivityResume() {
        if (mPauseAdView != null)
            mPauseAdView.onActivityResume();
    }

    /**
     * playScreenMode is ignored, and a null ad is dropped instead of being passed to the view.
     */
    public void updateAdModel(CupidAD<CommonPauseAD> ad, int playScreenMode) {
        if (ad != null && mPauseAdView != null)
            mPauseAdView.updateAdModel(ad);
    }

    public void notifyPauseAdViewVisible() {
        if (mPauseAdView != null)
            mPauseAdView.notifyPauseAdViewVisible();
    }

    public void notifyPauseAdViewInvisible() {
        if (mPauseAdView != null)
            mPauseAdView.notifyPauseAdViewInvisible();
    }

    public void switchToPip(boolean isPlayingPip) {
        if (mPauseAdView != null)
            mPauseAdView.switchToPip(isPlayingPip);
    }

    /**
     * Showing and hiding reuse the lifecycle hooks, so showOrHidenAdView(true) has the same effect
     * as onActivityResume() and false the same as onActivityPause().
     */
    public void showOrHidenAdView(boolean isShow) {
        if (mPauseAdView != null) {
            if (isShow) {
                mPauseAdView.onActivityResume();
            } else {
                mPauseAdView.onActivityPause();
            }
        }
    }

    /**
     * Reports false when there is no delegate to ask.
     */
    public boolean isShow() {
        if (mPauseAdView != null)
            return mPauseAdView.isShow();
        return false;
    }

    public void release() {
        if (mPauseAdView != null)
            mPauseAdView.release();
    }

    /** The pause ad takes no gravity (rotation) events, has no sensor, no config or event of its own. */
    @Override
    public boolean needInterceptGravity(boolean lock) {
        return false;
    }

    @Override
    public void registerSensorListenerIfNeed() {
    }

    @Override
    public void unRegisterSensorListenerIfNeed() {
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {
    }

    @Override
    public void postEvent(int code, int action, Bundle extras) {
    }
}
