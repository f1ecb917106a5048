/*
 * Serializable payment result with code, message and order code; only orderCode starts empty, the
 * other two null.
 */
package com.iqiyi.payment.pay;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.io.Serializable;

public class PayResultData extends PayBaseModel implements Serializable{
	public String code;
	public String message;
	public String orderCode;

	public PayResultData(){

		orderCode       = "";

	}

}
