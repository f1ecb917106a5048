/*
 * Builds a cashier model from a JSON response, parsing in the constructor, and parse can be called
 * again and returns this. It reads code and msg at the top level, then expiry, subject, fee and
 * exit tip under data. It also builds a filtered list of pay types and the wallet details.
 */
package com.iqiyi.pay.common.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.iqiyi.pay.common.constants.SupportCommonPayTypes;
import com.iqiyi.pay.paytype.PayTypeSupportHelper;
import com.iqiyi.pay.paytype.models.PayType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收银台信息
 */
public class CashierInfo extends PayBaseModel implements Serializable {

	public String code = "";       //错误码
	public String msg = "";           //提示信息
	public Long expire_time = 0L;        //过期时间(时间戳)
	public String no_expire_time = "";        //永不过期
	public String subject = ""; //标题
	public Long fee = 0L;          //价钱
	public String exit_tip = "";         //退出提示语

	/**
	 * Stays null unless data holds a wallet_info object.
	 */
	public WalletInfo mWalletInfo;          //钱包信息

	public CashierInfo(JSONObject json) {
		parse(json);
	}

	public CashierInfo parse(JSONObject json) {
		code = readString(json, "code");
		msg = readString(json, "msg");

		// Without a data object only code and msg change; the other fields keep their earlier
		// values.
		JSONObject dataObj = readObj(json, "data");
		if (dataObj != null) {
			expire_time = readLong(dataObj, "expire_time");
			// no_expire_time falls back to an empty string when absent; the other reads use the
			// helper's defaults.
			no_expire_time = readString(dataObj, "no_expire_time", "");
			subject = readString(dataObj, "subject");
			fee = readLong(dataObj, "fee");
			exit_tip = readString(dataObj, "exit_tip");

			JSONArray payTypeArray = readArr(dataObj, "pay_type_list");
			// payTypes stays null when pay_type_list is missing; a present array with no kept
			// entries gives an empty list.
			if (payTypeArray != null) {
				payTypes = new ArrayList<>();
				for(int i=0; i<payTypeArray.length(); i++) {
					JSONObject payTypeObj = payTypeArray.optJSONObject(i);
					// Entries that are not JSON objects are skipped.
					if (payTypeObj == null) {
						continue;
					}
					// An entry is kept only when its pay_type is in QYCMP_PAYMETHODS and is not
					// reported as unavailable.
					if (PayTypeSupportHelper.isSupportPayType(readString(payTypeObj,"pay_type"), SupportCommonPayTypes.QYCMP_PAYMETHODS)) {
						PayType payType = new PayType();
						// Server keys map to other names here: bySort to sort, displayed_name to
						// name and is_checked to recommend.
						payType.sort = readInt(payTypeObj, "bySort");
						payType.is_hide = readString(payTypeObj, "is_hide");
						payType.exPromotion = readString(payTypeObj, "exPromotion");
						payType.name = readString(payTypeObj, "displayed_name");
						payType.promotion = readString(payTypeObj, "promotion");
						payType.payType = readString(payTypeObj, "pay_type");
						payType.recommend = readString(payTypeObj, "is_checked");
						payType.cardId = readString(payTypeObj, "card_id");
						payType.iconUrl = readString(payTypeObj,"icon_url");
						payType.hasGift = readBoolean(payTypeObj,"has_gift",false);
						payType.giftMsg = readString(payTypeObj,"gift_msg");
						payType.hasOff = readBoolean(payTypeObj, "has_off", false);
						payType.offPrice = readLong(payTypeObj, "off_price");

						if (!PayTypeSupportHelper.unavailablePayType(payType.payType)) {
							payTypes.add(payType);
						}
					}
				}
			}

			//用户钱包信息
			JSONObject walletObj = readObj(dataObj, "wallet_info");
			if (walletObj != null) {
				mWalletInfo = new WalletInfo();
				mWalletInfo.isFingerprintOpen = readString(walletObj, "is_fp_open");
				mWalletInfo.isPasswordSet = readString(walletObj, "is_pwd_set");
				mWalletInfo.walletBalance = readString(walletObj, "wallet_balance");
			}
		}

		return this;
	}

	public static class WalletInfo implements Serializable {
		public String isFingerprintOpen = "";       //是否指纹支付
		public String isPasswordSet = "";        //是否设置密码
		public String walletBalance = "";        //钱包余额
	}

	//支付选项
	public List<PayType> payTypes = null;
}
