package com.iqiyi.commoncashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * The answer to the SMS code request: code and message, the order the code pays (payType,
 * partnerOrderNo) and, where the carrier pays on a web page, that page (redirectUrl).
 */
public class QiDouTelPayGetMsgInfo extends PayBaseModel {
    public String code = "";
    public String message = "";
    public String payType = "";
    public String partnerOrderNo = "";
    public String redirectUrl = "";
}
