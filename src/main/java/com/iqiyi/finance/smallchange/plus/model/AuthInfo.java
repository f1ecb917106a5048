/*
 * Holds auth and sign status codes, SMS verification fields and message texts. No field has a
 * default, so unset strings are null.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class AuthInfo extends PayBaseModel {

    public int auth_status;
    public int sign_status;
    public String msg;
    public String sms_key;
    public String reg_mobile;
    public String code;
    public String sms_trade_no;
    public String errorItem;
    public String description;
}
