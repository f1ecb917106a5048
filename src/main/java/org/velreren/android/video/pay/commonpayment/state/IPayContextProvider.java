/*
 * Lets payment states read the host Activity and current order data; the manager implements it,
 * returning empty objects rather than null for order data.
 */
package org.velreren.android.video.pay.commonpayment.state;

import android.app.Activity;

import org.velreren.android.video.pay.common.request.params.CashierInfoParams;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;

/**
 * 状态机上下文方法数据提供
 */

public interface IPayContextProvider {

	public Activity getCurrentActivity();
	
	public String getCurOrderCode();
	
	public CashierPayOrderData getCurrentCashierPayOrderData();
	
	public CashierInfoParams getCurrentOrderReqData();
	
	
	
}
