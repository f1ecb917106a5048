package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import org.teldetix.video.tools.ClickThroughTypeMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ad SDK's JSON of one ad kind: {"slots":[{"ads":[ad, ...]}, ...]}. Each ad carries the
 * fields every ad has (id, template, duration, click-through, DSP, delivery ...) and its
 * "creativeObject", which the kind's parser turns into its creative type T.
 */
public abstract class CupidJsonParser<T> {

    /** The kind's creative object from the ad's "creativeObject". */
    public abstract T getCreativeObject(JSONObject json);

    /** One ad; a missing or non-object "creativeObject" leaves the creative unset. */
    public CupidAD<T> getCupidAD(JSONObject json) {
        CupidAD<T> ad = new CupidAD<>();
        ad.setAdId(json.optInt("adId"));
        ad.setTemplateType(json.optInt("templateType"));
        ad.setDuration(json.optInt("duration"));
        ad.setStartTime(json.optInt("startTime"));
        ad.setCacheCreative(json.optInt("cacheCreative", 0));
        ad.setClickThroughType(json.optInt("clickThroughType"));
        ad.setAdClickType(ClickThroughTypeMapper.toClickThroughType(json.optInt("clickThroughType")));
        ad.setClickThroughUrl(json.optString("clickThroughUrl"));
        ad.setSkippableTime(json.optInt("skippableTime"));
        ad.setDspType(json.optInt("dspType"));
        ad.setDspName(json.optString("dspName"));
        ad.setDspLogo(json.optString("dspLogo"));
        ad.setNeedHideOtherAds(json.optBoolean("needHideOtherAds"));
        ad.setTunnel(json.optString("tunnel"));
        ad.setDeliverType(json.optInt("deliverType"));
        ad.setOrderItemType(json.optInt("orderItemType", 0));
        ad.setDisplayProportion(json.optDouble("displayProportion", 0));
        ad.setAdExtrasInfo(json.optString("adExtrasInfo"));
        ad.setNegativeFeedbackConfigs(json.optString("negativeFeedbackConfigs"));
        ad.setH5FeedbackInfo(json.optString("h5FeedbackInfo"));
        JSONObject creative = json.optJSONObject("creativeObject");
        if (creative != null) {
            ad.setCreativeObject(getCreativeObject(creative));
        }
        return ad;
    }

    /** Every ad of every slot, in order; empty when the text is not such JSON. */
    public List<CupidAD<T>> getCupidAds(String json) {
        List<CupidAD<T>> ads = new ArrayList<>();
        try {
            JSONArray slots = new JSONObject(json).optJSONArray("slots");
            for (int i = 0; slots != null && i < slots.length(); i++) {
                JSONObject slot = slots.optJSONObject(i);
                JSONArray slotAds = slot == null ? null : slot.optJSONArray("ads");
                for (int j = 0; slotAds != null && j < slotAds.length(); j++) {
                    JSONObject ad = slotAds.optJSONObject(j);
                    if (ad != null) {
                        ads.add(getCupidAD(ad));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ads;
    }
}
