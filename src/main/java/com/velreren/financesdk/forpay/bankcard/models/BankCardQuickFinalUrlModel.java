package com.velreren.financesdk.forpay.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

/**
 * The pay server's answer to a quick-pay bank's token fetch: the bank page to open.
 */
public class BankCardQuickFinalUrlModel extends PayBaseModel {
    public String code = "";
    public String message = "";
    public String redirectUrl = "";
}
