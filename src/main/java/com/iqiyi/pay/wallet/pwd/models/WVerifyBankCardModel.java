/*
 * Holds the bind-card user profile response: flags for which card, certificate and name fields to
 * show or allow editing, the prefilled name and certificate number, and the list of usable cards.
 * WVerifyBankCardParser fills all of these except cardId.
 */
package com.iqiyi.pay.wallet.pwd.models;

import com.iqiyi.basefinance.parser.PayBaseModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;

import java.util.ArrayList;

/**
 * 绑卡用户资料的接口返回对象
 * */
public class WVerifyBankCardModel extends PayBaseModel {
    public String code = "";
	public String msg = "";

	/** 银行卡号是否显示 */
	public boolean card_num_display;
	/** 身份证号是否可以编辑 */
	public boolean cert_num_editable;
	/** 持卡人姓名是否显示 */
	public boolean real_name_display;
	/** 信用卡三位CVV2是否显示 */
	public boolean card_cvv2_display;
	/** 信用卡有效期是否显示 */
	public boolean card_validity_display;
	/** 身份证号是否显示 */
	public boolean cert_num_display;
	/** 持卡人姓名是否可以编辑 */
	public boolean real_name_editable;

	/** 持卡人姓名 */
	public String real_name;
	/** 身份证号 */
	public String cert_num;
	/**
	 * WVerifyBankCardParser never assigns this field, so it stays null unless other code sets it.
	 */
	public String cardId;

	/** 可以用的卡列表 */
	public ArrayList<WBankCardModel> cards = new ArrayList<WBankCardModel>();
}
