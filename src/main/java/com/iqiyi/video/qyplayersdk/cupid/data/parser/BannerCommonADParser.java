package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

import java.util.List;

import org.json.JSONObject;

/** The banner ads (of the cache page and of the episode list). */
public class BannerCommonADParser extends CupidJsonParser<BannerCommonAD> {

    @Override
    public BannerCommonAD getCreativeObject(JSONObject json) {
        BannerCommonAD ad = new BannerCommonAD();
        ad.setUrl(json.optString("url", ""));
        ad.setNeedAdBadge(json.optBoolean("needAdBadge", true));
        ad.setPlaySource(json.optString("playSource", ""));
        ad.setShowStatus(json.optString("showStatus", "full"));
        return ad;
    }

    public List<CupidAD<BannerCommonAD>> getCupidAdsBannerCacheAD(String json) {
        return getCupidAds(json);
    }
}
