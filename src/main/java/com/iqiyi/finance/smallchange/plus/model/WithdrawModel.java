/*
 * Withdraw section of the recharge-and-withdraw page; RechargeAndWithdrawParser fills these fields
 * from the withdraw JSON object, reading the two predicted fees as longs and the rest as strings
 * or product models.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

import java.util.List;

public class WithdrawModel extends PayBaseModel {
    public String title;
    public String bankName;
    public String cardNum;
    public String withdrawInfo;
    public String isPwdSet;
    public String chooseProduct;
    public List<RechargeAndWithdrawProductModel> products;

    /**
     * 预计收益预计的描述文字
     */
    public String predictTip;
    /**
     * 预计收益(每天)
     */
    public long predictFee;
    /**
     * 总预计收益预计的描述文字
     */
    public String predictTotalTip;
    /**
     * 总预计收益(累计)
     */
    public long predictTotalFee;
}
