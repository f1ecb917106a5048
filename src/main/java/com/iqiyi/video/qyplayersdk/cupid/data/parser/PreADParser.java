/*
 * Turns an ad JSON string into a CupidAD<PreAD>. getCupidPreAd reads the top-level fields with
 * opt* getters and hands the nested creativeObject to getCreativeObject, which fills a PreAD from
 * that object's keys. Since opt* getters never throw for absent keys, a JSONException can only
 * come from a string that is not a JSON object. Even then the method returns a CupidAD with
 * default fields rather than null.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PreADParser {

    /**
     * Returns null only for a null string. Any other input, including an empty or malformed one,
     * still yields a CupidAD, with every field left at its default when parsing fails.
     */
    public CupidAD<PreAD> getCupidPreAd(String adString) {
        if(adString == null) return null;
        CupidAD<PreAD> cupidAd = new CupidAD<PreAD>();
        try {
            JSONObject json = new JSONObject(adString);
            cupidAd.setAdId(json.optInt("adId"));
            cupidAd.setTemplateType(json.optInt("templateType"));
            cupidAd.setDuration(json.optInt("duration"));
            // Absent numeric keys read as 0 and absent string keys as the empty string, so a
            // sparse payload still fills every field.
            cupidAd.setCacheCreative(json.optInt("cacheCreative", 0));
            cupidAd.setClickThroughType(json.optInt("clickThroughType"));
            // The one clickThroughType key feeds two fields: the raw integer, and the value
            // CupidAdUtils.toClickThroughType derives from it as the ad click type.
            cupidAd.setAdClickType(CupidAdUtils.toClickThroughType(json.optInt("clickThroughType")));
            cupidAd.setClickThroughUrl(json.optString("clickThroughUrl"));
            cupidAd.setSkippableTime(json.optInt("skippableTime"));
            cupidAd.setDspType(json.optInt("dspType"));
            cupidAd.setDspLogo(json.optString("dspLogo"));
            cupidAd.setVideoType(json.optInt("videoType", 0));
            cupidAd.setNeedHideOtherAds(json.optBoolean("needHideOtherAds"));
            cupidAd.setTunnel(json.optString("tunnel"));
            cupidAd.setDeliverType(json.optInt("deliverType"));
            cupidAd.setAcceleratable(json.optBoolean("acceleratable"));
            cupidAd.setIsShowCard(json.optInt("isShowCard", 0));
            cupidAd.setGuideShowDuration(json.optInt("guideShowDuration", 0));
            cupidAd.setOrderItemType(json.optInt("orderItemType", 0));
            // optJSONObject gives null when creativeObject is absent or not an object. The
            // creative then stays unset, and CupidADRepository handles that by returning without a
            // callback.
            PreAD creativeObject = getCreativeObject(json.optJSONObject("creativeObject"));
            if (creativeObject != null) {
                cupidAd.setCreativeObject(creativeObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cupidAd;
    }

    /**
     * Returns null for a null object; otherwise every absent key falls back to an empty string, 0
     * or false, except enableSound, which defaults to true.
     */
    public PreAD getCreativeObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        PreAD appItem = new PreAD();

        appItem.setAppQipuId(json.optString("qipuid", ""));
        appItem.setPackageName(json.optString("packageName", ""));
        appItem.setTips(json.optString("tips", ""));
        appItem.setAppleId(json.optString("appleId", ""));
        appItem.setAppName(json.optString("appName", ""));
        appItem.setAppIcon(json.optString("appIcon", ""));
        // The JSON key names and the PreAD fields differ here: title fills the app description,
        // url fills the ad URL, and qipuid fills the app qipu id.
        appItem.setAppDescription(json.optString("title", ""));
        appItem.setVipTitle(json.optString("vipTitle", ""));
        appItem.setAdUrl(json.optString("url", ""));
        appItem.setVipShortTitle(json.optString("vipShortTitle", ""));
        appItem.setVipLogo(json.optString("vipLogo", ""));
        appItem.setNeedPushToMobile(json.optBoolean("needPushToMobile", false));
        appItem.setPushTitle(json.optString("pushTitle", ""));
        appItem.setPushImageUrl(json.optString("pushImageUrl", ""));
        appItem.setPushTipPosition(json.optString("pushTipPosition", ""));
        appItem.setjUrl(json.optString("jUrl", ""));
        appItem.setjUrl(json.optString("gUrl", ""));
        appItem.setjUrl(json.optString("cUrl", ""));
        appItem.setjUrl(json.optString("bUrl", ""));
        appItem.setButtonTitle(json.optString("buttonTitle", ""));
        appItem.setInteractiveStyle(json.optInt("interactiveStyle", 0));
        appItem.setPlaySource(json.optString("playSource", ""));
        appItem.setEnableSound(json.optBoolean("enableSound", true));
        appItem.setDeeplink(json.optString("deeplink", ""));
        appItem.setDetailPage(json.optString("detailPage", ""));
        appItem.setBackground(json.optString("background", ""));
        appItem.setNeedAdBadge(json.optBoolean("needAdBadge", false));
        appItem.setPromotionId(json.optString("promotionId", ""));
        appItem.setPromotionChannelId(json.optString("promotionChannelId", ""));
        appItem.setPromotionSubtype(json.optString("promotionSubtype", ""));
        appItem.setNeedSubscribeButton(json.optInt("needSubscribeButton", 0));

        return appItem;
    }

}
