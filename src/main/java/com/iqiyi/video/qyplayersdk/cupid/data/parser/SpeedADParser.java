package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.RateAD;

import java.util.List;

import org.json.JSONObject;

/** The speed ads shown while the player switches its play speed (their tips while and after switching). */
public class SpeedADParser extends CupidJsonParser<RateAD> {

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

    public List<CupidAD<RateAD>> getCupidAdsSpeedAD(String json) {
        return getCupidAds(json);
    }
}
