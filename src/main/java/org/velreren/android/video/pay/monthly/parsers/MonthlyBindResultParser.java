/*
 * Builds a MonthlyBindResult from a bind response and returns null only when the input is null.
 * Each nested level is read only if the level above it exists. A response without data or
 * business_data therefore still returns the code, with the deeper fields left unset.
 */
package org.velreren.android.video.pay.monthly.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.monthly.models.MonthlyBindResult;

/**
 * Extracts code, data.pay_type and the redirect_url nested at data.business_data.redirect_url.
 */
public class MonthlyBindResultParser extends PayBaseParser<MonthlyBindResult> {
    @Override public MonthlyBindResult parse(JSONObject jsonObject) {
        MonthlyBindResult monthlyBindResult = null;
        if (jsonObject != null) {
            monthlyBindResult = new MonthlyBindResult();
            monthlyBindResult.code = readString(jsonObject, "code");
            JSONObject data = readObj(jsonObject, "data");
            if (data != null) {
                // pay_type is taken from data itself, one level above the redirect URL, so it is
                // set even when business_data is absent.
                monthlyBindResult.payType = readString(data, "pay_type");
                JSONObject business_data = readObj(data, "business_data");
                if (business_data != null) {
                    monthlyBindResult.redirect_url = readString(business_data, "redirect_url");
                }
            }
        }
        return monthlyBindResult;
    }
}
