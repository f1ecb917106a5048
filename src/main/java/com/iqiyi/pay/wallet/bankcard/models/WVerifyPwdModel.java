/*
 * Holds a wallet-password check result: code, message, user id, wallet password token, order code,
 * source page and a quick-pay flag that starts as the string 0.
 */
package com.iqiyi.pay.wallet.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class WVerifyPwdModel extends PayBaseModel {
    public String code = "";
    public String message = "";
    //用户UID
    public String uid = "";
    //用户钱包令牌
    public String wallet_pwd_token = "";
    //订单号
    public String order_code = "";
    //来源页面标识
    public String fromSwitchPage = "";
    //是否开通过快捷支付
    public String is_contract="0";
}
