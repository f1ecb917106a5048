/*
 * Carries the checkout values that VipRequestBuilder copies into request params; every field
 * starts as an empty string except curAreaType, which starts null.
 */
package com.iqiyi.pay.vip.request.params;

public class VipPayDataParams {
	public String pid = "";
	public String amount = "";
	public String couponCode = "";
	public String useCoupon = "";
	public String payAutoRenew = "";
	public String serviceCode = "";
	public String aid = "";
	public String fc = "";
	public String fr = "";
	public String fv = "";
	public String test = "";
	public String vipType = "";
	public String curAreaType;
	public String cashiername = "";
}
