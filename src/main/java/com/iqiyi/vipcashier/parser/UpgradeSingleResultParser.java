/*
 * Turns a response JSON object into an UpgradeSingleResult. "code" and "message" are read from the
 * top level. Every other field comes from the nested "data" object, and the gift list comes from
 * "data.marketingInfos.contentShareLocation". parse never returns null. When "data" is absent,
 * only code and msg are filled and every other field keeps its default.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.model.UpgradeSingleResult;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

import gift.GiftItem;

public class UpgradeSingleResultParser extends PayBaseParser<UpgradeSingleResult> {

    /**
     * Builds one GiftItem for each array entry that is a JSON object and skips entries that are
     * not. Absent keys become "" because optString is used without a fallback. The result is null
     * both for a null array and when no entry produced an item, so callers never receive an empty
     * list.
     */
    private List<GiftItem> parseGiftList(JSONArray json) {
        if (json == null) return null;
        List<GiftItem> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            if (json.optJSONObject(i) != null) {
                GiftItem item = new GiftItem();
                item.imageUrl = json.optJSONObject(i).optString("imgUrl");
                item.title = json.optJSONObject(i).optString("title");
                item.url = json.optJSONObject(i).optString("url");
                item.subTitle = json.optJSONObject(i).optString("subTitle");
                // bubble is only read when the item has a non-empty title; otherwise it stays at
                // GiftItem's default.
                if (!StringUtils2.isEmpty(item.title)) {
                    item.bubble = json.optJSONObject(i).optString("bubble");
                }
                item.type = json.optJSONObject(i).optString("type");
                item.fvCode = json.optJSONObject(i).optString("fv");
                item.fcCode = json.optJSONObject(i).optString("fc");
                item.vipType = json.optJSONObject(i).optString("vipType");
                item.aCode = json.optJSONObject(i).optString("aCode");
                item.sCode = json.optJSONObject(i).optString("sCode");
                item.cCode = json.optJSONObject(i).optString("cCode");
                list.add(item);
            }
        }
        // An array such as [1, "x"] yields no items, so null is returned here rather than an empty
        // list.
        if (list.size() >= 1) {
            return list;
        }
        return null;
    }


    @Nullable
    @Override
    public UpgradeSingleResult parse(@NonNull JSONObject json) {
        UpgradeSingleResult result = new UpgradeSingleResult();

        // The fallback "" keeps code and msg non-null even when the keys are missing.
        result.code = json.optString("code", "");
        result.msg = json.optString("message", "");

        // Without "data", every field below stays null, false or 0, which differs from the "" that
        // optString gives for keys missing inside "data".
        JSONObject dataObj = json.optJSONObject("data");
        if (dataObj != null) {
            result.autoRenewDuration = dataObj.optString("autoRenewDuration");
            result.vipExpireDate = dataObj.optString("vipExpireDate");
            result.vipTypeName = dataObj.optString("vipTypeName");
            result.episodesBuyTip = dataObj.optString("episodesBuyTip");
            result.vodExpireDateTime = dataObj.optString("vodExpireDateTime");
            result.vodName = dataObj.optString("vodName");
            // Several JSON keys differ from the field names: "albumPicUrl" fills vodPic,
            // "episodeNum" and "episodeDesc" fill the vod episode fields, and "contentType" fills
            // productType.
            result.vodPic = dataObj.optString("albumPicUrl");
            result.vodEpisodeNum = dataObj.optString("episodeNum");
            result.vodEpisodeDesc = dataObj.optString("episodeDesc");
            result.productType = dataObj.optString("contentType");
            result.isPreSale = dataObj.optBoolean("isPreSale");
            result.shelf = dataObj.optString("shelf");
            result.price = dataObj.optLong("price");
            result.contentId = dataObj.optString("contentId");
            JSONObject markObj = dataObj.optJSONObject("marketingInfos");
            if (markObj != null) {
                // giftList stays null when "marketingInfos" is missing, and parseGiftList also
                // returns null for an absent or all-invalid array.
                result.giftList = parseGiftList(markObj.optJSONArray("contentShareLocation"));
            }
        }

        return result;
    }
}
