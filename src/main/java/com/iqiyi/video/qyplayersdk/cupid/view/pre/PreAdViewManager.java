/*
 * Manages the pre-roll ad views inside the player's ad container and fans each player event out to
 * them. The constructor inflates one ad view and keeps it for the manager's lifetime;
 * registerVRObserver adds a second view beside it, seeded with the first view's current ad, and
 * unregisterVRObserver hides it again, so broadcasts reach one or two views depending on that
 * mode. updateAdModel shows the container and pushes the ad to every listed view, hideAdView hides
 * it, and switchToPip keeps it hidden while picture-in-picture is on. A presenter, if set, is told
 * about the corner ad area on each show or hide.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.pre;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.view.IPreAdView;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.ScreenTool;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.player.CommonStatus;
import com.iqiyi.pushsdk.log.DebugLog;

/**
 * pre-ad view manager
 * GPhonePreAdView
 */
public class PreAdViewManager implements IQYAdContract.IQYPreAdView {
    private final LinearLayout mAdContainer;
    private IAdInvoker mAdInvoker;
    private Context mContext;
    /**
     * Views that receive broadcasts; the left view is always present, the right view only between
     * registerVRObserver and unregisterVRObserver.
     */
    private List<IPreAdView> mPreAdViews;
    private boolean mIsLand = false;

    /**
     * Created in the constructor and never removed from the list; its current ad seeds the right
     * view each time that view is added.
     */
    private IPreAdView mLeftPreAdView;
    private IPreAdView mRightPreAdView;

    /**
     * Root of the right view's inflated layout, kept so it can be hidden and shown again without
     * inflating a second copy.
     */
    private View mRightContainer;

    private IQYAdContract.IQYAdPresenter mQYAdPresenter;

    //画中画广告的额外控制
    private boolean mIsPip = false;

