/*
 * Model for one transaction detail entry. paras fills it from a JSON object by reading each field
 * with readString under the key of the same name, then returns the same instance so calls can be
 * chained.
 */
package org.velreren.android.video.pay.wallet.balance.models;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WDetailsModel extends PayBaseModel {
    public String date_label;
    public String subject;
    public String fee;
    public String fee_label;
    public String order_code;
    public String order_type;
    public String pay_time;
    public String pay_time_label;
    public String status;
    public String subject_label;

    public WDetailsModel paras(JSONObject jsonObject) {
        // A null object leaves every field as it was (null on a fresh instance) and still returns
        // this.
        if (jsonObject != null) {
            try {
                date_label = readString(jsonObject, "date_label");
                subject = readString(jsonObject, "subject");
                fee = readString(jsonObject, "fee");
                fee_label = readString(jsonObject, "fee_label");
                order_code = readString(jsonObject, "order_code");
                order_type = readString(jsonObject, "order_type");
                pay_time = readString(jsonObject, "pay_time");
                pay_time_label = readString(jsonObject, "pay_time_label");
                status = readString(jsonObject, "status");
                subject_label = readString(jsonObject, "subject_label");


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }
}
