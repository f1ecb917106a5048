/*
 * Turns a JSON response into a GetQiyiguoTvInfo, copying code and message and then one VipTypeInfo
 * for each object in "data.vipTypeInfos". A missing data object or array leaves the list empty
 * rather than null, and a missing key in an entry becomes an empty string through optString.
 */
package com.iqiyi.pay.vip.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.vip.models.GetQiyiguoTvInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 奇异果云OEM vip开通
 */

public class GetQYGTvParser extends PayBaseParser<GetQiyiguoTvInfo> {

    @Nullable
    @Override
    public GetQiyiguoTvInfo parse(@NonNull JSONObject jsonObject) {
        GetQiyiguoTvInfo getQiyiguoTvInfo = new GetQiyiguoTvInfo();
        getQiyiguoTvInfo.code = jsonObject.optString("code", "");
        getQiyiguoTvInfo.message = jsonObject.optString("message", "");
        JSONObject obj = jsonObject.optJSONObject("data");
        if (null != obj) {
            JSONArray array = obj.optJSONArray("vipTypeInfos");
            // The length check is redundant with the loop bound; an empty array simply adds
            // nothing.
            if (null != array && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than the array.
                    if (null != json) {
                        getQiyiguoTvInfo.mVipTypeInfoList.add(new GetQiyiguoTvInfo.VipTypeInfo(
                                json.optString("deadline"),
                                json.optString("vipTypeName")));
                    }
                }
            }
        }
        return getQiyiguoTvInfo;
    }
}
