/*
 * Holds one coupon's display fields and fills them from a JSON object through
 * PayBaseModel.readString, with an empty string passed as the default for each key. Parsing runs
 * from the constructor, so every instance is filled as soon as it is built.
 */
package com.iqiyi.pay.vip.models;

import com.iqiyi.basepay.log.DbLog;
import org.velreren.android.video.basepay.parser.PayBaseModel;

import org.json.JSONObject;

public class CouponInfo extends PayBaseModel {
    public String urlUserful = "";
    public String hasSymbol = "";
    public String couponCode = "";
    public String tipsColor = "";
    public String tips = "";

    /**
     * The return value of parse is ignored here, so if parsing throws, the object keeps the fields
     * already assigned and the rest stay empty.
     */
    public CouponInfo(JSONObject json) {
        parse(json);
    }

    public CouponInfo parse(JSONObject data) {
        try {
            this.urlUserful = readString(data, "urlUserful", "");
            this.hasSymbol = readString(data, "hasSymbol", "");
            this.couponCode = readString(data, "couponCode", "");
            this.tipsColor = readString(data, "tipsColor", "");
            this.tips = readString(data, "tips", "");


        } catch (Exception e) {
            DbLog.e(e);
            // Fields assigned before the exception keep their values; only the returned reference
            // becomes null.
            return null;
        }
        return this;
    }
}
