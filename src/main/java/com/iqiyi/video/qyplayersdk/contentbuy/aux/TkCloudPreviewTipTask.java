/*
 * Holds a static parser that maps one clickExpands JSON object onto a TkCloudExpandData; the
 * content-buy parser calls it for each expand entry.
 */
package com.iqiyi.video.qyplayersdk.contentbuy.aux;

import androidx.annotation.Nullable;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.json.JSONObject;
import org.velreren.android.corejar.model.tkcloud.TkCloudPreviewTipData;

public class TkCloudPreviewTipTask extends PlayerRequestSafeImpl {

    /**
     * Every field falls back to an empty string, and a null element yields an all-empty object, so
     * callers always get a non-null result.
     */
    public static TkCloudPreviewTipData.TkCloudExpandData parseExpandData(@Nullable JSONObject element) {
        TkCloudPreviewTipData.TkCloudExpandData dest = new TkCloudPreviewTipData.TkCloudExpandData();
        if (element != null) {
            dest.clickReplace = element.optString("clickReplace", "");
            dest.clickText = element.optString("clickText", "");
            dest.isClick = element.optString("isClick", "");
            dest.urlType = element.optString("urlType", "");
            dest.url = element.optString("url", "");
            dest.styleColor = element.optString("styleColor", "");
            dest.rseat = element.optString("rseat", "");
        }
        return dest;
    }
}
