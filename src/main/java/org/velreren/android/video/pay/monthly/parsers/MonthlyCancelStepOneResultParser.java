/*
 * Builds the result of the first cancel step: the top-level code and msg, then data.code,
 * data.type and a DETAIL. The DETAIL holds fifteen string fields, text1 to text6, imgUrl1 to
 * imgUrl3 and config1 to config6, each taken from data.detail under the identically named key.
 * Nested objects are created before their fields are read, so callers see fewer null levels.
 */
package org.velreren.android.video.pay.monthly.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.monthly.models.MonthlyCancelStepOneResult;

public class MonthlyCancelStepOneResultParser extends PayBaseParser<MonthlyCancelStepOneResult> {
    @Override
    public MonthlyCancelStepOneResult parse(JSONObject jsonObject) {
        MonthlyCancelStepOneResult monthlyCancelStepResult = new MonthlyCancelStepOneResult();
        monthlyCancelStepResult.code = readString(jsonObject, "code");
        monthlyCancelStepResult.msg = readString(jsonObject, "msg");
        // DATA is created before the lookup, so a response without a data object still returns a
        // non-null data whose code, type and detail are left unset.
        monthlyCancelStepResult.data = new MonthlyCancelStepOneResult.DATA();
        JSONObject data = readObj(jsonObject, "data");
        if (data != null) {
            monthlyCancelStepResult.data.code = readString(data, "code");
            monthlyCancelStepResult.data.type = readInt(data, "type");
            // Likewise, detail exists whenever the data object does. If data.detail is missing,
            // every text, imgUrl and config field stays unset while detail itself is non-null.
            monthlyCancelStepResult.data.detail = new MonthlyCancelStepOneResult.DATA.DETAIL();
            JSONObject detail = readObj(data, "detail");
            if (detail != null) {
                monthlyCancelStepResult.data.detail.text1 = readString(detail, "text1");
                monthlyCancelStepResult.data.detail.text2 = readString(detail, "text2");
                monthlyCancelStepResult.data.detail.text3 = readString(detail, "text3");
                monthlyCancelStepResult.data.detail.text4 = readString(detail, "text4");
                monthlyCancelStepResult.data.detail.text5 = readString(detail, "text5");
                monthlyCancelStepResult.data.detail.text6 = readString(detail, "text6");
                monthlyCancelStepResult.data.detail.imgUrl1 = readString(detail, "imgUrl1");
                monthlyCancelStepResult.data.detail.imgUrl2 = readString(detail, "imgUrl2");
                monthlyCancelStepResult.data.detail.imgUrl3 = readString(detail, "imgUrl3");
                monthlyCancelStepResult.data.detail.config1 = readString(detail, "config1");
                monthlyCancelStepResult.data.detail.config2 = readString(detail, "config2");
                monthlyCancelStepResult.data.detail.config3 = readString(detail, "config3");
                monthlyCancelStepResult.data.detail.config4 = readString(detail, "config4");
                monthlyCancelStepResult.data.detail.config5 = readString(detail, "config5");
                monthlyCancelStepResult.data.detail.config6 = readString(detail, "config6");
            }
        }
        return monthlyCancelStepResult;
    }
}
