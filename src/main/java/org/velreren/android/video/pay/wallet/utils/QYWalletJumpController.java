/*
 * Gathers static entry points for wallet pages. Each method forwards the context and its arguments
 * unchanged to the jump utility of the balance, bank card, password or finance module, some after
 * a log line. No state is kept between calls.
 */
package org.velreren.android.video.pay.wallet.utils;

import android.content.Context;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.pay.finance.utils.WFinanceJumpUtil;
import org.velreren.android.video.pay.wallet.balance.utils.WBalanceJumpUtil;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.android.video.pay.wallet.pwd.utils.WPwdJumpUtil;

/**
 * 钱包各页面跳转中转类
 * 
 *
 */
public class QYWalletJumpController {
	private static final String TAG = "QYWalletJumpController";
	
	/**
	 * 跳转:余额充值页
	 * @param mContext
	 */
	public static void toMyChargePage(Context mContext) {
		DebugLog.v(TAG, "toMyChargePage: ");
		WBalanceJumpUtil.toMyBalancePage(mContext);
	}

	/**
	 * 跳转:我的银行卡页
	 * @param mContext
	 * @param isWalletPwdSet 是否已设置钱包密码
	 */
	public static void toMyBankCardPage(Context mContext,String isWalletPwdSet) {
		DebugLog.i(TAG, "toMyBankCardPage: isWalletPwdSet-->" +isWalletPwdSet);
		// isWalletPwdSet is passed on as a string and is not parsed here.
		WBankCardJumpUtil.toMyBankCardListPage(mContext,isWalletPwdSet);
	}

	/**
	 * 跳转:安全设置页
	 * @param mContext
	 */
	public static void toSecuritySetPage(Context mContext) {
		WPwdJumpUtil.toSecuritySettingPage(mContext);
	}
	
	/**
	 * 跳转:交易记录查询页
	 * @param mContext
	 */
	public static void toTransactionRecordPage(Context mContext) {
		// The transaction record page is reached through WBalanceJumpUtil's controller entry, with
		// the 1002 code and the transaction_record key.
		WBalanceJumpUtil.toBalanceControllerPages(mContext, 1002, "transaction_record");
	}
	
	/**
	 * 跳转:白条借款业务入口
	 * @param mContext
	 */
	public static void toBorrowMoneyPage(Context mContext, int index) {
		DebugLog.v(TAG, "toBorrowMoneyPage: ");
		WFinanceJumpUtil.toBorrowMoney(mContext, index);
	}
}
