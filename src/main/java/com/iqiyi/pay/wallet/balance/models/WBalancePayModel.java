/*
 * Holds a balance payment result from WBalancePayParser: code and message, both order codes,
 * status, fee and subject, plus the whole response as JSON text.
 */
package com.iqiyi.pay.wallet.balance.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WBalancePayModel extends PayBaseModel {


    public String code = "";
    public String msg = "";
    public String partner_order_code = ""; //订单号
    public String order_code = "";
    public String status = "";
    public String fee = "";
    public String subject = "";

    public String resultData = ""; // raw response json
}
