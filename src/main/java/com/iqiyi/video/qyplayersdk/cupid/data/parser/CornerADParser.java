package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CornerAD;

import org.json.JSONObject;

/** The corner ads: an image (or page) at a position of the player, with its size and the advertised app. */
public class CornerADParser extends CupidJsonParser<CornerAD> {

    @Override
    public CornerAD getCreativeObject(JSONObject json) {
        CornerAD ad = new CornerAD();
        ad.setPosition(json.optString("position", ""));
        ad.setImgUrl(json.optString("url", ""));
        ad.setAppIcon(json.optString("appIcon", ""));
        ad.setAppName(json.optString("appName", ""));
        ad.setPackageName(json.optString("packageName", ""));
        ad.setNeedAdBadge(json.optBoolean("needAdBadge", true));
        ad.setWidth(json.optInt("width"));
        ad.setHeight(json.optInt("height"));
        ad.setWebViewWidthScale(json.optDouble("webViewWidthScale", 0));
        ad.setWebViewHeightScale(json.optDouble("webViewHeightScale", 0));
        return ad;
    }
}
