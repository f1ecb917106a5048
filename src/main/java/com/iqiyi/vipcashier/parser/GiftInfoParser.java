/*
 * Turns a JSON response into a GiftInfo, or returns null for a null input. code and msg are always
 * copied. The gift fields are filled only when a "data" object exists and code equals "A00000";
 * otherwise the object comes back with just code and msg set.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.coupon.models.GiftInfo;

import org.json.JSONObject;

public class GiftInfoParser extends PayBaseParser<GiftInfo> {
    @Nullable
    @Override
    public GiftInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        GiftInfo giftInfo = new GiftInfo();
        giftInfo.code = readString(jsonObject, "code");
        giftInfo.msg = readString(jsonObject, "msg");

        JSONObject data = readObj(jsonObject, "data");
        // Both conditions must hold; for example, code "A00000" with no "data" object still
        // returns early, leaving every gift field unset.
        if (data == null || !"A00000".equals(giftInfo.code)) {
            return giftInfo;
        }
        // The gift fields are read from the top-level object once "data" is present
        giftInfo.giftId = readInt(jsonObject, "giftId");
        giftInfo.level = readString(jsonObject, "level");
        giftInfo.giftname = readString(jsonObject, "giftname");
        giftInfo.giftInfo = readString(jsonObject, "giftInfo");
        giftInfo.giftType = readString(jsonObject, "gifttype");
        giftInfo.giftNum = readInt(jsonObject, "giftNum");
        giftInfo.ruleId = readString(jsonObject, "ruleId");
        return giftInfo;
    }
}
