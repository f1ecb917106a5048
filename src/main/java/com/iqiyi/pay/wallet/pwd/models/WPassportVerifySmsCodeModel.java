/*
 * Holds the passport SMS verification response, whose token WPassportVerifySmsCodeParse reads from
 * the data object.
 */
package com.iqiyi.pay.wallet.pwd.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

/**
 *	验证短信  接口返回对象
 * */
public class WPassportVerifySmsCodeModel  extends PayBaseModel{
    public String code = "";
	public String msg = "";

    public String token = "";
}
