/*
 * Builds the POST request that reports a PayErrorCodeBean to the cashier error-code address,
 * resolved through PayServerHost. All eight bean fields are put into a map and signed with
 * Md5Tools.md5Signature. They are then sent as the same eight parameters plus the resulting sign,
 * and the response is read as a String.
 */
package com.iqiyi.basepay.errorCode;

import org.velreren.android.video.basepay.request.PayServerHost;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.request.BaseRequestBuilder;
import org.velreren.android.video.basepay.encryption.Md5Tools;
import com.velreren.net.adapter.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class PayErrorCodeRequest extends BaseRequestBuilder {
	public static HttpRequest<String> getPayErrorCodeReq(PayErrorCodeBean errorCodeBean) {
		// A null bean yields a request built with no url or parameters, so callers still get a
		// non-null object.
		if (errorCodeBean == null) {
			return new HttpRequest.Builder<String>().build();
		}
		// The map keys and values mirror the parameters added below. A field added to one side but
		// not the other would be sent without being covered by the sign.
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("partner", errorCodeBean.getPartner());
		paramMap.put("platform", errorCodeBean.getPlatform());
		paramMap.put("version", errorCodeBean.getVersion());
		paramMap.put("client_version", errorCodeBean.getClientVersion());
		paramMap.put("uid", errorCodeBean.getUid());
		paramMap.put("order_code", errorCodeBean.getOrderCode());
		paramMap.put("error_code", errorCodeBean.getErrorCode());
		paramMap.put("error_message", errorCodeBean.getErrorMessage());
		String key = "YOUR_SIGN_KEY";
		String sign = Md5Tools.md5Signature(paramMap, key);
		HttpRequest.Builder<String> builder = new HttpRequest.Builder<>();
		builder.url(PayServerHost.resolve("https://pay.example/cashier/errorCode"))
		.addParam("partner", errorCodeBean.getPartner())
		.addParam("platform", errorCodeBean.getPlatform())
		.addParam("version", errorCodeBean.getVersion())
		.addParam("client_version", errorCodeBean.getClientVersion())
		.addParam("uid", errorCodeBean.getUid())
		.addParam("order_code", errorCodeBean.getOrderCode())
		.addParam("error_code", errorCodeBean.getErrorCode())
		.addParam("error_message", errorCodeBean.getErrorMessage())
		.addParam("sign", sign)
		.genericType(String.class)
		.method(HttpRequest.Method.POST);
		return builder.build();
	}
}
