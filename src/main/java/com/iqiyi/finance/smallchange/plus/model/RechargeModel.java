/*
 * Holds a title, bank card display fields, a password flag, the chosen product, and a product list
 * that has no default.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

import java.util.List;

public class RechargeModel extends PayBaseModel{

    public String title="";
    public String bankName="";
    public String cardNum="";
    public String bankIcon="";
    public String isPwdSet="";
    public String chooseProduct="";
    public List<RechargeAndWithdrawProductModel> products;

}
