package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.WholeCornerAD;

import org.json.JSONObject;

/** The whole-corner ads: a creative placed by its x and y share of the player, at most its width and height share. */
public class WholeCornerADParser extends CupidJsonParser<WholeCornerAD> {

    @Override
    public WholeCornerAD getCreativeObject(JSONObject json) {
        WholeCornerAD ad = new WholeCornerAD();
        ad.setCreativeUrl(json.optString("url", ""));
        ad.setAppName(json.optString("appName", ""));
        ad.setAppIcon(json.optString("appIcon", ""));
        ad.setPackageName(json.optString("packageName", ""));
        ad.setDeeplink(json.optString("deeplink", ""));
        ad.setShowStatus(json.optString("showStatus", "full"));
        ad.setCloseable(json.optBoolean("isCloseable", true));
        ad.setNeedAdBadge(json.optBoolean("needAdBadge", true));
        ad.setWidth(json.optInt("width"));
        ad.setHeight(json.optInt("height"));
        ad.setxScale(json.optDouble("xScale", 0));
        ad.setyScale(json.optDouble("yScale", 0));
        ad.setMaxWidthScale(json.optDouble("maxWidthScale", 0));
        ad.setMaxHeightScale(json.optDouble("maxHeightScale", 0));
        return ad;
    }
}
