/*
 * Base list-item model with an integer type tag set by the constructor; 2 marks a bank-card row.
 */
package com.velreren.financesdk.forpay.bankcard.viewbean;

import com.iqiyi.finance.fingerprintpay.net.FinanceBaseModel;

public class BankCardQuickBaseItemViewBean extends FinanceBaseModel {
    public static final int TYPE_BANK_CARD = 2;
    public int type = 0;

    public BankCardQuickBaseItemViewBean(int type) {
        this.type = type;
    }
}
