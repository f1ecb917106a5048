package com.iqiyi.video.qyplayersdk.cupid.data.parser;

import com.iqiyi.video.qyplayersdk.cupid.data.model.ContentAdData;

import org.json.JSONObject;

/** The content ads. */
public class ContentAdParser extends CupidJsonParser<ContentAdData> {

    @Override
    public ContentAdData getCreativeObject(JSONObject json) {
        ContentAdData ad = new ContentAdData();
        ad.setPackageName(json.optString("packageName", ""));
        return ad;
    }
}
