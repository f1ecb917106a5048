/*
 * Holds balance and activity fee as longs and min and max fee as ints, along with bank name, card
 * number and icon, a password flag and tip texts.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class RechargeData extends PayBaseModel {

    public String code;
    public String msg;
    public long balance;
    public long activityFee;
    public String bankName;
    public String cardNum;
    public String isPwdSet;
    public String tips;
    public int minFee;
    public int maxFee;
    public String withdrawTip;
    public String withdrawTimeTip;
    public String bankIcon;

}
