/*
 * Builds a MonthLyTwStatus from a response object, taking code and msg from the top level and the
 * renewal fields from the data object. Tip strings come from an optional tips object, and
 * otherDutTypes is filtered down to its active entries. The result is returned in every case.
 */
package com.iqiyi.vipcashier.autorenew.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.autorenew.model.MonthLyTwStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthLyTwStatusParser extends PayBaseParser<MonthLyTwStatus>
{
    @Nullable
    @Override
    public MonthLyTwStatus parse(@NonNull JSONObject jsonObject)
    {
        MonthLyTwStatus status = new MonthLyTwStatus();
        status.code = this.readString(jsonObject, "code");
        status.message = this.readString(jsonObject, "msg");

        JSONObject data = this.readObj(jsonObject, "data");
        status.status = readString(data, "status");
        status.payTypeName = readString(data, "payTypeName");
        status.dutTpye = readInt(data, "dutType");
        status.nextDutTime = readString(data, "nextDutTime");
        status.deadline = readString(data, "deadline");
        status.dutPrice = readString(data, "dutPrice");
        status.uid = readString(data, "uid");
        status.payStatus = readString(data, "payStatus");
        status.statusTip = readString(data, "statusTip");
        status.deadlineTip = readString(data, "deadlineTip");
        status.nextDutTimeTip = readString(data, "nextDutTimeTip");
        status.dutPriceTip = readString(data, "dutPriceTip");


        // The tips object is optional; without it the two tip fields keep their empty defaults.
        JSONObject tips = readObj(data, "tips");
        if (tips != null)
        {
            status.cancelTips = readString(tips, "cancelTips");
            status.methodTips = readString(tips, "methodTips");
        }

        JSONArray otherDutTypes = readArr(data, "otherDutTypes");
        // The list is created only for a non-empty array, so callers must handle null; an array
        // with no active entries yields an empty, non-null list.
        if (otherDutTypes != null && otherDutTypes.length() > 0)
        {
            status.otherDutTypeList = new ArrayList<>();
            int length = otherDutTypes.length();
            for (int index = 0; index < length; index++)
            {
                // optJSONObject returns null for elements that are not objects, so those are
                // skipped.
                JSONObject object = otherDutTypes.optJSONObject(index);
                if (object != null)
                {
                    int dutStatus = readInt(object, "status");
                    // Only status 1 entries are kept. Example:
                    // [{status:1,dutType:3},{status:0,dutType:4}] yields one entry with dutType 3.
                    if (dutStatus == 1)
                    {
                        MonthLyTwStatus.OtherDutType otherDutType = new MonthLyTwStatus.OtherDutType();
                        otherDutType.dutType = readInt(object, "dutType");
                        status.otherDutTypeList.add(otherDutType);
                    }
                }
            }
        }
        return status;
    }
}
