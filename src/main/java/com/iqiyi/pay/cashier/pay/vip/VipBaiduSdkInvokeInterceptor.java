/*
 * Baidu SDK invoke step for VIP pay; the sign flag is only forwarded to the base constructor.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.iqiyi.pay.cashier.pay.interceptor.AbsBaiduSdkInvokeInterceptor;

/**
 * 百度SDK支付, 有签约 || 百度SDK支付, 无签约
 *
 */
public class VipBaiduSdkInvokeInterceptor extends AbsBaiduSdkInvokeInterceptor {

	public VipBaiduSdkInvokeInterceptor(boolean sign) {
		super(sign);
	}

}
