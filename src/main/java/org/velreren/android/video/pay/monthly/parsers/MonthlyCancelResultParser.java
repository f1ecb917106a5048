/*
 * Reads code and message from a cancel response into a MonthlyCancelResult and returns null for a
 * null input. The message comes from the key "message", unlike the "msg" key the other parsers
 * here read.
 */
package org.velreren.android.video.pay.monthly.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.monthly.models.MonthlyCancelResult;

public class MonthlyCancelResultParser extends PayBaseParser<MonthlyCancelResult> {
    @Override public MonthlyCancelResult parse(JSONObject jsonObject) {
        MonthlyCancelResult monthlyCancelResult = null;
        if (jsonObject != null) {
            monthlyCancelResult = new MonthlyCancelResult();
            monthlyCancelResult.code = readString(jsonObject, "code");
            monthlyCancelResult.message = readString(jsonObject, "message");
        }
        return monthlyCancelResult;
    }
}
