/*
 * Carries the values for one pay request. buildVipDoPayRequest copies most of its fields into form
 * parameters, and PhonePaySMS fills it both for the SMS-code request and for the final payment.
 * Most string fields default to "", so a field left unset is sent as an empty parameter.
 */
package org.velreren.android.video.pay.vippayment.request.params;

import com.iqiyi.pushsdk.log.DebugLog;

public class DoPayParams {
    public String serviceCode = "";
    public String pid = "";
    public String payType = "";
    /**
     * -1 marks an unset amount; PhonePaySMS refuses to submit when the amount is not above zero.
     */
    public int amount = -1;
    /**
     * Unlike most fields this starts as null, as does suiteABTestGroupId, so an unset value is
     * passed on as null rather than "".
     */
    public String P00001 = null;
    public String aid = "";
    public String uid = "";
    public String vd = "";
    public String fc = "";
    public String test = "";
    public String fr = "";
    public String mobile = "";
    public String expCard = "";
    public String payAutoRenew = "";
    public String orderId = "";
    public String couponCode = "";
    public String payParamMobile = "";
    public String payParamOrderNo = "";
    public String payParamMobileCode = "";
    /**
     * buildVipDoPayRequest overwrites this field when payType is "87".
     */
    public String useSDK = "";
    public String peopleId = "";
    public String fv = "";
    public String enableCustomCheckout="";
    public String suiteABTestGroupId;
    public String subParam_email = "";
    public String subParam_loveCode = "";
    public String subParam_carrierType = "";
    public String subParam_carrierNum = "";
    public String subParam_printFlag = "";
    public String subParam_buyerName = "";
    public String subParm_buyerAddress = "";

    @Override
    public String toString() {
        // Runs only when DebugLog reports debug mode; either way the method returns the default
        // Object.toString result.
        if (DebugLog.isDebug()) {
            StringBuilder sb = new StringBuilder("");
            sb.append("pid").append("=").append(pid).append("\n");
            sb.append("aid").append("=").append(aid).append("\n");
            sb.append("amount").append("=").append(amount).append("\n");
            sb.append("payType").append("=").append(payType).append("\n");
            sb.append("P00001").append("=").append(P00001).append("\n");
            sb.append("fc").append("=").append(fc).append("\n");
            sb.append("serviceCode").append("=").append(serviceCode).append("\n");
            sb.append("vd").append("=").append(vd).append("\n");
            sb.append("fr").append("=").append(fr).append("\n");
        }
        return super.toString();
    }
}
