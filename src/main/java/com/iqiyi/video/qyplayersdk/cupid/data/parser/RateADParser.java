package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.RateAD;

import java.util.List;

import org.json.JSONObject;

/** The rate ads shown while the player switches to a better rate (their tips while and after switching). */
public class RateADParser extends CupidJsonParser<RateAD> {

    @Override
    public RateAD getCreativeObject(JSONObject json) {
        RateAD ad = new RateAD();
        ad.setUrl(json.optString("url", ""));
        ad.setAppName(json.optString("appName", ""));
        ad.setNeedAdBadge(json.optBoolean("needAdBadge", true));
        ad.setSwitchingTip(json.optString("switchingTip", ""));
        ad.setSwitchedTip(json.optString("switchedTip", ""));
        ad.setPlaySource(json.optString("playSource", ""));
        return ad;
    }

    public List<CupidAD<RateAD>> getCupidAdsRateAD(String json) {
        return getCupidAds(json);
    }
}
