/*
 * One transaction record row, filled by paras from a JSON object. WTransactionRecordParse creates
 * one for each element of the rows array.
 */
package com.iqiyi.pay.wallet.balance.models;

import com.iqiyi.basepay.log.DbLog;
import org.velreren.android.video.basepay.parser.PayBaseModel;

import org.json.JSONObject;

public class WRecordModel extends PayBaseModel {

    public String date_label;
    public String fee_label;//明细类型：充值/支出
    public String order_code;//订单号
    public String pay_time_label;
    public String subject_label;// 名称
    public String is_refund;
    /**
     * Reads six keys into the matching fields, with is_refund kept as a string, and returns this.
     * On a null object every field stays null. An exception is logged, and only the fields read
     * before it are set.
     */
    public WRecordModel paras(JSONObject response) {
        try {
            if (null == response) return this;
            date_label = readString(response, "date_label");
            fee_label = readString(response, "fee_label");
            order_code = readString(response, "order_code");
            pay_time_label = readString(response, "pay_time_label");
            subject_label = readString(response, "subject_label");
            is_refund = readString(response,"is_refund");
        } catch (Exception e) {
            DbLog.e(e);
        }
        return this;
    }
}
