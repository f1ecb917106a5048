package com.velreren.financesdk.forpay.bankcard.models;

import com.iqiyi.finance.fingerprintpay.net.FinanceBaseModel;

import java.util.List;

/** A bank that offers quick sign: its role code, name, logo, promotion and card types. */
public class BankCardQuickItemModel extends FinanceBaseModel {
    public String contractRoleCode = "";
    public String contractRoleName = "";
    public String contractRoleLogoUrl = "";
    public String promotion = "";
    public List<BankCardQuickTypeModel> cardTypeList;
}
