/*
 * Builds a MonthLyTwStatus from a response object: the top-level code and msg, then flat fields
 * from the nested data object, the optional tips pair and a filtered list of other dut types. Of
 * the otherDutTypes entries, only those whose status equals 1 are kept, and each is reduced to its
 * dutType number.
 */
package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.MonthLyTwStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthLyTwStatusParser extends PayBaseParser<MonthLyTwStatus> {
    @Nullable
    @Override
    public MonthLyTwStatus parse(@NonNull JSONObject data) {
        // A new model is made on every call, so no state is shared between parses.
        MonthLyTwStatus mMonthLyTwStatus = new MonthLyTwStatus();

        mMonthLyTwStatus.code = readString(data, "code");
        mMonthLyTwStatus.message = readString(data, "msg");
        JSONObject dataObj = readObj(data, "data");

        mMonthLyTwStatus.status = readString(dataObj, "status");
        mMonthLyTwStatus.payTypeName = readString(dataObj, "payTypeName");
        // This one value is read as an int, unlike its string neighbours; it is stored in the
        // field spelled dutTpye from the JSON key dutType.
        mMonthLyTwStatus.dutTpye = readInt(dataObj, "dutType");
        mMonthLyTwStatus.nextDutTime = readString(dataObj, "nextDutTime");
        mMonthLyTwStatus.deadline = readString(dataObj, "deadline");
        mMonthLyTwStatus.dutPrice = readString(dataObj, "dutPrice");
        mMonthLyTwStatus.uid = readString(dataObj, "uid");
        mMonthLyTwStatus.payStatus = readString(dataObj, "payStatus");
        mMonthLyTwStatus.statusTip = readString(dataObj, "statusTip");
        mMonthLyTwStatus.deadlineTip = readString(dataObj, "deadlineTip");
        mMonthLyTwStatus.nextDutTimeTip = readString(dataObj, "nextDutTimeTip");
        mMonthLyTwStatus.dutPriceTip = readString(dataObj, "dutPriceTip");

        // cancelTips and methodTips are set only when a tips object is present.
        JSONObject tips = readObj(dataObj, "tips");
        if (tips != null) {
            mMonthLyTwStatus.cancelTips = readString(tips, "cancelTips");
            mMonthLyTwStatus.methodTips = readString(tips, "methodTips");
        }

        JSONArray otherDutArr = readArr(dataObj, "otherDutTypes");
        // The list is created only for a non-empty array, so otherDutTypeList stays unset for both
        // a missing key and an empty array. It can still end up empty when no entry has status 1.
        if (otherDutArr != null && otherDutArr.length() > 0) {
            mMonthLyTwStatus.otherDutTypeList = new ArrayList<>();
            for (int i = 0; i < otherDutArr.length(); i++) {
                JSONObject object = otherDutArr.optJSONObject(i);
                // optJSONObject gives null for a non-object element, so such elements are skipped.
                // For example, [{status:1,dutType:4},{status:0,dutType:5}] yields a single entry
                // with dutType 4.
                if (object != null && readInt(object, "status") == 1) {
                    MonthLyTwStatus.OtherDutType dutType = new MonthLyTwStatus.OtherDutType();
                    dutType.dutType = readInt(object,"dutType");
                    mMonthLyTwStatus.otherDutTypeList.add(dutType);
                }
            }
        }
        return mMonthLyTwStatus;
    }

}
