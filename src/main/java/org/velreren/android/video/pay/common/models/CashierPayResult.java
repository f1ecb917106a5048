/*
 * Holds one cashier payment result as public fields: strings for the order, amounts, times and
 * user, and a boolean for whether to show the result page. Each field also has a plain getter.
 * Nothing here parses, checks or converts a value, so amounts and times stay exactly as the
 * strings they were set to. Because it is Serializable, a whole result can be put into an Intent
 * or Bundle extra.
 */
package org.velreren.android.video.pay.common.models;

import java.io.Serializable;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class CashierPayResult extends PayBaseModel implements Serializable {

    public String code;

    public String partner;

    public String trade_code;

    public String pid;

    public String service_id;

    public String order_code;

    public String subject;

    public String pay_type;

    /**
     * Kept as a raw string. Any comparison against known statuses is left to the reader of this
     * object.
     */
    public String order_status;
    /*
     * 商家订单号
     */
    public String partner_order_no;

    /**
     * The amount is a string, like real_fee and bonus. Callers that compare or add amounts must
     * parse them first.
     */
    public String fee;

    /**
     * 实际支付金额
     */
    public String real_fee;

    public String pay_time;

    public String create_time;

    public String update_time;

    public String uid;

    public String mobile;

    public String extra_common_param;

    public String message;

    /**
     * Defaults to false until something sets it. The getter below shares the field's name, which
     * Java allows because fields and methods live in separate namespaces.
     */
    public boolean isShowResultPage;

    public String getCode() {
        return code;
    }

    public String getCreate_time() {
        return this.create_time;
    }

    public String getExtra_common_param() {
        return this.extra_common_param;
    }

    /** The discount of the order, in fen, which the result page shows. */
    public String bonus;

    public String getBonus() {
        return this.bonus;
    }

    public String getFee() {
        return this.fee;
    }

    public String getMessage() {
        return this.message;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getOrder_code() {
        return this.order_code;
    }

    public String getOrder_status() {
        return this.order_status;
    }

    public String getPartner() {
        return this.partner;
    }

    public String getPartner_order_no() {
        return this.partner_order_no;
    }

    public String getPay_time() {
        return this.pay_time;
    }

    public String getPay_type() {
        return this.pay_type;
    }

    public String getPid() {
        return this.pid;
    }

    public String getReal_fee() {
        return this.real_fee;
    }

    public String getService_id() {
        return this.service_id;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getTrade_code() {
        return this.trade_code;
    }

    public String getUid() {
        return this.uid;
    }

    public String getUpdate_time() {
        return this.update_time;
    }

    public boolean isShowResultPage() {
        return isShowResultPage;
    }
}
