package com.iqiyi.video.qyplayersdk.cupid;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.AdViewWrapper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonPauseAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CornerAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ContentAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.WholeCornerAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.stat.AdController;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;

import java.util.HashMap;
import java.util.List;

/**
 * The player's ad views as their presenter (QYAdPresenter) drives them: one contract a kind of ad
 * (roll, mraid, pause, common, corner, slot tip, content, view point, whole corner, common overlay),
 * each view made by name (reflection) and handed the presenter.
 */
public interface IQYAdContract {

    /** The presenter the ad views are handed (QYAdPresenter). */
    interface IQYAdPresenter {
        /** An ad (by type) takes the rectangle on the player, all zeros when it gives it back; the whole corner ad is told. */
        void showOrHidenWholeCornerAdView(int adType, int left, int top, int right, int bottom);

        /** An ad (by type) pauses the others while it occupies the player, and releases them. */
        void cooperationWithOtherAd(int adType, boolean pause);

        /** Whether the common overlay ad covers the rectangle an ad (by type) takes. */
        boolean overlapWithCommonOverlayAd(int adType, int left, int top, int right, int bottom);
    }

    /** What every ad view but the roll, corner and common ones answers: size, lifecycle, config, events, pip. */
    interface IQYAdView {
        void changeVideoSize(boolean adPaused, boolean isLandscape, int width, int height);

        void onActivityPause();

        void onActivityResume();

        void onQYPlayerConfigChanged(QYPlayerADConfig config);

        void postEvent(int code, int action, Bundle extras);

        void switchToPip(boolean pip);

        void release();
    }

    /** The pre-roll / mid-roll ad (and its interactive branches). */
    interface IQYRollAdView {
        void setPresenter(IQYAdPresenter presenter);

        void setDetailTopMargin(float topMarginPercentage);

        void updateSurfaceHeightAndWidth(int surfaceHeight, int surfaceWidth);

        void setPlayScreenMode(int playScreenMode);

        void setVideoResourceMode(int videoResourceMode);

        void isMultiProportionVideo(boolean isMultiProportionVideo);

        void setExtraData(HashMap<String, String> extraData);

        void addCustomView(AdViewWrapper viewWrapper);

        void addEmbeddedView(View view, RelativeLayout.LayoutParams params);

        void changeVideoSize(boolean adPaused, boolean isLandscape, int width, int height);

        String getCurrentAdTvId();

        void hideAdView();

        void memberStatusChange();

        boolean needInterceptGravity(boolean lock);

        void notifyRollAdClicked();

        void onActivityResume();

        void onPause();

        void onAdStart();

        void onAdEnd();

        void onPreAdEnd();

        void onVideoChanged();

        void onAdCallbackIVGBranchBegin(String adId, String tvId);

        void onAdCallbackIVGBranchEnd(String adId, String tvId);

        void onAdCallbackShowPreAdGuide(int showType);

        void onClickIVGBranch(String branchType, boolean isInteraction);

        void onIVGShow(boolean toPad);

        void preloadIVGVideo(List<String> videoList);

        void onSurfaceChanged(int width, int height);

        void postEvent(int code, int action, Bundle extras);

        void registerSensorListenerIfNeed();

        void unRegisterSensorListenerIfNeed();

        void setAdMute(boolean mute, boolean isLocalControl);

        void switchToPip(boolean pip);

        void updateAdContainerData(AdContainerData adContainerData);

        void updateAdCountDownTime();

        void updateAdModel(CupidAD<PreAD> cupidAD, boolean show, boolean updateView);

        void updateTopMarginPercentage(float percentage, int surfaceHeight, int surfaceWidth);

        void release();
    }

    /** The mraid (web) ad. */
    interface IQYMraidAdView extends IQYAdView {
        void setPresenter(IQYAdPresenter presenter);

        /** The player's screen mode and video resource mode when the view is made. */
        void initView(int playScreenMode, int videoResourceMode);

        void showMraidView(int adId, String url, int duration);

        void showCloseAdButton();

        void onMraidAdEnd();

        void addCustomView(AdViewWrapper viewWrapper);

        void addEmbeddedView(View view, RelativeLayout.LayoutParams params);

        void hideAdView();

        void memberStatusChange();

        void onAdStart();

        void onAdEnd();

        void updateAdCountDownTime();
    }

    /** The pause ad. */
    interface IQYPauseAdView extends IQYAdView {
        void setPresenter(IQYAdPresenter presenter);

        void updateAdModel(CupidAD<CommonPauseAD> adData, int playScreenMode);

        boolean isShow();

        void showOrHidenAdView(boolean show);

        void hideAdView();

        boolean needInterceptGravity(boolean lock);

        void notifyPauseAdViewVisible();

        void notifyPauseAdViewInvisible();

        void registerSensorListenerIfNeed();

        void unRegisterSensorListenerIfNeed();
    }

    /** The common (banner) ad over the player. */
    interface IQYCommonAd {
        void updateAdModel(CupidAD data);

        View getHotArea();

        void showOrHidenAdView(boolean show);

        void release();
    }

    /** The corner ad. */
    interface IQYCornerAdView {
        void setPresenter(IQYAdPresenter presenter);

        void updateAdModel(CupidAD<CornerAD> data);

        void changeVideoSize(boolean adPaused, boolean isLandscape, int width, int height);

        void onActivityPause();

        void onActivityResume();

        void onAdStart();

        void onAdEnd();

        void onQYPlayerConfigChanged(QYPlayerADConfig config);
    }

    /** The slot tip (the countdown to the next ad slot). */
    interface IQYSlotTipView extends IQYAdView {
        void updateAdModel(String content);

        void setInterceptor(boolean intercept);
    }

    /** The content ad. */
    interface IQYContentAd extends IQYAdView {
        void setPresenter(IQYAdPresenter presenter);

        void updateAdModel(boolean isLandscape, CupidAD<ContentAdData> adData);

        void showOrHidenAdView(boolean show);
    }

    /** The view-point ads on the progress bar. */
    interface IQYViewPointAdView extends IQYAdView {
        void setAdStatManager(AdController adStatManager);

        void updateAdModel(HashMap map, int playScreenMode);

        void showView(ViewPointType type);

        void hideAdView();

        void handleSeek();

        void updateViewLocation(int progress);
    }

    /** The whole-corner ad. */
    interface IQYWholeCornerAdView extends IQYAdView {
        void updateAdModel(CupidAD<WholeCornerAD> adData);

        void handleCooperate(Bundle extras);

        void showOrHidenAdView(boolean show);

        void updateAdContainerSize(int width, int height);

        void switchToPip(boolean pip, int x, int y);

        /** Another ad (by type) takes the rectangle, all zeros when it gives it back; the whole corner ad hides while they overlap. */
        void showOrHidenWithOtherView(int adType, int left, int top, int right, int bottom);
    }

    /** The common overlay ad. */
    interface IQYCommonOverlayAdView extends IQYAdView {
        void setPresenter(IQYAdPresenter presenter);

        void updateAdModel(boolean adPaused, boolean isLandscape, CupidAD<CommonOverlay> adData, int playScreenMode);

        void closeOutsideAd(CupidConstants.OutsideAdType viewType);

        boolean needInterceptGravity(boolean lock);

        void showOrHidenAdView(boolean show);

        void updateAdContainerSize(int width, int height);

        /** Whether one of its ads covers the rectangle an ad (by type) takes. */
        boolean overlapWithCommonOverlayAd(int adType, int left, int top, int right, int bottom);

        void onAdStart();

        void onAdEnd();

        void registerSensorListenerIfNeed();

        void unRegisterSensorListenerIfNeed();
    }
}
