/*
 * One balance detail row, filled from a JSON object by paras. WBalanceDetailsParse calls paras
 * once for each element of the rows array.
 */
package com.iqiyi.pay.wallet.balance.models;

import com.iqiyi.basepay.log.DbLog;
import org.velreren.android.video.basepay.parser.PayBaseModel;

import org.json.JSONObject;

public class WDetailsModel extends PayBaseModel {
    public String date_label;
    public String subject;//支出 充值
    public String fee;
    public String fee_label;//明细类型：充值/支出
    public String order_code;//订单号
    public String order_type;//订单类型：recharge/支出
    public String pay_time;
    public String pay_time_label;
    public String status;// 状态
    public String subject_label;// 名称

    /**
     * Copies each named key into the matching field and returns this, so creation and parsing
     * chain in one expression. A null object leaves every field null. An exception is logged, and
     * only the fields read before it are set.
     */
    public WDetailsModel paras(JSONObject response) {
        try {
            if (null == response) return this;
            date_label = readString(response, "date_label");
            subject = readString(response, "subject");
            fee = readString(response, "fee");
            fee_label = readString(response, "fee_label");
            order_code = readString(response, "order_code");
            order_type = readString(response, "order_type");
            pay_time = readString(response, "pay_time");
            pay_time_label = readString(response, "pay_time_label");
            status = readString(response, "status");
            subject_label = readString(response, "subject_label");
        } catch (Exception e) {
            DbLog.e(e);
        }
        return this;
    }
}
