/*
 * Holds a balance payment response; every field defaults to an empty string, so none reads as null
 * when unfilled.
 */
package com.iqiyi.finance.smallchange.oldsmallchange.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class WBalancePayModel extends PayBaseModel {
    public  String code = "";
    public String msg = "";

    public String partner_order_code = "";
    public String order_code = "";//订单号
    public String status = "",fee = "",subject="";
    public String resultData = "";
}
