package org.velreren.android.video.pay.commonpayment.pingback;

/**
 * 统一支付打点实体类
 */
public class CommonPayPingBack{
	
	/**
	 * 打点类型：enter(开始支付，即拉起支付)、exit(支付结束)
	 */
	public String type = "";
	
	/**
	 * 支付渠道：ali、wx
	 */
	public String partner = "";
	
	/**
	 * 平台订单号
	 */
	public String order_code = "";
	
	/**
	 * 支付渠道返回内容
	 */
	public String content = "";
	
	/**
	 * 支付平台
	 */
	public String platform = "";
}
