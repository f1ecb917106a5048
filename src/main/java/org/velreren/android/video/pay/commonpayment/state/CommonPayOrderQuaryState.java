/*
 * Asks the payment backend whether an order was paid and turns the reply into pay events. The
 * manager builds it with itself as both context provider and callback, then calls
 * doPayResultQuary. The HTTP reply arrives asynchronously, and only a confirmed paid order reaches
 * onStateFinish; every other path just emits PSTATE_REQUEST_QUAEY_ERROR.
 */
package org.velreren.android.video.pay.commonpayment.state;

import org.velreren.android.video.pay.common.models.CashierPayResultInternal;
import org.velreren.android.video.pay.commonpayment.request.CommonPaymentRequestBuilder;
import org.velreren.android.video.pay.commonpayment.request.params.CashierResultParams;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * 对启明支付订单结果查询
 *
 */

public class CommonPayOrderQuaryState extends CommonPayBaseState {

	
	public CommonPayOrderQuaryState(IPayContextProvider mPayContextPrv,IPayCallback callback) {
		super(mPayContextPrv);
		registerPayCallback(callback);
	};
	
	@Override
	public void onStateBegin(Object data) {
		
		super.onStateBegin(data);
	}
	
	@Override
	public int  doPayResultQuary(Object data){		
		// Data that is not CashierResultParams sends no request but still falls through to the
		// base call.
		if (data != null && data instanceof CashierResultParams) {
			
			CashierResultParams mResultParam = (CashierResultParams) data;
			quaryPayResult(mResultParam);
		}
		return super.doPayResultQuary(data);
	}
	
	
	@Override
	public int getCurrentState() {
		
		// 10002 is the id the manager's onStateFinish routes to onPayFinish, which clears its
		// current state.
		return 10002;
	}
	
	private void quaryPayResult(CashierResultParams param) {
		// Without a context provider no request is sent and no event is emitted.
		if (null != mPayContextProvider) {
    		final Request  request = CommonPaymentRequestBuilder.getCheckPaymentRequest(mPayContextProvider.getCurrentActivity(), param);
    		request.sendRequest(new IHttpCallback<CashierPayResultInternal>() {
    			@Override
    			public void onResponse(CashierPayResultInternal cResult) {
    				if (cResult!=null) {    					
    					saveLogs(3, request.toString(), cResult.toString());
    					// Success needs both code A00000 and order_status "1". A valid reply for
    					// an unpaid order, e.g. status "0", is reported as a query error and does
    					// not finish the state.
    					if("A00000".equals(cResult.getCode())) {

    						if ("1".equals(cResult.getOrder_status())) {    							

    							sendCallBack(CommonPayEvent.PSTATE_REQUEST_QUERY_SUCCESS, cResult);
    							onStateFinish(cResult);
    						}else {
    							sendCallBack(CommonPayEvent.PSTATE_REQUEST_QUAEY_ERROR, cResult);
    						}
    						
    					} else {
    						sendCallBack(CommonPayEvent.PSTATE_REQUEST_QUAEY_ERROR, cResult);
    					} 
    				}else {
						sendCallBack(CommonPayEvent.PSTATE_REQUEST_QUAEY_ERROR, null);
					}   				
    				
    			
    			}
    			@Override
    			public void onErrorResponse(HttpException e) {
    				sendCallBack(CommonPayEvent.PSTATE_REQUEST_QUAEY_ERROR , null);
    			}
    		});
		}		
	}
	

}
