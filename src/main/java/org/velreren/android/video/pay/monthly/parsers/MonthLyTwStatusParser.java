/*
 * Maps a pay-status response into a MonthLyTwStatus. It reads the top-level code and msg, then the
 * fields of the nested data object, an optional tips object, and a filtered list of other dut
 * types. Every value goes through the PayBaseParser helpers readString, readInt, readObj and
 * readArr. Everything after the top level is read from the single data object fetched near the
 * start.
 */
package org.velreren.android.video.pay.monthly.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.monthly.models.MonthLyTwStatus;

public class MonthLyTwStatusParser extends PayBaseParser<MonthLyTwStatus> {
    @Override
    public MonthLyTwStatus parse(JSONObject data) {
        MonthLyTwStatus result = new MonthLyTwStatus();
        result.code = readString(data, "code");
        result.message = readString(data, "msg");
        JSONObject dataJson = readObj(data, "data");
        result.status = readString(dataJson, "status");
        result.payTypeName = readString(dataJson, "payTypeName");
        result.dutTpye = readInt(dataJson, "dutType");
        result.nextDutTime = readString(dataJson, "nextDutTime");
        result.deadline = readString(dataJson, "deadline");
        result.dutPrice = readString(dataJson, "dutPrice");
        result.uid = readString(dataJson, "uid");

        result.payStatus = readString(dataJson, "payStatus");
        result.statusTip = readString(dataJson, "statusTip");
        result.deadlineTip = readString(dataJson, "deadlineTip");
        result.nextDutTimeTip = readString(dataJson, "nextDutTimeTip");
        result.dutPriceTip = readString(dataJson, "dutPriceTip");

        // The tips block is optional; when it is absent, cancelTips and methodTips are simply not
        // assigned.
        JSONObject tips = readObj(dataJson, "tips");
        if (tips != null) {
            result.cancelTips = readString(tips, "cancelTips");
            result.methodTips = readString(tips, "methodTips");
        }

        JSONArray otherDutTypeArr = readArr(dataJson, "otherDutTypes");

        // The list is only created for a non-empty array, so a missing or empty otherDutTypes
        // leaves otherDutTypeList as the model holds it rather than an empty list.
        if (otherDutTypeArr != null && otherDutTypeArr.length() > 0) {
            result.otherDutTypeList = new ArrayList<>();
            for (int i = 0; i < otherDutTypeArr.length(); i++) {
                JSONObject obj = otherDutTypeArr.optJSONObject(i);
                if (obj != null) {
                    int status = readInt(obj, "status");
                    // Only entries whose status is 1 are kept; for example, entries with status 1,
                    // 0, 1 yield a two-element list. Non-object entries are skipped because
                    // optJSONObject returns null for them.
                    if (status == 1) {
                        MonthLyTwStatus.OtherDutType otherDutType = new MonthLyTwStatus.OtherDutType();
                        otherDutType.dutType = readInt(obj, "dutType");
                        result.otherDutTypeList.add(otherDutType);
                    }
                }
            }
        }

        return result;
    }
}
