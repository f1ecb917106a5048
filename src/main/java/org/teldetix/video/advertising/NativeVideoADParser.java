/*
 * Builds native video ad models from JSON. getCupidAds reads the ads array of the first slot and
 * hands each element to the inherited getCupidAD, setting start time 0 on each result. getCupidAd
 * parses one flat ad object; its nested creativeObject goes through getCreativeObject into a
 * SplashAd2, and its adConfigInfo string goes through parseAdConfig into click-area flags. Missing
 * fields take optXxx defaults rather than failing.
 */
package org.teldetix.video.advertising;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.SplashAd2;
import com.iqiyi.video.qyplayersdk.cupid.data.parser.CupidJsonParser;
import com.iqiyi.video.qyplayersdk.cupid.util.ActionParser;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import org.teldetix.video.tools.ClickThroughTypeMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * <p>
 *      原生视频广告json解析
 * </p>
 * </pre>
 *
 */
public class NativeVideoADParser extends CupidJsonParser<SplashAd2> {
    private static final String TAG = "NativeVideoADParser";

    /**
     * adConfigInfo is itself a JSON string inside the ad JSON; an empty or missing value returns
     * early, and a parse error here is caught so the rest of the ad is kept.
     */
    private void parseAdConfig(String adConfig, CupidAD<SplashAd2> parseCupidAD) {
        if (TextUtils.isEmpty(adConfig) || parseCupidAD == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(adConfig);
            JSONObject json = jsonObject.optJSONObject("clickEvent");
            if (json != null) {
                ActionParser.parseActionFlags(json, parseCupidAD.getClickAreaEvent());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad object is created before parsing, so malformed JSON yields an empty CupidAD rather
     * than null; only a null input gives null.
     */
    public CupidAD<SplashAd2> getCupidAd(String info) {
        if (info == null) {
            return null;
        }
        // The message is built only in debug mode, so large payloads are not concatenated
        // otherwise.
        if (PlayerLog.isDebug()) {
            PlayerLog.logInfo(TAG, "getCupidAd. parse: " + info);
        }
        CupidAD<SplashAd2> parseCupidAD = new CupidAD<>();
        try {
            JSONObject jsonObject = new JSONObject(info);

            parseCupidAD.setAdId(jsonObject.optInt("adId"));
            parseCupidAD.setTemplateType(jsonObject.optInt("templateType"));
            parseCupidAD.setDuration(jsonObject.optInt("duration"));
            parseCupidAD.setCacheCreative(jsonObject.optInt("cacheCreative", 0));
            // clickThroughType is stored both raw and mapped through ClickThroughTypeMapper into
            // the ad click type.
            parseCupidAD.setClickThroughType(jsonObject.optInt("clickThroughType"));
            parseCupidAD.setAdClickType(ClickThroughTypeMapper.toClickThroughType(jsonObject.optInt("clickThroughType")));
            parseCupidAD.setClickThroughUrl(jsonObject.optString("clickThroughUrl"));
            parseCupidAD.setSkippableTime(jsonObject.optInt("skippableTime"));
            parseCupidAD.setDspType(jsonObject.optInt("dspType"));
            parseCupidAD.setDspName(jsonObject.optString("dspName"));
            parseCupidAD.setNeedHideOtherAds(jsonObject.optBoolean("needHideOtherAds"));
            parseCupidAD.setTunnel(jsonObject.optString("tunnel"));
            parseCupidAD.setDeliverType(jsonObject.optInt("deliverType"));
            parseCupidAD.setOrderItemType(jsonObject.optInt("orderItemType", 0));
            parseCupidAD.setDisplayProportion(jsonObject.optDouble("displayProportion", 0));
            // The dialog flag is true only for the integer 1; a missing field reads as 0 and gives
            // false.
            parseCupidAD.setNeedDialog(1 == jsonObject.optInt("needDialog"));
            parseCupidAD.setAdExtrasInfo(jsonObject.optString("adExtrasInfo"));
            parseCupidAD.setOrderChargeType(jsonObject.optInt("orderChargeType", 0));
            parseCupidAD.setPreLoadUrl(jsonObject.optString("preLoadUrl"));
            parseCupidAD.setH5UpdateFrequency(jsonObject.optInt("h5UpdateFrequency"));
            parseCupidAD.setNegativeFeedbackConfigs(jsonObject.optString("negativeFeedbackConfigs"));
            parseCupidAD.setH5FeedbackInfo(jsonObject.optString("h5FeedbackInfo"));
            parseCupidAD.setCheckDownloadStatus(jsonObject.optInt("checkDownloadStatus", 0));
            String adConfig = jsonObject.optString("adConfigInfo");
            parseAdConfig(adConfig, parseCupidAD);

            JSONObject creativeObject = jsonObject.optJSONObject("creativeObject");
            if (creativeObject != null) {
                parseCupidAD.setCreativeObject(getCreativeObject(creativeObject));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parseCupidAD;
    }

    @Override
    public SplashAd2 getCreativeObject(JSONObject creativeObject) {
        SplashAd2 splashAd2 = new SplashAd2();
        splashAd2.setTvId(creativeObject.optString("tvId", ""));
        splashAd2.setButtonTitle(creativeObject.optString("buttonTitle", ""));
        splashAd2.setDetailPage(creativeObject.optString("detailPage", ""));
        splashAd2.setAppleId(creativeObject.optString("appleId", ""));
        splashAd2.setAppName(creativeObject.optString("appName", ""));
        splashAd2.setApkName(creativeObject.optString("apkName", ""));
        splashAd2.setAppIcon(creativeObject.optString("appIcon", ""));
        splashAd2.setPlaySource(creativeObject.optString("playSource", ""));
        // The comparison is case sensitive: "true" or a JSON true enables auto open, while "TRUE"
        // or a missing field does not.
        splashAd2.setAutoOpenLandingPage(TextUtils.equals("true", creativeObject.optString("autoOpenLandingPage", "")));
        // When showStatus is missing it defaults to "full" rather than an empty string.
        splashAd2.setShowStatus(creativeObject.optString("showStatus", "full"));
        splashAd2.setDeeplink(creativeObject.optString("deeplink", ""));
        splashAd2.setNeedAdBadge(creativeObject.optBoolean("needAdBadge"));
        splashAd2.setBackground(creativeObject.optString("background"));
        splashAd2.setTitle(creativeObject.optString("title"));
        splashAd2.setAwardTitle(creativeObject.optString("awardTitle"));
        splashAd2.setAwardDetailPage(creativeObject.optString("awardDetailPage"));
        splashAd2.setAwardIcon(creativeObject.optString("awardIcon"));
        splashAd2.setAttachButtonTitle(creativeObject.optString("attachButtonTitle"));
        splashAd2.setCardUrl(creativeObject.optString("cardUrl", ""));
        splashAd2.setXScale(creativeObject.optDouble("xScale", 0));
        splashAd2.setYScale(creativeObject.optDouble("yScale", 0));
        splashAd2.setMaxWidthScale(creativeObject.optDouble("maxWidthScale", 0));
        splashAd2.setMaxHeightScale(creativeObject.optDouble("maxHeightScale", 0));
        splashAd2.setWidth(creativeObject.optInt("width", 0));
        splashAd2.setHeight(creativeObject.optInt("height", 0));
        splashAd2.setTitleStartTime(creativeObject.optInt("titleStartTime", 0));
        splashAd2.setTitleEndTime(creativeObject.optInt("titleEndTime", 0));
        splashAd2.setInterTouchTime(creativeObject.optInt("interTouchTime", 0));
        splashAd2.setInterTouchEndTime(creativeObject.optInt("interTouchEndTime", 0));
        splashAd2.setBtnLottieId(creativeObject.optString("btnLottieId", ""));
        splashAd2.setCreativeTitle(creativeObject.optString("creativeTitle", ""));
        // These fields fall back to non-zero defaults when absent: minA 12, lteMs 1000, gteTimes 1
        // and attenuatorZ 2.
        splashAd2.setMinA(creativeObject.optDouble("minA", 12));
        splashAd2.setLteMs(creativeObject.optInt("lteMs", 1000));
        splashAd2.setGteTimes(creativeObject.optInt("gteTimes", 1));
        splashAd2.setAttenuatorZ((float) creativeObject.optDouble("attenuatorZ", 2));
        splashAd2.setShakeMaxCount(creativeObject.optInt("shakeMaxCount", 0));
        splashAd2.setHotXScale((float) creativeObject.optDouble("hotXScale", 0));
        splashAd2.setHotYScale((float) creativeObject.optDouble("hotYScale", 0));
        splashAd2.setHotWScale((float) creativeObject.optDouble("hotWScale", 0));
        splashAd2.setHotHScale((float) creativeObject.optDouble("hotHScale", 0));

        return splashAd2;
    }

    @Override
    public ArrayList<CupidAD<SplashAd2>> getCupidAds(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // For example, {"slots":[{"ads":[a,b]}]} yields two ads, while a missing or empty
            // slots or ads array returns null.
            JSONArray slots = jsonObject.has("slots") ? jsonObject.optJSONArray("slots") : null;
            JSONArray ads = slots != null && slots.length() > 0 ? slots.optJSONObject(0).optJSONArray("ads") : null;
            if (ads == null || ads.length() == 0) {
                return null;
            }

            ArrayList<CupidAD<SplashAd2>> cupidADS = new ArrayList<>();
            for (int i = 0; i < ads.length(); i++) {
                // getJSONObject throws if an element is not an object, and the catch then discards
                // the whole list and returns null.
                CupidAD<SplashAd2> ad = getCupidAD(ads.getJSONObject(i));
                ad.setStartTime(0);
                cupidADS.add(ad);
            }
            return cupidADS;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
