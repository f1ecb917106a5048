/*
 * Recharge order response holding order identifiers, status and payment-call fields such as app
 * id, prepay id, partner id, nonce, timestamp and sign. Fields up to content default to empty
 * strings; those from code onward start as null.
 */
package org.velreren.android.video.pay.wallet.balance.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WRechargeOrderModel extends PayBaseModel {
    public String create_time = "";
    public String status = "";
    public String orderCode = "";
    public String appid = "";
    public String mpackage = "";
    public String prepayid = "";
    public String partnerid = "";
    public String noncestr = "";
    public String timestamp = "";
    public String sign = "";
    public String content = "";
    public String code;
    public String data;
    public String message;
    public String pay_type;
    public String pay_center_order_code;

}
