package com.velreren.financesdk.forpay.bankcard.models;

import com.iqiyi.finance.fingerprintpay.net.FinanceBaseModel;

/** The quick sign sheet's texts: its protocol, its button and its promotion line. */
public class WQuickSignDialogInfo extends FinanceBaseModel {
    public FBankProtocolModel dialogProtocol;
    public String dialogButtonContent = "";
    public String dialogPromotion = "";
}
