/*
 * Builds the network request that submits an SMS-verified mobile payment. The DoPayParams fields,
 * the client version and the platform code are copied into query parameters of a GET to the
 * payment host. PayDoPaySMSDataParser is attached, so callers receive the reply as a PaySMSData.
 */
package org.velreren.android.video.pay.vipphone.request;

import org.velreren.android.video.basepay.request.PayServerHost;

import android.content.Context;

import org.velreren.android.video.basepay.request.BaseRequestBuilder;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.order.constants.VipPlatformCode;
import org.velreren.android.video.pay.vippayment.request.params.DoPayParams;
import org.velreren.android.video.pay.vipphone.models.PaySMSData;
import org.velreren.android.video.pay.vipphone.parsers.PayDoPaySMSDataParser;
import org.velreren.net.Request;

public class SMSRequestBuilder extends BaseRequestBuilder { // SUPPRESS CHECKSTYLE

	/**
	 * The private constructor keeps the class from being created elsewhere; it is used through its
	 * static factory.
	 */
	private SMSRequestBuilder() {

	}

	/**
	 * Each call builds a fresh Request, so params are read at call time. Later changes to the same
	 * DoPayParams do not alter a request that was already built.
	 */
	public static Request<PaySMSData> getPaySMSRequest(Context context, DoPayParams params) {
		Request.Builder<PaySMSData> builder = new Request.Builder<PaySMSData>();
		// The fixed URL goes through PayServerHost.resolve before use, so the host actually
		// contacted depends on that resolver.
		builder.url(PayServerHost.resolve("https://vip.payment.example/pay/mobile-pay-vd.action"));
		builder.addParam("fr_version", ContextUtil.getClientVersion(context));
		builder.addParam("serviceCode", params.serviceCode);
		builder.addParam("pid", params.pid);
		// The numeric amount is sent as its String.valueOf text, for example 100 becomes "100".
		builder.addParam("amount", String.valueOf(params.amount));
		builder.addParam("aid", params.aid);
		builder.addParam("payType", params.payType);
		builder.addParam("P00001", params.P00001);
		builder.addParam("uid", params.uid);
		builder.addParam("fc", params.fc);
		builder.addParam("fr", params.fr);
		builder.addParam("payParamMobile", params.payParamMobile);
		builder.addParam("payParamOrderNo", params.payParamOrderNo);
		builder.addParam("payParamMobileCode", params.payParamMobileCode);
		builder.addParam("platform", VipPlatformCode.getBossPlatformSimple(context));
		builder.addParam("type", "json");
		builder.timeOut(30000, 30000, 30000);
		builder.method(Request.Method.GET);
		// ONLY_NET makes every payment reply come from the network rather than any cache.
		builder.cacheMode(Request.CACHE_MODE.ONLY_NET, "", 0L);
		// This parser decides how the response JSON becomes the returned PaySMSData.
		builder.parser(new PayDoPaySMSDataParser());
		return builder.build(PaySMSData.class);
	}
	
}
