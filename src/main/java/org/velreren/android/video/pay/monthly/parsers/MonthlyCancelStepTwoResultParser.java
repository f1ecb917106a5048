/*
 * Builds the result of the second cancel step. It reads code and msg from the top level, code and
 * type from data, and nine strings, text1 through text9, from data.detail. The result, its DATA
 * and its DETAIL are each instantiated before their fields are filled.
 */
package org.velreren.android.video.pay.monthly.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.monthly.models.MonthlyCancelStepTwoResult;

public class MonthlyCancelStepTwoResultParser extends PayBaseParser<MonthlyCancelStepTwoResult> {
    @Override public MonthlyCancelStepTwoResult parse(JSONObject jsonObject) {
        MonthlyCancelStepTwoResult monthlyCancelStepTwoResult = new MonthlyCancelStepTwoResult();
        monthlyCancelStepTwoResult.code = readString(jsonObject, "code");
        monthlyCancelStepTwoResult.msg = readString(jsonObject, "msg");
        // DATA is instantiated here, and DETAIL at the later step, so that once parse returns,
        // callers can dereference data.detail directly.
        monthlyCancelStepTwoResult.data = new MonthlyCancelStepTwoResult.DATA();
        JSONObject data = readObj(jsonObject, "data");
        monthlyCancelStepTwoResult.data.code = readString(data, "code");
        monthlyCancelStepTwoResult.data.type = readInt(data, "type");
        monthlyCancelStepTwoResult.data.detail = new MonthlyCancelStepTwoResult.DATA.DETAIL();
        // The detail object is looked up from the data object read just above; its nine text keys
        // map one-to-one onto the fields of the same name.
        JSONObject detail = readObj(data, "detail");
        monthlyCancelStepTwoResult.data.detail.text1 = readString(detail, "text1");
        monthlyCancelStepTwoResult.data.detail.text2 = readString(detail, "text2");
        monthlyCancelStepTwoResult.data.detail.text3 = readString(detail, "text3");
        monthlyCancelStepTwoResult.data.detail.text4 = readString(detail, "text4");
        monthlyCancelStepTwoResult.data.detail.text5 = readString(detail, "text5");
        monthlyCancelStepTwoResult.data.detail.text6 = readString(detail, "text6");
        monthlyCancelStepTwoResult.data.detail.text7 = readString(detail, "text7");
        monthlyCancelStepTwoResult.data.detail.text8 = readString(detail, "text8");
        monthlyCancelStepTwoResult.data.detail.text9 = readString(detail, "text9");
        return monthlyCancelStepTwoResult;
    }
}
