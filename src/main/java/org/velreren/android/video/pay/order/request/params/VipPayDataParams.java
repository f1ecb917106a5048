/*
 * A plain holder of the string values that VipRequestBuilder copies into query parameters. Each
 * request reads only some of the fields, and several fields are read by neither page-data request.
 */
package org.velreren.android.video.pay.order.request.params;

public class VipPayDataParams {
	public String pid;
	public String amount;
	public String platform;
	public String couponCode;
	public String version;
	public String P00001;
	public String lang;
	public String app_lm;
	public String useCoupon;
	public String payAutoRenew;
	public String serviceCode;

	public String uid;
	public String aid;
	public String fc;
	public String fr;
	public String test;
	
	public String pass_uid;
	public String phone;
	public String vipType;

	/**
	 * Every field starts as an empty string, never null, so a field the caller leaves unset is
	 * still an empty string when the builder reads it.
	 */
	public VipPayDataParams() {
		pid = "";
		amount = "";
		platform = "";
		couponCode = "";
		version = "";
		P00001 = "";
		lang = "";
		app_lm = "";
		useCoupon= "";
		payAutoRenew="";
		serviceCode = "";
		
		uid = "";
		aid = "";
		fc = "";
		fr = "";	

		test = "";
		
		pass_uid = "";
		phone = "";
		vipType="";
	}
}
