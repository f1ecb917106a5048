/*
 * Holds whether the wallet user has bound cards and has set a password; both stay false when the
 * response lacks data.
 */
package com.iqiyi.pay.wallet.pwd.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

/**
 * 查询钱包绑卡状况接口返回对象
 * */
public class WVerifyHasBindBankCardModel extends PayBaseModel {
	public String code = "";
	public String msg = "";

    public boolean hasCards;
    public boolean hasPwd;
}
