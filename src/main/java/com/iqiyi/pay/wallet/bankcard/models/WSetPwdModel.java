/*
 * Holds a set-password response; result keeps the whole raw response JSON as text alongside the
 * parsed fields.
 */
package com.iqiyi.pay.wallet.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class WSetPwdModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String order_code = "";
    public String order_status = "";
    public String has_pwd = "";

    public String result = "";
}
