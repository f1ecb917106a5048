/*
 * Describes one bank card by its id, bank code, name and icon, last digits, mobile, card type, pay
 * type and type code. All fields default to null.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class CardData extends PayBaseModel {

    public String card_id;
    public String bank_code;
    public String bank_name;
    public String card_num_last;
    public String bank_icon;
    public String mobile;
    public String card_type;
    public String pay_type;
    public String card_type_code;
}
