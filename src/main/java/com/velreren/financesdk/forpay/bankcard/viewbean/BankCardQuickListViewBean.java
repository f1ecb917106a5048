package com.velreren.financesdk.forpay.bankcard.viewbean;

import com.iqiyi.finance.fingerprintpay.net.FinanceBaseModel;

import java.util.List;

/**
 * The quick-bind card list: its header, the title over the rows (none when empty), the rows and
 * the pingback page and block of the list's show.
 */
public class BankCardQuickListViewBean extends FinanceBaseModel {
    public String title;
    public String recyclerTitle;
    public String rpage;
    public String block;
    public List<BankCardQuickBaseItemViewBean> mQuickBankCardList;
}
