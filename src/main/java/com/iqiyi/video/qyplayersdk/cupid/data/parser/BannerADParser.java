package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;

import org.json.JSONObject;

/** The banner ads of the player's tab (template 15). */
public class BannerADParser extends CupidJsonParser<BannerCommonAD> {

    @Override
    public BannerCommonAD getCreativeObject(JSONObject json) {
        BannerCommonAD ad = new BannerCommonAD();
        ad.setUrl(json.optString("url", ""));
        ad.setAppName(json.optString("appName", ""));
        ad.setAppIcon(json.optString("appIcon", ""));
        ad.setPlaySource(json.optString("playSource", ""));
        ad.setShowStatus(json.optString("showStatus", "full"));
        ad.setNeedAdBadge(json.optBoolean("needAdBadge", true));
        return ad;
    }
}
