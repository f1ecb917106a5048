package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonPauseAD;

import org.json.JSONObject;

/** The pause ads shown while the video is paused. */
public class CommonPauseADParser extends CupidJsonParser<CommonPauseAD> {

    @Override
    public CommonPauseAD getCreativeObject(JSONObject json) {
        CommonPauseAD ad = new CommonPauseAD();
        ad.setUrl(json.optString("url", ""));
        ad.setAppName(json.optString("appName", ""));
        ad.setAppIcon(json.optString("appIcon", ""));
        ad.setPackageName(json.optString("packageName", ""));
        ad.setDeeplink(json.optString("deeplink", ""));
        ad.setNeedAdBadge(json.optBoolean("needAdBadge", true));
        ad.setWidth(json.optInt("width"));
        ad.setHeight(json.optInt("height"));
        ad.setWidthScale(json.optDouble("widthScale", 0));
        ad.setHeightScale(json.optDouble("heightScale", 0));
        ad.setRenderType(json.optInt("renderType"));
        return ad;
    }
}
