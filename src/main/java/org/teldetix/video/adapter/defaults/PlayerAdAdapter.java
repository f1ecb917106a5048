/*
 * Opens an ad landing page in a web view when the ad module reports an ad with a play URL. It
 * reads fields from AdInfo, derives the title, the commercial flag, the download-button visibility
 * and which web-view entry to use, and builds a WebViewConfiguration from them. After opening the
 * page it registers web-view callbacks, and for the feedback page these feed the user's choice
 * back through CupidInitResult.
 */
package org.teldetix.video.adapter.defaults;

import android.content.Context;
import android.view.View;

import com.iqiyi.video.qyplayersdk.adapter.CupidInitCallback;
import com.iqiyi.video.qyplayersdk.adapter.CupidInitResult;
import com.iqiyi.video.qyplayersdk.cupid.util.AdInfo;
import com.iqiyi.webcontainer.utils.ActionCallback;
import com.iqiyi.webcontainer.utils.ClickCallback;
import com.iqiyi.webcontainer.utils.CommonWebViewHelper;
import com.iqiyi.webcontainer.utils.FeedBackClickNotifier;
import com.iqiyi.webcontainer.utils.WebClickBtnCallbackHelper;
import com.norvabex.cupid.Cupid;
import org.velreren.basecore.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.back.BackPopLayerManager;
import org.velreren.context.back.BackPopupInfo;

import webview.entrance.player.constants.PlayerWebViewUtils;

public class PlayerAdAdapter implements CupidInitCallback {
    private static Map<Integer, String> playTypeNames = new HashMap<>();

    static {
        playTypeNames.put(0, "");
        playTypeNames.put(100, "full_ply");
        playTypeNames.put(101, "half_ply");
        playTypeNames.put(102, "hot_full_ply");
        playTypeNames.put(103, "hot_half_ply");
        playTypeNames.put(104, "tp_player_tabs");
    }

