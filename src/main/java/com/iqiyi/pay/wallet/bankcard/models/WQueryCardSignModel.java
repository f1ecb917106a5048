/*
 * Holds a card-signing query result: response code and message, plus the partner, signed flag and
 * tip from the first data entry.
 */
package com.iqiyi.pay.wallet.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class WQueryCardSignModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String partner = "";
    public boolean isSigned = false;
    public String tip = "";
}
