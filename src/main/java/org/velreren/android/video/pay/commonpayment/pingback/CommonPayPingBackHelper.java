/*
 * Sends a one-way payment statistics report. It builds the pingback POST from a CommonPayPingBack,
 * logs any non-null reply at debug level and ignores errors, so a failed report is never seen by
 * the payment flow.
 */
package org.velreren.android.video.pay.commonpayment.pingback;

import android.content.Context;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.pay.commonpayment.request.CommonPaymentRequestBuilder;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * 统一支付PingBack Helper
 */
public class CommonPayPingBackHelper {

	/**
	 * 发送支付pingback
	 * @param context
	 * @param payPingBack
	 */
	public void sendPayPingback(Context context, CommonPayPingBack payPingBack) {
		// Null arguments drop the report silently instead of throwing.
		if(context == null || payPingBack == null)
			return;
		
		// Held final so the callback can read this request's URL for its log line.
		final Request<String> request = CommonPaymentRequestBuilder.getCommonPayPingBackReq(context, payPingBack);
		request.sendRequest(new IHttpCallback<String>(){
            @Override
            public void onErrorResponse(HttpException error) {
            }

			@Override
			public void onResponse(String response) {
				if(response != null){
					DebugLog.i("CommonPayPingBackHelper", request.getUrl(), "  ~~~Result::", response);
				}
			}
        });
	}

}