    /**
     * Does nothing when adInfo is null or has an empty play URL. Otherwise each call opens one
     * page and registers the callbacks again.
     */
    @Override
    public void onCupidInit(Context context, final AdInfo adInfo, final CupidInitResult result) {
        if (adInfo == null || StringUtils.isEmpty(adInfo.getPlayUrl())) {
            return;
        }
        BackPopupInfo backPopupInfo = BackPopLayerManager.getInstance().getBackPopupInfo();

        String adTvId = adInfo.getTvId();
        String adSessionId = adInfo.getSessionId();
        String extInfo = adInfo.getExtInfo();

        boolean mShowShare = adInfo.isEnabled();
        String albumId = adInfo.getAlbumId();
        String adTaskId = adInfo.getAdTitle();
        String apkDownloadUrl = adInfo.getAdUrl();
        String appIconUrl = adInfo.getClickUrl();
        // The commercial flag is 1 when the ad is live or its status is positive, and it also
        // drives forced orientation below.
        int mIsAd = (adInfo.isLive || adInfo.getStatus() > 0) ? 1 : 0;
        String adExtrasInfo = adInfo.getCommonParam();
        Boolean mForbidScheme = adInfo.isPreload();
        int mCupidOrderItemType = adInfo.adType;
        int orderChargeType = adInfo.getPageType();
        boolean showDownloadButton = adInfo.isSkippable();

        int playAction = adInfo.getPlayAction();
        boolean isRefreshPage = adInfo.isRefresh();
        String experienceUrl = adInfo.getVvFromType();
        String experienceTitle = adInfo.getVvFromSubType();

        // charge type 2 never shows the download button
        if (orderChargeType == 2) {
            showDownloadButton = false;
        }
        boolean mIsStartIndependentActivity = true;
        // A separate activity is used only when the URL contains neither host substring and no
        // back popup is set to show. Any host match, or a showing popup, switches to openWebView2.
        if (!adInfo.getPlayUrl().contains("iqiyi.com")
                && !adInfo.getPlayUrl().contains("pps.tv")
                && (null == backPopupInfo || !backPopupInfo.shouldShow())) {
            mIsStartIndependentActivity = true;
        } else {
            mIsStartIndependentActivity = false;
        }

        // The title falls back to "" for a missing tv id. Ad type 2 with a page type other than 1
        // or 2 replaces it with a single space, for example type 2 with page type 0 gives " ".
        String title = StringUtils.isEmpty(adTvId) ? "" : adTvId;
        if (mCupidOrderItemType == 2 && orderChargeType != 1 && orderChargeType != 2) {
            title = " ";
        }


        DebugLog.i("PLAY_SDK_AD_H5", "PlayerAdAdapter", "openWebview: [url]:", adInfo.getPlayUrl(),
                ", [appName]: ", adSessionId,
                ", packageName: ", extInfo,
                " , [apkDownloadUrl]: ", apkDownloadUrl,
                " , [isAd]: ", mIsAd != 0,
                " , [appIconUrl]: ", appIconUrl,
                " , [isShowShare]: ", mShowShare,
                " , [isStartIndependentActivity]: ", mIsStartIndependentActivity,
                ", [finalTitle]: ", title,
                " , [cupidOrderItemType]: ", mCupidOrderItemType,
                " , [forceOrientation]: ", mIsAd != 0,
                ", [showDownloadButton]: ", showDownloadButton,
                " , [orderChargeType]: " + orderChargeType);
        DebugLog.i("PLAY_SDK_AD_H5", "PlayerAdAdapter", "openWebview adExtrasInfo:",
                (StringUtils.isEmpty(adExtrasInfo)) ? "" : adExtrasInfo);
        DebugLog.i("PLAY_SDK_AD_H5", "PlayerAdAdapter", "openWebview adTunnel:",
                (StringUtils.isEmpty(adTaskId)) ? "" : adTaskId);

        // Auto-added URL params are disabled and JS errors are not caught. The monitor extra uses
        // the same emptiness fallback as the log line above.
        WebViewConfiguration.Builder builder = new WebViewConfiguration.Builder()
                .setTitle(title)
                .setTitleBarVisibility(View.VISIBLE)
                .setHaveMoreOperationView(mShowShare)
                .setDisableAutoAddParams(true)
                .setADAppName(adSessionId)
                .setPackageName(extInfo)
                .setADAppIconUrl(appIconUrl)
                .setLoadUrl(adInfo.getPlayUrl())
                .setPlaySource(albumId)
                .setADMonitorExtra((StringUtils.isEmpty(adTaskId)) ? "" : adTaskId)
                .setServerId("webivew")
                .setIsCatchJSError(false)
                .setDownloadUrl(apkDownloadUrl)
                .setShowBottomBtn(showDownloadButton)
                .setIsCommercia(mIsAd)
                .setOrientation(mIsAd != 0)
                .setForbidScheme(mForbidScheme ? 1 : 0);

        // Ad type 2 adds a close button, the same case that can blank the title.
        if (mCupidOrderItemType == 2) {
            builder.setShowCloseBtn(true);
        }
        if (!StringUtils.isEmpty(adExtrasInfo)) {
            builder.setAdExtrasInfo(adExtrasInfo);
        }

        // The experience link is set only when the play action is 1, the page is a refresh and the
        // URL is non-empty. All three must hold.
        if (playAction == 1 && isRefreshPage && !StringUtils.isEmpty(experienceUrl)) {
            builder.setExperienceUrl(experienceUrl);
            builder.setExperienceTitle(experienceTitle);
        }
        builder.setEntrancesClass("PlayerModule")
                .setFirstEntrance(PlayerWebViewUtils.FIRST_ENTRANCE)
                .setSecondEntrance(PlayerWebViewUtils.SECOND_ENTRANCE);

        WebViewConfiguration configuration = builder.build();

        CommonWebViewHelper commonWebViewHelper = CommonWebViewHelper.getInstance();
        if (mIsStartIndependentActivity) {
            commonWebViewHelper.openWebView(context, configuration);
        } else {
            commonWebViewHelper.openWebView2(context, configuration);
        }

        // Callbacks are registered after the page is opened, keyed by the original play URL.
        registerWebviewCallbacks(adInfo.getPlayUrl(), result);

    }


    /*
     * Registers the award click callback and, for the ad feedback page, the feedback result callback.
     */
    private void registerWebviewCallbacks(String stringUrl, final CupidInitResult result) {

        // This award-click callback is registered on every call, whatever the URL. A click reports
        // {"has_award_task":true} as the SDK status JSON.
        WebClickBtnCallbackHelper.getInstance().register(new ClickCallback("PlayerAwardAdClickTag") {
            @Override
            public void execute() {
                DebugLog.i("PlayerAdAdapter", ", click button on award webview");

                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("has_award_task", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Cupid.setSdkStatus(jsonObj.toString());
            }
        });
        // Only an exact match with the fixed feedback URL adds the feedback observer, and only
        // when a result object was given.
        boolean isFeedBackUrl = StringUtils.equals(stringUrl, "https://www.iqiyi.com/h5act/adFeedBack.html?ad=1");
        if (isFeedBackUrl && result != null) {
            DebugLog.i("PlayerAdAdapter", ", register FeedBackWebClickBtnCallback");
            FeedBackClickNotifier.getInstance().addObserver(new ActionCallback("PlayerFeedbackWebviewCallbackTag") {
                @Override
                public void onResult(int type) {
                    DebugLog.i("PlayerAdAdapter", ",  eventCallback FeedBackWebClickBtnCallback. type = ", type, "");
                    // A duplicate notification is ignored. Any other type reports true only when
                    // it equals RESULT_NONE.
                    if (type == ActionCallback.RESULT_DUPLICATE) {
                        return;
                    }
                    if (result != null) {
                        result.setInitResult(type == ActionCallback.RESULT_NONE);
                    }

                }
            });
        }
    }
}
