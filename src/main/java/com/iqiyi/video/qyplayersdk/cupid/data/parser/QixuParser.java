package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdTemplate;

import org.json.JSONObject;

/** The templated ads of the player's tab (template 18). */
public class QixuParser extends CupidJsonParser<CupidAdTemplate> {

    @Override
    public CupidAdTemplate getCreativeObject(JSONObject json) {
        CupidAdTemplate ad = new CupidAdTemplate();
        ad.setIcon(json.optString("icon", ""));
        ad.setTitle(json.optString("title", ""));
        ad.setDescription(json.optString("description", ""));
        return ad;
    }
}
