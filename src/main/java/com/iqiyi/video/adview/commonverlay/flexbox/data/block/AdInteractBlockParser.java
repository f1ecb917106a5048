/*
 * Builds an AdInteractBlock from JSON by handing its UIInfo object to an AdUIInfoParser; the
 * block's other fields are not filled here.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.data.block;

import com.iqiyi.video.adview.commonverlay.flexbox.data.IAdDataParser;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.AdUIInfo;
import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.AdUIInfoParser;

import org.json.JSONObject;

public class AdInteractBlockParser implements IAdDataParser<AdInteractBlock> {

    private final IAdDataParser<AdUIInfo> mAdUIInfoParser;

    public AdInteractBlockParser() {
        mAdUIInfoParser = new AdUIInfoParser();
    }

    @Override
    public AdInteractBlock parse(JSONObject json) {
        AdInteractBlock block = new AdInteractBlock();
        json.optString("id");
        json.optString("blockid");
        JSONObject UIInfo = json.optJSONObject("UIInfo");
        // Without a UIInfo object the whole block is rejected, so callers must handle null.
        if (UIInfo == null) {
            return null;
        }
        // This can itself be null when UIInfo has no data object.
        block.uiInfo = mAdUIInfoParser.parse(UIInfo);
        return block;
    }
}
