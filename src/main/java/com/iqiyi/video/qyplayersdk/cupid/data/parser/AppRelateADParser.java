package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidCreativeObject;

import org.json.JSONObject;

/** The app-related ads of the player's tab (template 13). */
public class AppRelateADParser extends CupidJsonParser<CupidCreativeObject> {

    @Override
    public CupidCreativeObject getCreativeObject(JSONObject json) {
        CupidCreativeObject ad = new CupidCreativeObject();
        ad.setName(json.optString("name", ""));
        ad.setPackageName(json.optString("packageName", ""));
        ad.setVersion(json.optString("version", ""));
        ad.setIconUrl(json.optString("iconUrl", ""));
        ad.setAppImageUrl(json.optString("appImageUrl", ""));
        ad.setMd5(json.optString("md5", ""));
        ad.setQipuId(json.optString("qipuId", ""));
        ad.setAppType(json.optInt("appType"));
        ad.setRecomType(json.optInt("recomType"));
        ad.setDescription(json.optString("description", ""));
        ad.setUrl(json.optString("url", ""));
        ad.setSwitchingTip(json.optString("switchingTip", ""));
        ad.setSwitchedTip(json.optString("switchedTip", ""));
        ad.setPlaySource(json.optString("playSource", ""));
        ad.setNeedAdBadge(json.optBoolean("needAdBadge", true));
        return ad;
    }
}
