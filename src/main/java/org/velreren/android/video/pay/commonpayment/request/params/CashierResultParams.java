/*
 * Carries the channel's reply and the order identifiers from the pay step into the result check
 * request.
 */
package org.velreren.android.video.pay.commonpayment.request.params;

/**
 * querypayresult 接口参数 类
 */
public class CashierResultParams{
	public String content = "";
	public String order_code = "";
	public String partner = "";
	public String pay_type = "";
	public String platform = "";
	public String key = "";
	public String partner_order_no = "";
	public String pay_center_order_code = "";
}
