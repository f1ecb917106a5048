/*
 * Holds one bank-lookup result: response code and message, then the bank name, icon link and bank
 * code.
 */
package com.iqiyi.pay.wallet.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class WBankCardInfoModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String bankName = "";
    public String bankIconUrl = "";
    public String bankCode = "";
}
