/*
 * Holds the passport SMS code response; WPassportGetMsgCodeParse fills needcode from data and
 * leaves it empty when there is no data.
 */
package com.iqiyi.pay.wallet.pwd.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

/**
 * 获取短信验证码 接口返回对象
 * 
 * */
public class WPassportGetMsgCodeModel extends PayBaseModel{
	   public String code = "";
		public String msg = "";
	   
		public String needcode = "";
}
