/*
 * Holds the balance query response. WGetBalanceParser fills code and msg from the top level of the
 * JSON and fills the account fields from its nested data object.
 */
package com.iqiyi.pay.wallet.pwd.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

/**
 * 查询余额接口返回对象
 * */
public class WGetBalanceModel extends PayBaseModel{
    public String code = "";
	public String msg = "";
	
	public String phone = "";
	public String cardId = "";
	public String real_name = "";
	public String real_info = "";
	public boolean password_set = false;
	
	/**
	 * Read with readInt; it stays 0 when the response has no data object.
	 */
	public int balance = 0;

	/** 是否可提现*/
	public boolean is_withdraw = false;

	/** 是否是借记卡*/
	public boolean is_debit_card = false;

	public String balanceDetailUrl;
}
