/*
 * Requests a new order from the cashier backend and reports the outcome as pay events. The manager
 * calls getPayOrder with the CashierInfoParams it has just stored. The reply arrives
 * asynchronously, and on success onStateFinish is handed the order data that the payment step
 * works on next.
 */
package org.velreren.android.video.pay.commonpayment.state;

import org.velreren.android.video.pay.common.request.params.CashierInfoParams;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import org.velreren.android.video.pay.commonpayment.request.CommonPaymentRequestBuilder;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * 启明支付订单号获取状态
 */

public class CommonPayReqOrderState extends CommonPayBaseState {

	
	public CommonPayReqOrderState(IPayContextProvider mPayContextPrv,IPayCallback callback) {
		super(mPayContextPrv);
		registerPayCallback(callback);
	}
	
	@Override
	public void onStateBegin(Object data) {
		
		super.onStateBegin(data);
		
		
	}
	
	@Override
	public int getPayOrder(Object data) {
		
		if (null != data && data instanceof CashierInfoParams) {
			CashierInfoParams mCashierInfoParams = (CashierInfoParams) data;
			getData(mCashierInfoParams);			
		}
		
		// Returns 0 whether or not a request was sent.
		return 0;
	}
	
	@Override
	public int getCurrentState() {
		
		// 10000 is the id the manager's onStateFinish routes to onDoPayMethod, starting payment
		// with the order data.
		return 10000;
	}
	
	private void getData(CashierInfoParams mCashierInfoParams) {
		if (null != mPayContextProvider) {
			
			final CashierInfoParams  infoParams = mCashierInfoParams;
    		final Request  request = CommonPaymentRequestBuilder.getCashierOrderSubmitReq(mPayContextProvider.getCurrentActivity(), infoParams);
    		request.sendRequest(new IHttpCallback<CashierPayOrderData>() {
				@Override
				public void onResponse(CashierPayOrderData data) {
					if (data!=null) {
						saveLogs(1, request.toString(), data.toString());

						// Only code SUC00000 counts as success. Any other code sends the error
						// event with the reply attached, and a null reply or HTTP failure sends it
						// with null.
						if("SUC00000".equals(data.code)) {

							// Copies cardId from the request params onto the order data so the
							// object passed to onStateFinish carries it.
							data.cardId = infoParams.cardId;
							sendCallBack(CommonPayEvent.PSTATE_REQUEST_RECHARGEORDER_SUCCESS, data);
							onStateFinish(data);
						} else {
							sendCallBack(CommonPayEvent.PSTATE_REQUEST_RECHARGEORDER_ERROR, data);
						}    						
							
						}else {
							sendCallBack(CommonPayEvent.PSTATE_REQUEST_RECHARGEORDER_ERROR, null);
						}
				
				}
				@Override
				public void onErrorResponse(HttpException e) {
						sendCallBack(CommonPayEvent.PSTATE_REQUEST_RECHARGEORDER_ERROR, null);
				}
			});
		}				
		
	}
}
