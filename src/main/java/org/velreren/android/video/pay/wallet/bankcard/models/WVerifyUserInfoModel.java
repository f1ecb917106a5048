/*
 * Holds a user-info check response with transaction sequence, SMS and cache keys, order code and
 * an int fee starting at 0.
 */
package org.velreren.android.video.pay.wallet.bankcard.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WVerifyUserInfoModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String trans_seq = "";
    public String sms_key = "";
    public String cache_key = "";
    public String order_code = "";
    public int fee = 0;
}
