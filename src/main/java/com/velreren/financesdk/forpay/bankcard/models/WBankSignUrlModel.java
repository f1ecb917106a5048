package com.velreren.financesdk.forpay.bankcard.models;

import com.iqiyi.finance.fingerprintpay.net.FinanceBaseModel;

/** The bank contract that the pay server created: the page where the user signs it. */
public class WBankSignUrlModel extends FinanceBaseModel {
    public String contractUrl = "";
}
