/*
 * Holds an SMS verification result in camel-case fields, with the raw JSON text in jsonData.
 */
package com.iqiyi.pay.wallet.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class WVerifySmsModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String jsonData = "";

    public String orderCode = "";
    public String cardId = "";

    public String orderStatus = "";

    public String hasPwd = "";

    /**
     * isContract starts empty, unlike is_contract in the password model, which starts as 0.
     */
    public String isContract = "";
}
