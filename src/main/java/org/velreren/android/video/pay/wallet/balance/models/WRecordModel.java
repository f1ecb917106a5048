/*
 * Model for one row of the transaction record list. paras fills it from JSON, reading each field
 * under its same-named key, and returns this so it can be chained after construction.
 */
package org.velreren.android.video.pay.wallet.balance.models;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WRecordModel extends PayBaseModel {
    public String date_label;
    public String fee_label;
    public String is_refund;
    public String order_code;
    public String pay_time_label;
    public String subject_label;

    public WRecordModel paras(JSONObject jsonObject) {
        // Null input changes nothing and still returns the instance.
        if (jsonObject != null) {
            try {
                date_label = readString(jsonObject, "date_label");
                fee_label = readString(jsonObject, "fee_label");
                order_code = readString(jsonObject, "order_code");
                pay_time_label = readString(jsonObject, "pay_time_label");
                subject_label = readString(jsonObject, "subject_label");
                is_refund = readString(jsonObject, "is_refund");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }
}
