/*
 * Turns the pay-order (dopay) JSON reply into a PayDoPayData. The reply may be wrapped as
 * response.header plus response.result, or it may be the result itself. Header codes are read
 * first, then the result's codes and its data object. Several data fields try one key spelling and
 * fall back to another when the first reads empty, and SMS fields are built only for payType "70".
 */
package org.velreren.android.video.pay.vippayment.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.vippayment.models.PayDoPayData;
import org.velreren.android.video.pay.vippayment.models.PaySmsDoPayData;

public class PayDoPayDataParser extends PayBaseParser<PayDoPayData> {
	
	/**
	 * jsondata must be non-null, because has is called on it before any check; a result without a
	 * data object yields only header and code fields.
	 */
	@Override
	public PayDoPayData parse(JSONObject jsondata) {
		
		PayDoPayData payData = new PayDoPayData();
		JSONObject responeJson = null;
		JSONObject headerJson = null;
		if (jsondata.has("response")) {
			responeJson = jsondata.optJSONObject("response");
			// A "response" value that is not an object becomes an empty object, so the header and
			// result lookups find nothing instead of dereferencing null.
			if (responeJson == null) {
				responeJson = new JSONObject();
			}
			headerJson = responeJson.optJSONObject("header");
			payData.respcode = readString(headerJson, "respcode", "");
			payData.reason = readString(headerJson, "reason", "");
 			// From here on, jsondata points at the inner result; if that is missing it becomes
 			// null and the block below is skipped.
 			jsondata = responeJson.optJSONObject("result");
 		}
		
		if(jsondata != null){
			payData.code = jsondata.optString("code");
			payData.message = jsondata.optString("message");
			// Falls back to "msg" when "message" is absent or empty.
			if (BaseCoreUtil.isEmpty(payData.message)) {
				payData.message = jsondata.optString("msg");
			}
			payData.payType = jsondata.optString("payType");
			payData.serviceCode = jsondata.optString("serviceCode");
			payData.peopleId = jsondata.optString("peopleId");
			
			JSONObject data = jsondata.optJSONObject("data");
			if (data != null) {
				payData.content = data.optString("content");
				payData.orderCode = data.optString("orderCode");
				payData.sign= data.optString("sign");
				// The lower-case key is tried first; for example, {"timeStamp":"17"} leaves this
				// read empty and the next read yields "17".
				payData.timeStamp = data.optString("timestamp");
				if (BaseCoreUtil.isEmpty(payData.timeStamp)) {
					payData.timeStamp = data.optString("timeStamp");
				}
				payData.nonceNum = data.optString("noncestr");
				if (BaseCoreUtil.isEmpty(payData.nonceNum)) {
					payData.nonceNum = data.optString("nonceNum");
				}
				payData.wpackage = data.optString("package");
				payData.partnerId = data.optString("partnerid");
				if (BaseCoreUtil.isEmpty(payData.partnerId)) {
					payData.partnerId = data.optString("partnerId");
				}
				payData.prepayId = data.optString("prepayid");
				if (BaseCoreUtil.isEmpty(payData.prepayId)) {
					payData.prepayId = data.optString("prepayId");
				}
				payData.order_code = data.optString("order_code");
				payData.orderCode = data.optString("orderCode");
				payData.redirectUrl = data.optString("redirectUrl");
                payData.orderId = data.optString("orderId", "");
                // The same "url" key also fills the SMS url below when payType is "70".
                payData.wxsign_url = data.optString("url", "");
                
                if("70".equals(payData.payType)){
                	payData.mSMPayData = new PaySmsDoPayData();
                	payData.mSMPayData.subnum = data.optString("subnum");
                	payData.mSMPayData.orderCode = data.optString("orderCode");
                	payData.mSMPayData.type = data.optString("type");
                	payData.mSMPayData.companyname = data.optString("companyname");
                	payData.mSMPayData.url = data.optString("url");
                	payData.mSMPayData.unsubcode = data.optString("unsubcode");
                	payData.mSMPayData.price = data.optString("price");
                	payData.mSMPayData.subcode = data.optString("subcode");
                	payData.mSMPayData.pname = data.optString("pname");
                	payData.mSMPayData.unsubnum = data.optString("unsubnum");
                	payData.mSMPayData.payType = data.optString("payType");
                	payData.mSMPayData.originprice = data.optString("originprice");
                	payData.mSMPayData.mobile = data.optString("mobile");
                }
			}
			
		}
		return payData;
	}

}
