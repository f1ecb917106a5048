/*
 * Holds the SMS code request response: code, msg, and the sms_key that WGetMsgCodeParser reads
 * from data.
 */
package com.iqiyi.pay.wallet.pwd.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

/**
 * 获取短信验证码接口返回对象
 * */
public class WGetMsgCodeModel extends PayBaseModel{
    public String code = "";
	public String msg = "";

	public String sms_key = "";
}
