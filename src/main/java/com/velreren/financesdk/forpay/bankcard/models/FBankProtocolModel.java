package com.velreren.financesdk.forpay.bankcard.models;

import com.iqiyi.finance.fingerprintpay.net.FinanceBaseModel;

import java.util.List;

/** The protocol line under a bank card form: its text and the agreements its links open, in order. */
public class FBankProtocolModel extends FinanceBaseModel {
    public String title = "";
    public List<FBankProtocolItemModel> protocolList;
}
