/*
 * Holds the security center response filled by WSecuritySettingParser; code and msg start as null
 * here until the parser sets them.
 */
package com.iqiyi.pay.wallet.pwd.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

/**
 * 设置安全中心对象
 * */
public class WSecuritySettingModel extends PayBaseModel {
	public String code;
	public String msg;

	public String phone = "";
	public String cardId = "";
	public String real_name = "";
	public boolean password_set;
	/**
	 * The "0" default remains only when the response has no data object, because the parser
	 * otherwise overwrites it with the result of readString.
	 */
	public String real_info = "0";

}
