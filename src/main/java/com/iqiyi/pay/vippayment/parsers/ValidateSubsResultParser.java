/*
 * Builds a ValidateSubsResult from a JSON object, copying its "code" and "message" values through
 * the inherited readString helper. A null object gives a null result instead of an empty one, as
 * the @Nullable return marks.
 */
package com.iqiyi.pay.vippayment.parsers;

import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.vippayment.models.ValidateSubsResult;

import org.json.JSONObject;

public class ValidateSubsResultParser extends PayBaseParser<ValidateSubsResult> {
    @Nullable
    @Override
    public ValidateSubsResult parse(JSONObject object) {
        ValidateSubsResult validateSubsResult = null;
        if (object != null) {
            validateSubsResult = new ValidateSubsResult();
            validateSubsResult.code = readString(object, "code");
            validateSubsResult.message = readString(object, "message");
        }
        return validateSubsResult;
    }
}
