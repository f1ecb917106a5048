/*
 * Holds the string fields of a pay confirmation response, which QDTelPayInfoParser fills from
 * JSON. generateCashierResult copies them into a CashierPayResultInternal for the cashier code.
 */
package com.iqiyi.pay.qidouphone.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

public class QDTelPayConfirmResult extends PayBaseModel{

    public String code;
    public String msg;
    public String uid;
    public String base_pay_type;
    public String service_id;
    public String pay_time;
    public String order_code;
    public String status;
    public String fee;
    public String extra_common_param;
    public String pay_type;
    public String create_time;
    public String partner;
    public String partner_order_no;
    public String mobile;
    public String fee_unit;
    public String fee_code;

    /**
     * Builds a fresh result on each call. msg becomes the message and status becomes the order
     * status. base_pay_type, fee_unit and fee_code are not copied, so they are lost in the cashier
     * result.
     */
    public CashierPayResultInternal generateCashierResult(){
        CashierPayResultInternal resultData = new CashierPayResultInternal();
        resultData.setCode(code);
        resultData.setMessage(msg);
        resultData.setUid(uid);
        resultData.setService_id(service_id);
        resultData.setPay_time(pay_time);
        resultData.setOrder_code(order_code);
        resultData.setOrder_status(status);
        resultData.setFee(fee);
        resultData.setExtra_common_param(extra_common_param);
        resultData.setPay_type(pay_type);
        resultData.setCreate_time(create_time);
        resultData.setPartner(partner);
        resultData.setPartner_order_no(partner_order_no);
        resultData.setMobile(mobile);

        // Carries over the data string that PayBaseModel holds alongside the parsed fields.
        resultData.setDataString(getDataString());
        return resultData;
    }
}
