package com.velreren.financesdk.forpay.bankcard.viewbean;

import com.velreren.financesdk.forpay.bankcard.models.BankCardQuickItemModel;
import com.velreren.financesdk.forpay.bankcard.models.WQuickSignDialogInfo;

/**
 * One bank of the quick-bind card list: its name, promotion and logo, where it sits in the list,
 * its pingback page and block, the bank's code (bankIns), whether the user's name and ID are set
 * (is_cert_set) and what the quick sign sheet needs (the bank's model and the sheet's texts).
 */
public class BankCardQuickItemViewBean extends BankCardQuickBaseItemViewBean {
    public String bankName;
    public String bankDesc;
    public String bankIcon;
    public boolean isFirstOne;
    public boolean isLastOne;
    public String rpage;
    public String block;
    public String bankIns;
    public String is_cert_set;
    public WQuickSignDialogInfo dialogInfo;
    public BankCardQuickItemModel itemModel;

    public BankCardQuickItemViewBean() {
        super(TYPE_BANK_CARD);
    }
}
