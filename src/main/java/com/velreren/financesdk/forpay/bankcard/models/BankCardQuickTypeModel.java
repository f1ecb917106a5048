package com.velreren.financesdk.forpay.bankcard.models;

import com.iqiyi.finance.fingerprintpay.net.FinanceBaseModel;

/** One card type that a bank's quick sign offers (e.g. debit or credit): its code and its text. */
public class BankCardQuickTypeModel extends FinanceBaseModel {
    public String code = "";
    public String content = "";
}
