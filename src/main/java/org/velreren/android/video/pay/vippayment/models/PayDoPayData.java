/*
 * Flat holder that PayDoPayDataParser fills from a pay-order reply: header codes, result codes,
 * and the data fields needed to start a payment.
 */
package org.velreren.android.video.pay.vippayment.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * dopay接口
 *
 */
public class PayDoPayData extends PayBaseModel{
	//result
	public String code;
	/**
	 * code and message have no default, so they stay null unless the parser finds a result object.
	 */
	public String message;

	//header
	public String reason;
	public String respcode;

	public String payType = "";
	public String serviceCode = "";

	//data
	public String content = "";
	public String orderCode = "";
	public String sign = "";
	public String timeStamp = "";
	public String nonceNum = "";
	public String wpackage = "";
	public String partnerId = "";
	public String prepayId = "";

	public String order_code = "";
    public String redirectUrl = "";
    public String orderId = "";

    /**
     * Stays null unless the reply's payType is "70", in which case the parser fills it.
     */
    public PaySmsDoPayData mSMPayData = null;
    public String wxsign_url = "";
    public String peopleId = "";

}
