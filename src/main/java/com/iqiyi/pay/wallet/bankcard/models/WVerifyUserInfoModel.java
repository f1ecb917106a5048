/*
 * Holds a user-info verification result: transaction sequence, SMS and cache keys, order code, and
 * an integer fee starting at 0.
 */
package com.iqiyi.pay.wallet.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class WVerifyUserInfoModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String trans_seq = "";
    public String sms_key = "";
    public String cache_key = "";
    public String order_code = "";
    public int fee = 0;
}
