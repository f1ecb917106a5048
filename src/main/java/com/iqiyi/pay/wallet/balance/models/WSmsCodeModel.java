/*
 * Holds an SMS code request result from WSmsCodeParser: code, message, uid and sms_key.
 */
package com.iqiyi.pay.wallet.balance.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WSmsCodeModel extends PayBaseModel {


    public String code = "";    /// 标识请求是否成功
    public String msg = "";    /// 需要展示给用户看的提示
    public String uid = "";   ///   用户的id
    public String sms_key = ""; /// 短信验证的key
}
