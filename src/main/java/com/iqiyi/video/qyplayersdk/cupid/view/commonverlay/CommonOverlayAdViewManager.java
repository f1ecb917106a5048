/*
 * Lays out the common-overlay ad area as one or two equal-width panes inside a horizontal
 * LinearLayout that is found in the shared ad container. Each pane is driven by its own
 * CommonOverlayController. The constructor always builds the left pane, and registerVRObserver
 * builds a right pane for VR playback the first time it is needed. Player callbacks for the ad
 * model, PiP, video size, presenter, pause and resume, overlap tests and release fan out to the
 * controllers in mCommonOverlayAdControllers, so only panes currently in that list respond. The
 * remaining contract methods do nothing.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.commonverlay;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.view.IBaseView;
import com.iqiyi.video.qyplayersdk.cupid.view.ICommonOverAdView;
import com.iqiyi.video.qyplayersdk.cupid.vr.VRSubject;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommonOverlayAdViewManager implements IQYAdContract.IQYCommonOverlayAdView, VRSubject {
    private Context mContext;
    private ViewGroup mAllAdContainer;
    private IAdInvoker mAdInvoker;
    private IQYAdContract.IQYAdPresenter mAdPresenter;
    private IScheduledAsyncTask mScheduledAsyncTask;
    private List<ICommonOverAdView> mCommonOverlayAdControllers;
    private LinearLayout mContainer;

    public CommonOverlayAdViewManager(@NonNull Context mContext, @NonNull ViewGroup allAdContainer, @NonNull IAdInvoker adInvoker,
                                      @NonNull IScheduledAsyncTask scheduledAsyncTask) {
        this.mContext = mContext;
        this.mAllAdContainer = allAdContainer;
        this.mAdInvoker = adInvoker;
        this.mScheduledAsyncTask = scheduledAsyncTask;
        // Holds the controllers that receive forwarded calls. The synchronized wrapper guards each
        // individual add, remove and contains call on the list.
        mCommonOverlayAdControllers = Collections.synchronizedList(new ArrayList<ICommonOverAdView>());
        // The container must already exist in allAdContainer's hierarchy. It is cleared below, so
        // building a manager on the same container again does not stack old panes.
        mContainer = (LinearLayout) mAllAdContainer.findViewById(R.id.player_module_common_overlay_container);
        // 先初始化左边的组件
        RelativeLayout leftContainer =
                (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_common_overlay_all, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 on each MATCH_PARENT child lets the left pane, and later the right pane, split
        // the row equally.
        layoutParams.weight = 1;
        mLeftController = new CommonOverlayController(mContext, mAllAdContainer, leftContainer, mAdInvoker, scheduledAsyncTask);
        mContainer.removeAllViews();
        mContainer.addView(leftContainer, layoutParams);
        mCommonOverlayAdControllers.add(mLeftController);
        mLeftController.setVRSubject(this); // 作为vr的subject
    }

    /**
     * The left controller lives as long as the manager. The right controller and its container
     * stay null until the first registerVRObserver call.
     */
    private ICommonOverAdView mLeftController;
    private ICommonOverAdView mRightController;
    private RelativeLayout mRightContainer;

    @Override
    public void updateAdModel(boolean isPlayerVR, boolean isPlayerLand, CupidAD<CommonOverlay> cupidAD, int playScreenMode) {
        // The container is made visible first so that an overlay built by any pane can be seen.
        // Each active pane then handles the ad itself, replacing any overlay it holds of the same
        // category.
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
        for (ICommonOverAdView adView : mCommonOverlayAdControllers) {
            adView.updateAdModel(isPlayerVR,isPlayerLand,cupidAD);
        }
    }

    @Override
    public void switchToPip(boolean switchToPip) {
        for (ICommonOverAdView adView : mCommonOverlayAdControllers) {
            adView.switchToPip(switchToPip);
        }
    }

    @Override
    public void changeVideoSize(boolean isPlayerVR, boolean isPlayerLand, int screenWidthPx, int screenHeihtPx) {
        for (ICommonOverAdView adView : mCommonOverlayAdControllers) {
            adView.changeVideoSize(isPlayerVR,isPlayerLand,screenWidthPx,screenHeihtPx);
        }
    }

    @Override
    public void setPresenter(IQYAdContract.IQYAdPresenter adPresenter) {
        this.mAdPresenter = adPresenter;
        // Only the controllers in the list at this moment receive the presenter. Each one hands it
        // to the overlays it creates afterward.
        for (ICommonOverAdView adView : mCommonOverlayAdControllers) {
            adView.setAdPresenter(this.mAdPresenter);
        }
    }

    @Override
    public void onActivityPause() {
        if (mContainer != null) {
            // Hiding the container hides every pane at once. Each controller also pauses its own
            // overlays.
            mContainer.setVisibility(View.GONE);
        }
        for (ICommonOverAdView adView : mCommonOverlayAdControllers) {
            adView.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
        for (ICommonOverAdView adView : mCommonOverlayAdControllers) {
            adView.onActivityResume();
        }
    }

    public void registerVRObserver() {
        // The right pane is created only once, so repeated VR entries reuse the same views and
        // controller. Later calls only show it again and put it back in the list. The contains
        // check keeps a second entry from being added, which would forward every call to it twice.
        if (mRightController == null) {
            // 初始化右边的组件
            mRightContainer =
                    (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_common_overlay_all, null);
            mRightController = new CommonOverlayController(mContext, mAllAdContainer, mRightContainer, mAdInvoker, mScheduledAsyncTask);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            mContainer.addView(mRightContainer, layoutParams);
            mRightController.setVRSubject(this); // 作为vr的subject
        }
        if (mRightContainer != null) {
            mRightContainer.setVisibility(View.VISIBLE);
        }
        if (!mCommonOverlayAdControllers.contains(mRightController)) {
            mCommonOverlayAdControllers.add(mRightController);
        }
        // 设置更加宽的内容区域
        mAllAdContainer.setPadding(0, CupidAdUtils.getLandHeight() / 4, 0,CupidAdUtils.getLandHeight() / 4);
    }

    public void unregisterVRObserver() {
        // The right controller is only taken out of the forwarding list and hidden, not released.
        // Its overlays stay in place until the next registerVRObserver call or release.
        // mRightContainer is never null here because it is assigned together with
        // mRightController.
        if (mRightController != null) {
            if (mCommonOverlayAdControllers.contains(mRightController)) {
                mCommonOverlayAdControllers.remove(mRightController);
            }
            mRightContainer.setVisibility(View.GONE);
        }
        // 恢复内容区域
        mAllAdContainer.setPadding(0, 0,0,0);
    }

    @Override
    public void showOrHidenAdView(boolean isShown) {
        // Unlike onActivityPause and onActivityResume, this leaves mContainer's visibility
        // unchanged and only pauses or resumes the panes in the list.
        for(IBaseView baseView : mCommonOverlayAdControllers){
            if(isShown){
                baseView.onActivityResume();
            } else {
                baseView.onActivityPause();
            }
        }
    }

    @Override
    public boolean overlapWithCommonOverlayAd(int areaCode, int focusX, int focusY, int distanceToTop, int distanceToLeft) {
        // Returns true as soon as any active pane reports an overlap. It returns false when none
        // does, and also when the list holds no overlays.
        for (ICommonOverAdView adView : mCommonOverlayAdControllers) {
            if (adView.overlapWithCommonOverlayAd(areaCode, focusX, focusY, distanceToTop, distanceToLeft)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void release() {
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
        for (ICommonOverAdView adView : mCommonOverlayAdControllers) {
            adView.release();
        }
        // After unregisterVRObserver the right controller is no longer in the list, so it is
        // released here instead. The contains check stops it from being released twice while VR is
        // active.
        if (mRightController != null && !mCommonOverlayAdControllers.contains(mRightController)) {
            mRightController.release();
        }
    }

    @Override
    public void notifyObservers(int resId) {

    }

    /**
     * The overlay's panes take no outside-ad close, gravity, container size, roll-ad start or end,
     * sensor, event or config of their own.
     */
    @Override
    public void closeOutsideAd(CupidConstants.OutsideAdType viewType) {
    }

    @Override
    public boolean needInterceptGravity(boolean lock) {
        return false;
    }

    @Override
    public void updateAdContainerSize(int width, int height) {
    }

    @Override
    public void onAdStart() {
    }

    @Override
    public void onAdEnd() {
    }

    @Override
    public void registerSensorListenerIfNeed() {
    }

    @Override
    public void unRegisterSensorListenerIfNeed() {
    }

    @Override
    public void postEvent(int code, int action, Bundle extras) {
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {
    }
}
