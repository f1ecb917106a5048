/*
 * Holds an SMS code check response: order, user and card ids, keys, transaction sequence, phone,
 * result and source page.
 */
package org.velreren.android.video.pay.wallet.bankcard.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WVerifySmsCodeModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String order_code = "";
    public String order_status = "";
    public String has_pwd = "";
    public String user_id = "";
    public String trans_seq = "";
    public String cache_key = "";
    public String sms_key = "";
    public String telphone = "";
    public String result = "";
    public String card_id = "";
    public String fromSwitchPage = "";
    /**
     * Is an int, so it is 0 when unset.
     */
    public int fee;
}
