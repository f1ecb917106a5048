/*
 * Carries the fields of a payment order response; most strings default to "" and mSMPayData
 * defaults to null.
 */
package com.iqiyi.basepay.payment;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * 做单数据
 */
public class PayDoPayData extends PayBaseModel
{
	/**
	 * These four fields have no initializer, so unlike the rest they are null until assigned.
	 */
	public String respcode;// 状态码
    public String message;// 信息
    public String reason;// 原因
    public String code;//常规返回码

    public String payType = "";
    public String serviceCode = "";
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
     * Stays null until an SMPayData is assigned.
     */
    public SMPayData mSMPayData = null;

    public String wxsign_url = "";

    public String peopleId = "";
    public String isFingerprintOpen = "";
}
