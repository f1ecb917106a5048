/*
 * Gives the player one entry point for ad work and routes each call to the collaborator that
 * handles it. Roll, outside, IVG and sensor work goes to the presenter, and callbacks go to the
 * ads controller or the listener manager. The facade also drives a feedback panel and a sport-live
 * handler created by reflection. Most methods null-check their target first and fall back to a
 * neutral result such as false, 0 or null, so calls made before wiring do nothing. The presenter
 * can be swapped at any time through setQYAdPresenter, and the sport-live handler lives from its
 * first use until release().
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ContentAdData;
import com.iqiyi.video.qyplayersdk.cupid.listener.AdDefaultListener;
import com.iqiyi.video.qyplayersdk.cupid.listener.AdListenerManager;
import com.iqiyi.video.qyplayersdk.cupid.presenter.QYAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.callback2.CupidEventSink;
import com.iqiyi.video.qyplayersdk.cupid.callback2.CupidPlayerCallback;
import com.iqiyi.video.qyplayersdk.cupid.view.feedback.FeedbackListener;
import com.iqiyi.video.qyplayersdk.cupid.view.feedback.FeedbackPanel;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdPortraitVideoListener;
import com.iqiyi.video.qyplayersdk.player.listener.IInteractADListener;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.VVEvent;
import org.velreren.basecore.utils.StringUtils;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.coreplayer.utils.CupidAdTool;

public class QYAdFacade {

    private static final String TAG = "{QYAdFacade}";

    private static final String TAG_IVG = "QYAdFacade_IVG_AD";

    private Context mContext;

    private AdsController mAdsController;

    private QYAdPresenter mQYAdPresenter;

    /**
     * Null until a sport-live method first needs it. If the reflective load fails it stays null,
     * and every later sport-live call tries the load again.
     */
    private CupidPlayerCallback mSportLiveBiz;

    /**
     * Built in the constructor and never reassigned, which is why the feedback methods use it
     * without a null check.
     */
    private FeedbackPanel mAdFeedbackController;
    private AdListenerManager mAdListenerManager;

    /**
     * The listener manager is marked non-null, but the setters below still check it before use.
     */
    public QYAdFacade(Context context, AdsController adsController,
                      QYAdPresenter presenter, @NonNull AdListenerManager adListenerManager) {
        mContext = context;
        mAdsController = adsController;
        mQYAdPresenter = presenter;
        mAdListenerManager = adListenerManager;
        mAdFeedbackController = new FeedbackPanel(context);
    }

    /**
     * Returns null when the view is null or its ad object is not an AdsController, so callers must
     * handle a missing facade.
     */
    public static QYAdFacade getAdFacade(QYVideoView view) {
        if (view != null) {
            IQYAd qyAd = view.getQYAd();
            if (qyAd instanceof AdsController) {
                return ((AdsController) qyAd).getQyAdFacade();
            }
        }
        return null;
    }

    public boolean canSwitchToPop() {
        if (mQYAdPresenter != null) {
            return mQYAdPresenter.canSwitchToPop2();
        }
        return false;
    }

    /**
     * Sets each of the six listener kinds to null on the controller; these are the same slots that
     * setAdDefaultListener fills.
     */
    public void clearAllAdListener() {
        if (mAdsController != null) {
            mAdsController.setAdDefaultListener(null, true);
            mAdsController.setAdBusinessListener(null, true);
            mAdsController.setAdClickedListener(null, true);
            mAdsController.setAdCommonParameterFetcher(null, true);
            mAdsController.setAdPortraitVideoListener(null, true);
            mAdsController.setInteractAdListener(null, true);
        }
    }

    public void clearSportLiveCallback() {
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", TAG, "clearSportLiveCallback");
        // Makes sure the handler exists before notifying it. If the reflective load fails, the
        // notification is skipped.
        initSportLiveBizInstanceIfNeed();
        if (mSportLiveBiz != null) {
            mSportLiveBiz.onCupidPrepared();
        }
    }

    public void closeOutsideAd(CupidConstants.OutsideAdType outsideAdType) {
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", TAG, " closeOutsideAd outsideAdType:", outsideAdType, "");
        if (mQYAdPresenter != null) {
            mQYAdPresenter.closeOutsideAd(outsideAdType);
        }
    }

    /**
     * Returns 0 when there is no controller.
     */
    public int getAdCountDown() {
        if (mAdsController != null) {
            return mAdsController.getAdCountDown();
        }
        return 0;
    }

    public String getCurrentAdTvId() {
        if (mQYAdPresenter != null) {
            return mQYAdPresenter.getCurrentAdTvId();
        }
        return null;
    }

    public CupidAD<ContentAdData> getCurrentContentAd() {
        if (mQYAdPresenter != null) {
            return mQYAdPresenter.getCurrentAd();
        }
        return null;
    }

    /**
     * Only type 35 yields data, which is the presenter's current content ad; every other value
     * returns null.
     */
    public CupidAD getPlayerAdData(int adType) {
        if (adType == 35) {
            return getCurrentContentAd();
        }
        return null;
    }

    public void hideAdFeedback() {
        mAdFeedbackController.hide();
    }

    public void hideMidAdSlotTips(boolean hide) {
    }

    public void hideRollAdUI() {
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_ROLL", TAG, " hideRollAdUI() ");
        if (mQYAdPresenter != null) {
            mQYAdPresenter.hideRollAdUi();
        }
    }

    // The sport live ad manager lives in another module and is loaded reflectively.
    private void initSportLiveBizInstanceIfNeed() {
        // The guard keeps one instance per facade. Because release() nulls the field, the next
        // sport-live call builds a fresh instance.
        if (mSportLiveBiz == null) {
            try {
                Class cClass = Class.forName("com.iqiyi.video.adview.biz" +
                        ".sportoverlay.SportLiveAdManager");
                Constructor constructor = cClass.getConstructor();
                // The loaded class needs a public no-argument constructor and must be usable as a
                // CupidPlayerCallback.
                mSportLiveBiz = (CupidPlayerCallback) constructor.newInstance();
            } catch (InstantiationException e) {
                // Each reflection failure is logged without rethrowing, which leaves mSportLiveBiz
                // null so callers skip their call.
                printException(e, false);
            } catch (InvocationTargetException e) {
                printException(e, false);
            } catch (NoSuchMethodException e) {
                printException(e, false);
            } catch (IllegalAccessException e) {
                printException(e, false);
            } catch (ClassNotFoundException e) {
                printException(e, false);
            }
        }
    }

    public boolean isAccelerateOriginalAd() {
        if (mQYAdPresenter != null) {
            // Returns whatever the presenter's isAdPlaying() reports and logs that value at debug
            // level.
            boolean res = mQYAdPresenter.isAdPlaying();
            PlayerLog.logDebugFormatted("PLAY_SDK_AD_ROLL", TAG, ", isAccelerateOriginalAd()  isAccelerateOriginalAd : ", res);
            return res;
        }
        return false;
    }

    public boolean isAdPlaying() {
        // True only when a presenter exists and its hasPreAd() returns true.
        return mQYAdPresenter != null && mQYAdPresenter.hasPreAd();
    }

    public void isMultiProportionVideo(boolean isMulti) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.setMultiProportionVideo(isMulti);
        }
    }

    public boolean needInterceptGravity(boolean enabled) {
        if (mQYAdPresenter != null) {
            return mQYAdPresenter.shouldInterceptGravity(enabled);
        }
        return false;
    }

    public void notifyRollAdClicked() {
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_ROLL", TAG, " notifyAdClicked() ");
        if (mQYAdPresenter != null) {
            mQYAdPresenter.notifyAdClicked2();
        }
    }

    public void onClickIVGBranch(String tvid, boolean isCrash) {
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", TAG_IVG, TAG, " receive [onClickIVGBranch]. tvid:", tvid, "");

        if (mQYAdPresenter != null) {
            mQYAdPresenter.onClickIvgBranch(tvid, isCrash);
        }
    }

    public void onIVGShow(boolean show) {
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", TAG_IVG, TAG, " receive [onIVGShow]. show ? ", show);

        if (mQYAdPresenter != null) {
            mQYAdPresenter.onIvgShow(show);
        }
    }

    /**
     * The SEI payload bytes and their length pass unchanged to the sport-live handler.
     */
    public void onSeiEventCome(int eventId, byte[] data, int len, String VVSession) {
        initSportLiveBizInstanceIfNeed();
        if (mSportLiveBiz != null) {
            mSportLiveBiz.onSeiEventCome(eventId, data, len, VVSession);
        }
    }

    public void onSportLiveAdShowOrHide(String flag, boolean show) {
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", TAG, "onSportLiveAdShowOrHide. adType:", flag, "; showOrHide:", show);
        initSportLiveBizInstanceIfNeed();
        if (mSportLiveBiz != null) {
            mSportLiveBiz.onCupidStateChanged(flag, show);
        }
    }

    public void preloadIVGVideo(List<String> tvidList) {
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", TAG_IVG, TAG, " receive [preloadIVGVideo]. tvIdList:", tvidList, "");

        if (mQYAdPresenter != null) {
            mQYAdPresenter.preloadIvgVideo(tvidList);
        }
    }

    /**
     * Logs the message and the cause. When isThrow is true in a debug build, it rethrows them as a
     * RuntimeException, which also skips the stack-trace print below.
     */
    private void printException(Exception e, boolean isThrow) {
        if (e == null) {
            return;
        }
        String msg = e.getMessage();
        Throwable cause = e.getCause();
        PlayerLog.logErrorFormatted("PLAY_SDK_AD_MAIN", TAG, " ", msg, "; ", cause);
        if (isThrow && PlayerLog.isDebug()) {
            throw new RuntimeException(msg, cause);
        }
        e.printStackTrace();
    }

    public void registerSensorListenerIfNeed() {
        if (mQYAdPresenter != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", TAG, " registerSensorListenerIfNeed() ");
            mQYAdPresenter.registerSensorListeners();
        }
    }

    public void release() {
        // Only the sport-live handler is released here; the presenter, controller and feedback
        // panel are left as they are.
        if (mSportLiveBiz != null) {
            mSportLiveBiz.release();
            mSportLiveBiz = null;
        }
    }

    public void setRollAdUIDelayMillions(int delayMillions) {
    }

    /**
     * Unlike the other listener setters, this one goes through the ads controller rather than the
     * listener manager.
     */
    public void setAdBusinessListener(IAdBusinessListener listener) {
        if (mAdsController != null) {
            mAdsController.setAdBusinessListener(listener, true);
        }
    }

    public void setAdClickedListener(IAdClickedListener listener) {
        if (mAdListenerManager != null) {
            mAdListenerManager.setAdClickedListener(listener, true);
        }
    }

    public void setAdCommonParameterFetcher(IAdCommonParameterFetcher adCommonParameterFetcher) {
        if (mAdListenerManager != null) {
            mAdListenerManager.setAdCommonParameterFetcher(adCommonParameterFetcher, true);
        }
    }

    /**
     * Installs the default listener first. Then, for each of the five other kinds for which the
     * controller reports no valid listener, it installs the default there too, and kinds that
     * already have a listener keep it. For example, if only a click listener is valid, the default
     * also fills the business, parameter-fetcher, portrait-video and interactive slots.
     */
    public void setAdDefaultListener(AdDefaultListener defaultListener) {
        if (mAdsController != null) {
            mAdsController.setAdDefaultListener(defaultListener, true);
            if (!mAdsController.hasValidAdBusinessListener()) {
                mAdsController.setAdBusinessListener(defaultListener, true);
            }
            if (!mAdsController.hasValidAdClickedListener()) {
                mAdsController.setAdClickedListener(defaultListener, true);
            }
            if (!mAdsController.hasValidAdCommonParameterFetcher()) {
                mAdsController.setAdCommonParameterFetcher(defaultListener, true);
            }
            if (!mAdsController.hasValidAdPortraitVideoListener()) {
                mAdsController.setAdPortraitVideoListener(defaultListener, true);
            }
            if (!mAdsController.hasValidInteractAdListener()) {
                mAdsController.setInteractAdListener(defaultListener, true);
            }
        }
    }

    public void setAdPortraitVideoListener(IAdPortraitVideoListener listener) {
        if (mAdListenerManager != null) {
            mAdListenerManager.setAdPortraitVideoListener(listener, true);
        }
    }

    public void setExtraData(HashMap<String, String> extraData) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.setExtraData(extraData);
        }
    }

    public void setInteractAdListener(IInteractADListener interactAdListener) {
        if (mAdListenerManager != null) {
            mAdListenerManager.setInteractAdListener(interactAdListener, true);
        }
    }

    /**
     * Replaces the presenter without touching the old one. Passing null turns every
     * presenter-backed call into a no-op.
     */
    public void setQYAdPresenter(QYAdPresenter presenter) {
        mQYAdPresenter = presenter;
    }

    public void setSportLiveCallback(CupidEventSink cupidEventSink) {
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", TAG, "setSportLiveCallback:", cupidEventSink);
        initSportLiveBizInstanceIfNeed();
        if (mSportLiveBiz != null) {
            mSportLiveBiz.onCupidEvent(cupidEventSink);
        }
    }

    public void setVideoResourceMode(int mode) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.setVideoResourceMode(mode);
        }
    }

    /**
     * Shows the panel inside the given parent for this ad; results come back through
     * feedbackListener.
     */
    public void showAdFeedback(ViewGroup adViewParentGroup, CupidAD ad, FeedbackListener feedbackListener) {
        mAdFeedbackController.show(adViewParentGroup, ad, feedbackListener);
    }

    public void showOutsideAd(CupidConstants.OutsideAdType outsideAdType, String adJson) {
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", TAG, " showOutsideAd outsideAdType:", outsideAdType, ", adJson:", adJson);
        // Null or empty JSON is dropped after logging, and so is any call made while there is no
        // presenter.
        if (mQYAdPresenter == null || StringUtils.isEmpty(adJson)) {
            return;
        }

        mQYAdPresenter.onOutsideAdData(outsideAdType, adJson);
    }

    public void switchToPip(boolean pip) {
        PlayerLog.logDebugFormatted("PLAY_SDK_AD_ROLL", TAG, ", switchToPip()  isPip : ", pip);
        // Encodes the state as "1" for picture-in-picture and "0" otherwise and stores it under
        // "mini_player_status". This path does not depend on the presenter.
        String flag = "0";
        if (pip) {
            flag = "1";
        }
        CupidAdTool.setSdkStaus("mini_player_status", flag);
    }

    public void unRegisterSensorListenerIfNeed() {
        if (mQYAdPresenter != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", TAG, " unRegisterSensorListenerIfNeed() ");
            mQYAdPresenter.unregisterSensorListeners();
        }
    }

    public void updateAdContainerSize(Map<Integer, AdContainerData> adContainerDataMap) {
        // The whole map is handed to the presenter as is; without a presenter it is dropped.
        if (mQYAdPresenter != null) {
            mQYAdPresenter.updateAdContainers(adContainerDataMap);
        }
    }

    public void updateCupidVVStatus(int vvId, JSONObject jsonObject) {
        // A null object is ignored. Otherwise its text is sent to the ad engine as an info-update
        // event for vvId.
        if (jsonObject != null) {
            PlayerLog.logInfoFormatted("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", TAG, "updateCupidVVStatus. vvId:", vvId, "; cupidJson:", jsonObject.toString());
            Cupid.onVVEvent(vvId, VVEvent.VV_EVENT_INFO_UPDATE.value(), jsonObject.toString());
        }
    }

    public void showRollAdUI() {
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_ROLL", TAG, " showRollAdUI() ");
        if (mQYAdPresenter != null) {
            mQYAdPresenter.showRollAdUi();
        }
    }
}
