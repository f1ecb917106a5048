/*
 * Reads a privilege-chance response into PrivilegeInfo. It takes code and msg from the top level,
 * then daysurpluschance as an int and conditionId from data when present. It returns null only for
 * a null input.
 */
package org.velreren.android.video.pay.monthly.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.monthly.models.PrivilegeInfo;

public class PrivilegeInfoParser extends PayBaseParser<PrivilegeInfo> {
    @Override public PrivilegeInfo parse(JSONObject data) {
        PrivilegeInfo result = null;
        if (data != null) {
            result = new PrivilegeInfo();
            result.code = readString(data, "code");
            result.msg = readString(data, "msg");
            JSONObject dataObj = readObj(data, "data");
            if (dataObj != null) {
                result.daysurpluschance = readInt(dataObj, "daysurpluschance");
                result.conditionId = readString(dataObj, "conditionId");
            }
        }
        return result;
    }
}