    /**
     * @param mContext   Context
     * @param rootView   包含前贴广告容器的View
     * @param mAdInvoker IAdInvoker
     * @param isLand     是否横屏
     */
    public PreAdViewManager(Context mContext, View rootView, IAdInvoker mAdInvoker, boolean isLand) {
        this.mContext = mContext;
        this.mAdInvoker = mAdInvoker;
        mPreAdViews = new ArrayList<>();
        mIsLand = isLand;
        mAdContainer = (LinearLayout) rootView.findViewById(R.id.player_module_ad_pre_container);
        View preAdView = QYAppFacede.getInstance().getLayoutInflater().inflate(R.layout.qiyi_sdk_player_module_ad_pre, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // Weight 1 matches the weight given to the right view, so when both are present they split
        // the container evenly.
        lp.weight = 1;
        mAdContainer.addView(preAdView, lp);
        mLeftPreAdView = new GPhonePreAdView(mContext, preAdView, mAdInvoker, mIsLand);
        // Registers this manager as the view's VR subject, whose notifyObservers pushes a VR mode
        // to every listed view.
        mLeftPreAdView.setVRSubject(this);
        mPreAdViews.add(mLeftPreAdView);
    }

    public void changeVideoSize(boolean isFull, boolean isImmersive, int width, int height) {
        for (IPreAdView preAdView : mPreAdViews) {
            preAdView.changeVideoSize(isFull, isImmersive, width, height);
        }
    }

    public void setPresenter(IQYAdContract.IQYAdPresenter presenter) {
        mQYAdPresenter = presenter;
    }

    public void hideAdView() {
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.GONE);
        }
        for (IPreAdView preAdView : mPreAdViews) {
            preAdView.hideAdViews();
        }
        // All zeros here, while updateAdModel passes the screen width and height in the last two
        // slots.
        if (mQYAdPresenter != null) {
            mQYAdPresenter.showOrHidenWholeCornerAdView(0, 0, 0, 0, 0);
        }
    }

    public void onActivityPause() {
        for (IPreAdView preAdView : mPreAdViews) {
            preAdView.onActivityPause();
        }
    }

    public void onActivityResume() {
        for (IPreAdView preAdView : mPreAdViews) {
            preAdView.onActivityResume();
        }
    }

    public void memberStatusChange() {
        for (IPreAdView preAdView : mPreAdViews) {
            preAdView.memberStatusChange();
        }
    }

    public void updateAdCountDownTime() {
        for (IPreAdView preAdView : mPreAdViews) {
            preAdView.updateAdCountTime();
        }
    }

    public void updateAdModel(CupidAD<PreAD> cupidAd, boolean updateView) {
        // The ad is forwarded to the views below regardless of updateView or picture-in-picture
        // mode; only the container's visibility depends on them.
        if (mAdContainer != null && updateView && !mIsPip) {
            DebugLog.log("PLAY_SDK_AD", ", mAdContainer show ");
            mAdContainer.setVisibility(View.VISIBLE);
        }
        for (IPreAdView preAdView : mPreAdViews) {
            preAdView.updateAdModel(cupidAd);
        }
        // Screen size is read after the views are updated and passed as the last two arguments to
        // the presenter.
        int screenHeight = ScreenTool.getHeight(mContext);
        int screenWidth = ScreenTool.getWidth(mContext);
        if (mQYAdPresenter != null) {
            mQYAdPresenter.showOrHidenWholeCornerAdView(0, 0, 0, screenWidth, screenHeight);
        }
    }

    /**
     * @param view   View
     * @param params RelativeLayout.LayoutParams
     */
    public void addEmbeddedView(View view, RelativeLayout.LayoutParams params) {
        for (IPreAdView preAdView : mPreAdViews) {
            preAdView.addEmbeddedView(view, params);
        }
    }

    /**
     * 通知各前贴广告View当前的VR模式
     *
     * @param vrMode
     */
    @Override
    public void notifyObservers(int vrMode) {
        for (IPreAdView preAdView : mPreAdViews) {
            preAdView.updateVr(vrMode);
        }
    }

    public void registerVRObserver() {
        // The right view is built only once; later calls reuse it and only make it visible and
        // re-add it to the list.
        if (mRightPreAdView == null) {
            mRightContainer = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_pre, null);
            mRightPreAdView = new GPhonePreAdView(mContext, mRightContainer, mAdInvoker, mIsLand);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            lp.weight = 1;
            mAdContainer.addView(mRightContainer, lp);
            if (mRightPreAdView != null) {
                mRightPreAdView.setVRSubject(this);
            }
        }

        if (mRightContainer != null) {
            mRightContainer.setVisibility(View.VISIBLE);
        }

        // The contains check keeps the list free of duplicates when registerVRObserver runs twice
        // in a row; on each re-add the view receives the left view's current ad so both halves
        // show the same one.
        if (mRightPreAdView != null && !mPreAdViews.contains(mRightPreAdView)) {
            mRightPreAdView.updateAdModel(mLeftPreAdView.getCupidAd());
            mPreAdViews.add(mRightPreAdView);
        }
        // For a non-VR source the container gets top and bottom padding of a quarter of the
        // landscape height each, leaving half the height for the views; with a landscape height of
        // 1080 that is 270 pixels on each side.
        if (!mAdInvoker.isVRSource()) {
            mAdContainer.setPadding(0, CommonStatus.getInstance().getLandHeight() / 4, 0, CommonStatus.getInstance().getLandHeight() / 4);
        }
    }

    public void unregisterVRObserver() {
        if (mRightPreAdView != null) {
            // The right view is only dropped from the list and hidden, not destroyed, so
            // registerVRObserver can bring it back.
            if (mPreAdViews.contains(mRightPreAdView)) {
                mPreAdViews.remove(mRightPreAdView);
            }
            mRightContainer.setVisibility(View.GONE);
        }
        // reset padding
        mAdContainer.setPadding(0, 0, 0, 0);
    }

    public void switchToPip(boolean isPip) {
        // The flag also stops later updateAdModel calls from making the container visible while
        // picture-in-picture is on.
        mIsPip = isPip;
        if (mAdContainer != null) {
            mAdContainer.setVisibility(isPip ? View.GONE : View.VISIBLE);
        }
    }

    public void setAdMute(boolean mute, boolean isGphone) {
        // Returns early when StringUtils.isEmpty reports the view list empty.
        if (StringUtils.isEmpty(mPreAdViews)) {
            return;
        }
        for (IPreAdView preAdView : mPreAdViews) {
            preAdView.setAdMute(mute, isGphone);
        }
    }

    public void onPreAdEnd() {
        for (IPreAdView preAdView : mPreAdViews) {
            preAdView.onPreAdEnd();
        }
    }
}
