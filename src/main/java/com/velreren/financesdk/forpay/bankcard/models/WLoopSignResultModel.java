package com.velreren.financesdk.forpay.bankcard.models;

import com.iqiyi.finance.fingerprintpay.net.FinanceBaseModel;

/** A bank contract's state as the pay server polls it: the signed card and the order's state. */
public class WLoopSignResultModel extends FinanceBaseModel {
    public String card_id = "";
    public String order_status = "";
}
