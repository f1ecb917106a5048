/*
 * Holds an SMS code response with order and cache keys, channel reply code and message, SMS key
 * and transaction sequence.
 */
package org.velreren.android.video.pay.wallet.bankcard.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WSmsCodeModel extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public String order_code = "";
    public String cache_key = "";
    public String channel_resp_code = "";
    public String channel_resp_msg = "";

    public String sms_key = "";
    public String trans_seq = "";
    public String jsonData = "";
}
