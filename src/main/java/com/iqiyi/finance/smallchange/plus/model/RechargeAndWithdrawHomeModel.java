/*
 * Response with code, message and type, plus recharge and withdraw sections that default to null.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class RechargeAndWithdrawHomeModel extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public String type = "";
    public RechargeModel recharge ;
    public WithdrawModel withdraw;

}
