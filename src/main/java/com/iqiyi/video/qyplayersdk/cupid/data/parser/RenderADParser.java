package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.TemplateRenderAD;

import org.json.JSONObject;

/** The rendered template ads of the player's tab (templates 20 and 24). */
public class RenderADParser extends CupidJsonParser<TemplateRenderAD> {

    @Override
    public TemplateRenderAD getCreativeObject(JSONObject json) {
        TemplateRenderAD ad = new TemplateRenderAD();
        ad.setTitle(json.optString("title", ""));
        ad.setIcon(json.optString("icon", ""));
        ad.setCategory(json.optString("category", ""));
        ad.setAddition(json.optString("addition", ""));
        ad.setPromotion(json.optString("promotion", ""));
        ad.setQipuid(json.optString("qipuid", ""));
        ad.setStreamline(json.optString("streamline", ""));
        ad.setButtonStyle(json.optString("buttonStyle", ""));
        ad.setButtonTitle(json.optString("buttonTitle", ""));
        ad.setCheckFrom(json.optString("checkFrom", ""));
        ad.setAppIcon(json.optString("appIcon", ""));
        ad.setAppName(json.optString("appName", ""));
        ad.setDetailPage(json.optString("detailPage", ""));
        ad.setPlaySource(json.optString("playSource", ""));
        ad.setShowStatus(json.optString("showStatus", "full"));
        ad.setAutoOpenLandingPage(json.optBoolean("autoOpenLandingPage", false));
        return ad;
    }
}
