package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;

import org.json.JSONObject;

/** The overlay ads shown over the playing video. */
public class CommonOverlayParser extends CupidJsonParser<CommonOverlay> {

    @Override
    public CommonOverlay getCreativeObject(JSONObject json) {
        CommonOverlay ad = new CommonOverlay();
        ad.setCreativeUrl(json.optString("url", ""));
        ad.setAppName(json.optString("appName", ""));
        ad.setAppIcon(json.optString("appIcon", ""));
        ad.setPackageName(json.optString("packageName", ""));
        ad.setDeeplink(json.optString("deeplink", ""));
        ad.setShowStatus(json.optString("showStatus", "full"));
        ad.setPlaySource(json.optString("playSource", ""));
        ad.setCloseable(json.optBoolean("isCloseable", true));
        ad.setNeedAdBadge(json.optBoolean("needAdBadge", true));
        ad.setWidth(json.optInt("width"));
        ad.setHeight(json.optInt("height"));
        ad.setxScale(json.optDouble("xScale", 0));
        ad.setyScale(json.optDouble("yScale", 0));
        ad.setMaxWidthScale(json.optDouble("maxWidthScale", 0));
        ad.setMaxHeightScale(json.optDouble("maxHeightScale", 0));
        ad.setRenderType(json.optInt("renderType"));
        ad.setLpShowArea(json.optInt("lpShowArea"));
        return ad;
    }
}
