/*
 * Manages the common-overlay ads shown in one pane. It keeps one GPhoneCommonOverlayView per ad
 * key in a concurrent map, each inflated into the pane's own view group, plus one LandAdWebview
 * attached to the shared ad container for ads whose click opens a landing page. updateAdModel
 * replaces any overlay of the same ad category and reports the new category's state through
 * CupidAdStateUtils. mEventListener reports state again once no overlay is still showing. Clicks
 * routed through mEventListener open the webview and record which ad it belongs to, and
 * mLandAdWebviewListener clears that record when the webview closes. Pause, resume, size, PiP and
 * overlap calls go to the stored overlays, and release destroys them all.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.commonverlay;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.util.AdDataUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdStateUtils;
import com.iqiyi.video.qyplayersdk.cupid.view.ICommonOverAdView;
import com.iqiyi.video.qyplayersdk.cupid.vr.VRSubject;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import org.velreren.basecore.utils.StringUtils;
import java.util.AbstractMap;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.teldetix.video.mode.PlayerGlobalStatus;
import com.iqiyi.pushsdk.log.DebugLog;

public class CommonOverlayController implements ICommonOverAdView{
    private Context mContext;
    private ViewGroup mAllAdContainer;
    private ViewGroup mControllerView;
    private IAdInvoker mAdInvoker;
    private IQYAdContract.IQYAdPresenter mAdPresenter;
    private IScheduledAsyncTask mScheduledAsyncTask;
    private LandAdWebview mLandAdWebview;
    /**
     * This flag and mLandWebviewCupidAd are set together when a webview ad is clicked. They are
     * cleared together when the webview closes, and changeVideoSize clears the flag when it hides
     * the webview in portrait.
     */
    private boolean landAdWebviewIsShowing;
    private CupidAD<CommonOverlay> mLandWebviewCupidAd;
    private boolean mIsVR;

    /**
     * Keyed by CupidAD.getKey(). ConcurrentHashMap lets the loops below remove entries while
     * enumerating keys without throwing ConcurrentModificationException.
     */
    private ConcurrentHashMap<Long,GPhoneCommonOverlayView> mCommonOverlayMap = new ConcurrentHashMap<>();
    private ICommonOverlayEventListener mEventListener = new ICommonOverlayEventListener() {
        @Override
        public void onCommonOverlayViewDestroy() {
            // Walks the overlays and stops at the first one that is still showing. If none is
            // showing, the state is reported with the category of the last overlay examined, or -1
            // when no overlay was examined.
            boolean hasShowingAd = false;
            int lastAdCategory = -1;//获取当前显示的就窜的CategoryId
            if(!StringUtils.isEmpty(mCommonOverlayMap)){
                Enumeration<Long> en = mCommonOverlayMap.keys();
                while (en.hasMoreElements()){
                    long key = en.nextElement();
                    if(mCommonOverlayMap.get(key) != null){
                        hasShowingAd = mCommonOverlayMap.get(key).isAdShowing();
                        lastAdCategory = mCommonOverlayMap.get(key).getAdCategory();
                        if(hasShowingAd){
                            // 有一个组件现在还是可见的，那么久不需要做任何操作
                            break;
                        }
                    }
                }
            }
            if(!hasShowingAd){
                CupidAdStateUtils.setPlayerCupidAdState(mAdInvoker, 21, 102, lastAdCategory);
            }
        }

        @Override
        public void onWebviewAdClicked(CupidAD<CommonOverlay> cupidAD) {
            // Does nothing unless both the ad and the webview exist. The URL may carry
            // iqiyi_showclose=1, as built by getAttachShowCloseUrl. The overlay under the ad's
            // key, if it is still in the map, is told the webview opened.
            if (cupidAD != null && mLandAdWebview != null) {
                mLandAdWebview.loadUrl(cupidAD,getAttachShowCloseUrl(cupidAD));
                landAdWebviewIsShowing = true;
                mLandWebviewCupidAd = cupidAD;
                GPhoneCommonOverlayView commonOverlay = getCommonOverLayView(cupidAD);
                if (commonOverlay != null) {
                    commonOverlay.onAdWebviewOpen();
                }
                if (mAdInvoker!= null) {
                    // 通知全屏webview已打开
                    mAdInvoker.adUIEvent(12, null);
                }
            }
        }
    };
    private LandAdWebviewListener mLandAdWebviewListener = new LandAdWebviewListener() {
        @Override
        public void onLandAdWebviewClosed(CupidAD<CommonOverlay> currentWebadCupidAd) {
            if (DebugLog.isDebug()) {
                DebugLog.i("PLAY_SDK_AD", " ; CommonOverlayController",
                        " onLandAdWebviewClosed. ", currentWebadCupidAd, "");
            }

            // Looks up the overlay by the key of the ad the webview was opened for. If that
            // overlay has been removed since, only the flags are cleared.
            GPhoneCommonOverlayView commonOverlay = getCommonOverLayView(currentWebadCupidAd);
            if (commonOverlay != null) {
                commonOverlay.onAdWebviewClosed();
            }
            landAdWebviewIsShowing = false;
            mLandWebviewCupidAd = null;
        }
    };


    /**
     * Returns null for a missing ad or creative. When getLpShowArea() is 2, iqiyi_showclose=1 is
     * attached to the click-through URL; otherwise the URL is returned unchanged.
     */
    private String getAttachShowCloseUrl(@NonNull CupidAD<CommonOverlay> cupidCupidAd) {
        if (cupidCupidAd == null || cupidCupidAd.getCreativeObject() == null) {
            return null;
        }
        if (cupidCupidAd.getCreativeObject().getLpShowArea() == 2) {
            return AdDataUtils.attachParamInUrl(cupidCupidAd.getClickThroughUrl(), "iqiyi_showclose", "1");
        }
        return cupidCupidAd.getClickThroughUrl();
    }

    private GPhoneCommonOverlayView getCommonOverLayView(CupidAD<CommonOverlay> cupidAd) {
        if (cupidAd != null) {
            if (!StringUtils.isEmpty(mCommonOverlayMap)) {
                // Returns null for a null ad, an empty map or a key with no overlay.
                if (((AbstractMap<Long, GPhoneCommonOverlayView>) mCommonOverlayMap).keySet().contains(cupidAd.getKey())) {
                    return mCommonOverlayMap.get(cupidAd.getKey());
                }
            }
        }
        return null;
    }

    public CommonOverlayController(Context context, ViewGroup allAdContainer, ViewGroup controllerView, IAdInvoker adInvoker,
                                   IScheduledAsyncTask scheduledAsyncTask) {
        this.mContext = context;
        this.mAllAdContainer = allAdContainer;
        this.mControllerView = controllerView;
        this.mAdInvoker = adInvoker;
        this.mScheduledAsyncTask = scheduledAsyncTask;
        // Each controller creates one webview up front. updateAdModel initialises it only for ads
        // that AdDataUtils.needShowAdWebviewInLand accepts.
        mLandAdWebview = new LandAdWebview(context, mAllAdContainer, mLandAdWebviewListener);

    }

    @Override
    public void updateAdModel(boolean isPlayerVR, boolean isPlayerLand, CupidAD<CommonOverlay> cupidAD) {
        // The VR flag is cached before the ad is validated, so even a rejected ad updates the flag
        // used for the next overlay that is created.
        this.mIsVR = isPlayerVR;//缓存当前是否是VR视频
        // An ad with no creative or an empty creative URL is ignored, and the existing overlays
        // stay in place.
        if(cupidAD == null || cupidAD.getCreativeObject() == null || StringUtils.isEmpty(cupidAD.getCreativeObject().getCreativeUrl())){
            return;
        }
        DebugLog.log("PLAY_SDK_AD", " ; CommonOverlayController", "updateAdModel isLand ? ", isPlayerLand, ", cupidAd: ", cupidAD);
        if (AdDataUtils.needShowAdWebviewInLand(cupidAD) && mLandAdWebview != null) {
            mLandAdWebview.initWebView();
        }
        if(!StringUtils.isEmpty(mCommonOverlayMap)){
            Enumeration<Long> en = mCommonOverlayMap.keys();
            while (en.hasMoreElements()){
                long key = en.nextElement();
                if(mCommonOverlayMap.get(key) != null){
                    GPhoneCommonOverlayView commonOverlay = mCommonOverlayMap.get(key);
                    // Same-category overlays are destroyed and removed before the new one is
                    // added, so a new ad takes the place of the previous one of its category.
                    if(cupidAD.getAdCategory() == commonOverlay.getAdCategory()){
                        // 要显示一个新的coo出来了，因此同类型的以及已经存在的coo应该被销毁
                        commonOverlay.destroyCommonOverlayAd();
                        mCommonOverlayMap.remove(key);
                    }
                }
            }
        }
        // Inflated with the global player context rather than mContext, then added at full size to
        // this pane's view group before the overlay view wraps it.
        RelativeLayout commonOverlayRoot = (RelativeLayout) LayoutInflater.from(PlayerGlobalStatus.playerGlobalContext).inflate(R.layout.qiyi_sdk_player_module_ad_common_overlay, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mControllerView.addView(commonOverlayRoot, layoutParams);
        GPhoneCommonOverlayView commonOverlay =
                new GPhoneCommonOverlayView(commonOverlayRoot, mAdInvoker, mScheduledAsyncTask, isPlayerLand, cupidAD, mIsVR,mEventListener, mAdPresenter);
        // put replaces any entry already stored under the same key.
        mCommonOverlayMap.put(cupidAD.getKey(), commonOverlay);

        //更新该Category的广告状态
        CupidAdStateUtils.setPlayerCupidAdState(mAdInvoker, 21, 101, cupidAD.getAdCategory());
    }

    @Override
    public void switchToPip(boolean switchToPip) {
        // Entering PiP hides the whole pane. Leaving PiP shows the pane again only if some overlay
        // is still showing; otherwise the visibility stays as it was.
        if(mControllerView != null){
            if(switchToPip){
                mControllerView.setVisibility(View.GONE);
            }else if(!StringUtils.isEmpty(mCommonOverlayMap)){
                boolean isCommonOverlayShow = false;
                Iterator iter = mCommonOverlayMap.values().iterator();
                while (iter.hasNext()) {
                    GPhoneCommonOverlayView view = (GPhoneCommonOverlayView) iter.next();
                    if (view.isAdShowing()) {
                        isCommonOverlayShow = true;
                        // 有一个广告显示，就直接展示控件
                        break;
                    }
                }
                if(isCommonOverlayShow && mControllerView != null){
                    mControllerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setAdPresenter(IQYAdContract.IQYAdPresenter adPresenter) {
        // Only overlays created after this call get the new presenter. Existing overlays keep the
        // one they were built with.
        this.mAdPresenter = adPresenter;
    }

    @Override
    public void onActivityPause() {
        if(!StringUtils.isEmpty(mCommonOverlayMap)){
            Enumeration<Long> en = mCommonOverlayMap.keys();
            while (en.hasMoreElements()){
                long key = en.nextElement();
                if(mCommonOverlayMap.get(key) != null){
                    mCommonOverlayMap.get(key).onActivityPause();
                }
            }
        }
    }

    @Override
    public void onActivityResume() {
        if(!StringUtils.isEmpty(mCommonOverlayMap)){
            Enumeration<Long> en = mCommonOverlayMap.keys();
            while (en.hasMoreElements()){
                long key = en.nextElement();
                if(mCommonOverlayMap.get(key) != null){
                    mCommonOverlayMap.get(key).onActivityResume();
                }
            }
        }
    }

    @Override
    public void changeVideoSize(boolean isPlayerVR, boolean isPlayerLand, int screenWidthPx, int screenHeihtPX) {
        if(!StringUtils.isEmpty(mCommonOverlayMap) && mCommonOverlayMap.size() > 0){
            Enumeration<Long> en = mCommonOverlayMap.keys();
            while (en.hasMoreElements()){
                long key = en.nextElement();
                if(mCommonOverlayMap.get(key) != null){
                    mCommonOverlayMap.get(key).changeVideoSize(isPlayerVR, isPlayerLand);
                }
            }
            // Rotating to portrait while the landing webview is open hides the webview and passes
            // the same ad to the invoker through adUIEvent 7. For ads that use the landscape
            // webview, iqiyi_showclose is reset to 0 in the click-through URL.
            if (!isPlayerLand && landAdWebviewIsShowing && mLandAdWebview != null && mLandWebviewCupidAd != null) {
                mLandAdWebview.hide(false);
                landAdWebviewIsShowing = false;
                PlayerCupidAdParams cupidAdParams =
                        AdDataUtils.converOverlayAdToCupidAdParams(mLandWebviewCupidAd, mAdInvoker.getPlayerInfo());
                if (cupidAdParams != null) {
                    //重置cupidAdParams中的显示关闭按钮的url
                    if (AdDataUtils.needShowAdWebviewInLand(mLandWebviewCupidAd)) {
                        cupidAdParams.mCupidClickThroughUrl = AdDataUtils.attachParamInUrl(
                                cupidAdParams.mCupidClickThroughUrl,
                                "iqiyi_showclose",
                                "0"
                        );
                    }

                    mAdInvoker.adUIEvent(
                            7,
                            cupidAdParams
                    );
                }
            }
        }
    }

    @Override
    public boolean overlapWithCommonOverlayAd(int areaCode, int focusX, int focusY, int distanceToTop, int distanceToLeft) {
        // Only overlays that report isAdShowing are tested, and the first overlap ends the loop.
        boolean result = false;
        if(!StringUtils.isEmpty(mCommonOverlayMap)){
            Iterator iter = mCommonOverlayMap.values().iterator();
            while(iter.hasNext()){
                GPhoneCommonOverlayView view = (GPhoneCommonOverlayView) iter.next();
                if(view != null && view.isAdShowing()) {
                    result = view.overlapWithCommonOverlayAd(areaCode, focusX, focusY, distanceToTop, distanceToLeft);
                    if (result) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void release() {
        // Every overlay is destroyed before the map is cleared, and then the webview is released.
        if(!StringUtils.isEmpty(mCommonOverlayMap)){
            Enumeration<Long> en = mCommonOverlayMap.keys();
            while (en.hasMoreElements()){
                long key = en.nextElement();
                if(mCommonOverlayMap.get(key) != null){
                    mCommonOverlayMap.get(key).destroyCommonOverlayAd();
                }
            }
            mCommonOverlayMap.clear();
        }
        if (mLandAdWebview != null) {
            mLandAdWebview.release();
        }
    }

    @Override
    public void setVRSubject(VRSubject subject) {

    }
}
