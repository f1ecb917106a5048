/*
 * Mutable holder of order fields for a pay request; callers set the public fields directly, and
 * VipPaymentRequestBuilder copies them into request params, defaulting useSDK and returnUrl as
 * needed.
 */
package com.iqiyi.pay.vippayment.request.params;

public class DoPayParams
{
    public String serviceCode = "";
    public String pid = "";
    public String payType = "";
    /**
     * -1 marks an amount that was never set; SmsFragment refuses to submit while amount is 0 or
     * less.
     */
    public int amount = -1;
    public String aid = "";
    public String vd = "";
    public String fc = "";
    public String test = "";
    public String fr = "";
    public String expCard = "";
    public String payAutoRenew = "";
    public String couponCode = "";
    public String payParamMobile = "";
    public String payParamOrderNo = "";
    public String payParamMobileCode = "";
    public String useSDK = ""; //是否使用SDK 0：不使用，1：使用
    public String orderCode;
    public String peopleId = "";
    public String redirectUrl;
    public String fv = "";

    /**
     * appId, cashierType and returnUrl start as null, unlike most fields; buildVipDoPayRequest
     * replaces a null or empty returnUrl with a default.
     */
    public String appId;
    public String cashierType;
    public String returnUrl;
    public String enableCustomCheckout = "";
    public String suiteABTestGroupId;

    public String subParam_email ="";
    public String subParam_loveCode = "";
    public String subParam_carrierType ="";
    public String subParam_carrierNum = "";
    public String subParam_printFlag = "";
    public String subParam_buyerName = "";
    public String subParm_buyerAddress = "";


    public DoPayParams()
    {
    }

    @Override
    public String toString()
    {
        // Returns Object's default class-and-hash text, not the field values.
        return super.toString();
    }
}
