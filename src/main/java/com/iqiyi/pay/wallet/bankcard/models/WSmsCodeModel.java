/*
 * Holds an SMS-code response: order code, cache and SMS keys, channel response code and message,
 * transaction sequence and the raw JSON text.
 */
package com.iqiyi.pay.wallet.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class WSmsCodeModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String order_code = "";
    public String cache_key = "";
    public String channel_resp_code = "";
    public String channel_resp_msg = "";
    public String sms_key = "";
    public String trans_seq = "";
    //完整的响应原始数据
    public String jsonData = "";
}
