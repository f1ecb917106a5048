/*
 * Payment model extending PayBaseModel that holds result codes, order ids, signing fields and a
 * redirect URL, all as strings.
 */
package com.iqiyi.payment.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class PayDoPayData extends PayBaseModel{

	public String code;
	public String message;
	public String reason;
	public String respcode;

	public String payType;
	public String serviceCode;

	public String content;
	public String orderCode;
	public String sign;

	public String timeStamp;
	public String nonceNum;
	public String wpackage;
	public String partnerId;
	public String prepayId;

	public String order_code;

	public String redirectUrl;

	public String orderId;

	public String wxsign_url;

	public String peopleId;
	public String isFingerprintOpen;

	/**
	 * Every field except code, message, reason and respcode starts as an empty string, so only
	 * those four start out null.
	 */
	public PayDoPayData(){
		payType         = "";
		serviceCode     = "";
		content         = "";
		orderCode       = "";
		sign            = "";
		timeStamp       = "";
		nonceNum        = "";
		wpackage        = "";
		partnerId       = "";
		prepayId        = "";
		order_code      = "";
		redirectUrl     = "";
		orderId         = "";
		wxsign_url  = "";
		peopleId = "";
		isFingerprintOpen = "";
	}

}
