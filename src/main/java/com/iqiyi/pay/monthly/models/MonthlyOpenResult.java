/*
 * Holds a code, message and tips, plus a list of bind pay types, each with a pay type string, an
 * int recommend value and a return address.
 */
package com.iqiyi.pay.monthly.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

public class MonthlyOpenResult extends PayBaseModel{
	public String code;
	public String msg;
	public String tips;
	public List<BindPayType> bindPayTypes; // 可开启的支付方式
	public static class BindPayType {
		public String payType;
		public int recommend; // 是否推荐
		public String returnUrl;
	}
}
