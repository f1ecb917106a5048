package com.velreren.financesdk.forpay.bankcard.models;

import com.iqiyi.finance.fingerprintpay.net.FinanceBaseModel;

/** One agreement of a bank card's protocol text: its name and the page that shows it. */
public class FBankProtocolItemModel extends FinanceBaseModel {
    public String name = "";
    public String url = "";
}
