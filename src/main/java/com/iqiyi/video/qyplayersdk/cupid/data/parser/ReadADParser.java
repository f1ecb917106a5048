package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.ReadCreativeObject;

import org.json.JSONObject;

/** The reading ads of the player's tab (template 19). */
public class ReadADParser extends CupidJsonParser<ReadCreativeObject> {

    @Override
    public ReadCreativeObject getCreativeObject(JSONObject json) {
        ReadCreativeObject ad = new ReadCreativeObject();
        ad.setName(json.optString("name", ""));
        ad.setAuthor(json.optString("author", ""));
        ad.setCategory(json.optString("category", ""));
        ad.setPosterUrl(json.optString("posterUrl", ""));
        ad.setPromotion(json.optString("promotion", ""));
        return ad;
    }
}
