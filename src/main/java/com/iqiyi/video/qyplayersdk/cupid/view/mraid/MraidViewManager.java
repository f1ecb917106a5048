/*
 * Manages one or two MRAID ad views inside the player's mraid container, and passes each player
 * call on to every view in mMraidAdViews. The constructor inflates the left-eye view, adds it to
 * the container and shows the container. For panoramic playback, registerVRObserver builds a
 * right-eye view beside it once, adds it to the list and pads the container. unregisterVRObserver
 * takes the right view out of the list and hides it without freeing it. release frees every listed
 * view, and also the right view when unregistering left it out of the list.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.data.AdViewWrapper;
import com.iqiyi.video.qyplayersdk.cupid.view.IMraidAdView;
import com.iqiyi.video.qyplayersdk.cupid.vr.VRSubject;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import org.velreren.basecore.utils.ScreenTool;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;

public class MraidViewManager implements IQYAdContract.IQYMraidAdView, VRSubject
{
    private Context mContext;
    private IAdInvoker mAdInvoker;
    /**
     * Looked up in parentView; each eye's inflated layout is added here with weight 1, so two
     * registered views split the space equally.
     */
    private final LinearLayout mAdContainer;

    private IMraidAdView mLeftMraidAdView;
    private IMraidAdView mRightMraidAdView;

    /**
     * Views that receive every forwarded call: the left view always, and the right view only
     * between registerVRObserver and unregisterVRObserver.
     */
    private List<IMraidAdView> mMraidAdViews;
    private IQYAdContract.IQYAdPresenter mQYAdPresenter;
    //全景视频下的左右眼分别对应的广告
    private View mRightContainer;

    /**
     * Set by switchToPip; while true, showMraidView leaves the container's visibility as it is.
     */
    private boolean mIsPip = false;
    private boolean mIsLand = false;

    public MraidViewManager(Context context, View parentView, IAdInvoker adInvoker, boolean isLand)
    {
        mContext = context;
        mAdInvoker = adInvoker;
        mMraidAdViews = new ArrayList<>();
        mIsLand = isLand;

        // parentView must hold this id, or the addView call below throws a NullPointerException on
        // the null result.
        mAdContainer = parentView.findViewById(R.id.player_module_ad_mraid_container);

        // Inflated with no parent, so the size comes only from the weighted MATCH_PARENT params
        // built next.
        View container = LayoutInflater.from(context).inflate(R.layout.qiyi_sdk_player_module_ad_mraid, null);
        LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerLP.weight = 1;

        mAdContainer.addView(container, containerLP);
        mAdContainer.setVisibility(View.VISIBLE);

        // The view gets this manager as its VR subject, so it can reach the manager's
        // notifyObservers.
        mLeftMraidAdView = new GPhoneMraidAdView(context, container, adInvoker, isLand);
        mLeftMraidAdView.adjustTranslucentStatusBarUI();
        mLeftMraidAdView.setVRSubject(this);

        mMraidAdViews.add(mLeftMraidAdView);
    }

    public void changeVideoSize(boolean isVertical, boolean isPortrait, int width, int height)
    {
        for (IMraidAdView mraidAdView : mMraidAdViews)
        {
            mraidAdView.changeVideoSize(isVertical, isPortrait, width, height);
        }
    }

    public void setPresenter(IQYAdContract.IQYAdPresenter presenter)
    {
        mQYAdPresenter = presenter;
    }

    @Override
    public void notifyObservers(int state) {
        for (IMraidAdView mraidAdView : mMraidAdViews) {
            mraidAdView.updateVr(state);
        }
    }

    /**
     * 注册全局看VR的观察者，全景下的广告已左右眼分别对应2个Mraid对象
     */
    public void registerVRObserver() {
        // The right view is built only once; later registrations reuse it and only show its
        // container again.
        if (mRightMraidAdView == null) {
            mRightContainer = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_mraid, null);
            mRightMraidAdView = new GPhoneMraidAdView(mContext, mRightContainer, mAdInvoker, mIsLand);
            mRightMraidAdView.adjustTranslucentStatusBarUI();

            LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            containerLP.weight = 1;
            mAdContainer.addView(mRightContainer, containerLP);
            if (mRightMraidAdView != null) {
                mRightMraidAdView.setVRSubject(this);
            }
        }

        if (mRightContainer != null) {
            mRightContainer.setVisibility(View.VISIBLE);
        }

        // The contains check stops repeated registrations from adding the view twice, which would
        // run each forwarded call on it twice.
        if (!mMraidAdViews.contains(mRightMraidAdView)) {
            mMraidAdViews.add(mRightMraidAdView);
        }

        // Pads top and bottom by a quarter of the screen height each, as ScreenTool reports it.
        // For example, a height of 1920 gives 480 above and 480 below.
        mAdContainer.setPadding(0, ScreenTool.getHeight(mContext) / 4, 0, ScreenTool.getHeight(mContext) / 4);
    }

    /**
     * 退出全景也解注册
     */
    public void unregisterVRObserver() {
        DebugLog.d("PLAY_SDK_AD", "MraidViewManager" + "unregisterVRObserver ");
        if (mRightMraidAdView != null) {
            if (mMraidAdViews.contains(mRightMraidAdView)) {
                mMraidAdViews.remove(mRightMraidAdView);
            }
            // mRightContainer is set together with mRightMraidAdView, so it is non-null here.
            mRightContainer.setVisibility(View.GONE);
        }

        // Padding is cleared even if the right view was never built.
        mAdContainer.setPadding(0, 0, 0, 0);
    }

    public void showMraidView(int adType, String content, int clickThroughtType)
    {
        DebugLog.d("PLAY_SDK_AD", "MraidViewManager" + "showMraidView ");
        // In picture-in-picture the container stays hidden, but the views below still receive the
        // content.
        if (mAdContainer != null && !mIsPip) {
            mAdContainer.setVisibility(View.VISIBLE);
        }

        for (IMraidAdView mraidAdView : mMraidAdViews) {
            mraidAdView.showMraidView(adType, content, clickThroughtType);
        }
    }

    public void showCloseAdButton() {
        for (IMraidAdView mraidAdView : mMraidAdViews) {
            mraidAdView.showCloseAdButton();
        }
    }

    public void updateAdCountDownTime()
    {
        for (IMraidAdView mraidAdView : mMraidAdViews) {
            mraidAdView.updateAdCountDownTime();
        }
    }

    public void onMraidAdEnd()
    {
        for (IMraidAdView mraidAdView : mMraidAdViews) {
            mraidAdView.onMraidAdEnd();
        }
    }

    public void hideAdView()
    {
        DebugLog.d("PLAY_SDK_AD", "MraidViewManager" + "hideAdView ");
        if (mAdContainer != null)
        {
            // The container is hidden first, then each view hides its own ad views.
            mAdContainer.setVisibility(View.GONE);
        }

        for (IMraidAdView mraidAdView : mMraidAdViews)
        {
            mraidAdView.hideAdViews();
        }
    }

    public void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams)
    {
        for (IMraidAdView mraidAdView : mMraidAdViews)
        {
            mraidAdView.addEmbeddedView(view, layoutParams);
        }
    }

    public void onActivityPause()
    {
        for (IMraidAdView mraidAdView : mMraidAdViews) {
            mraidAdView.onActivityPause();
        }
    }

    public void onActivityResume()
    {
        for (IMraidAdView mraidAdView : mMraidAdViews) {
            mraidAdView.onActivityResume();
        }
    }

    public void memberStatusChange()
    {
        for (IMraidAdView mraidAdView : mMraidAdViews) {
            mraidAdView.memberStatusChange();
        }
    }

    public void switchToPip(boolean isPip)
    {

        // Stored so that a later showMraidView does not show the container again while in
        // picture-in-picture.
        mIsPip = isPip;
        if (mAdContainer != null) {
            mAdContainer.setVisibility(isPip ? View.GONE : View.VISIBLE);
        }
    }

    public void release()
    {
        for (IMraidAdView mraidAdView : mMraidAdViews) {
            mraidAdView.release();
        }
        // After unregistering, the right view is not in the list, so it is released here. While
        // registered, the loop already released it, and this check skips a second release.
        if (mRightMraidAdView != null && !mMraidAdViews.contains(mRightMraidAdView)) {
            mRightMraidAdView.release();
        }
    }

    /**
     * The contract's screen mode, custom view, ad start/end, config and event members: the mraid
     * views have none of them (they place themselves on changeVideoSize).
     */
    @Override
    public void initView(int playScreenMode, int videoResourceMode) {
    }

    @Override
    public void addCustomView(AdViewWrapper viewWrapper) {
    }

    @Override
    public void onAdStart() {
    }

    @Override
    public void onAdEnd() {
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {
    }

    @Override
    public void postEvent(int code, int action, Bundle extras) {
    }

}
