package com.iqiyi.pay.vippayment.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * The pay server's answer to validating a Google Play subscription: its code and message. Filled
 * by ValidateSubsResultParser.
 */
public class ValidateSubsResult extends PayBaseModel {
    public String code = "";
    public String message = "";
}
