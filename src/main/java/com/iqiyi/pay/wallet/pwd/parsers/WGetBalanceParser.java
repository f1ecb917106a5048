/*
 * Builds a WGetBalanceModel from the balance query JSON. The code and message text come from the
 * top level, and the account fields come from the nested data object. When data is missing, the
 * model keeps its field defaults: empty strings, false, 0, and a null balanceDetailUrl.
 */
package com.iqiyi.pay.wallet.pwd.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.pwd.models.WGetBalanceModel;

import org.json.JSONObject;

/**
 * 查询余额接口返回解析类
 * */
public class WGetBalanceParser extends PayBaseParser<WGetBalanceModel> {

    @Nullable
	@Override
	public WGetBalanceModel parse(@NonNull JSONObject object) {
	    WGetBalanceModel baseModel = new WGetBalanceModel();
	    baseModel.code = readString(object,"code");
	    // The message key takes priority; msg is read only when this result is null or empty, as
	    // TextUtils.isEmpty checks below.
	    baseModel.msg = readString(object,"message");

		// 没有 message 时改用 msg
		if(TextUtils.isEmpty(baseModel.msg)){
			baseModel.msg = readString(object,"msg");
		}

		JSONObject dataObj = readObj(object,"data");
		if(null != dataObj){
			baseModel.phone = readString(dataObj,"phone");
			baseModel.cardId = readString(dataObj,"cardId");
			baseModel.real_name = readString(dataObj,"real_name");
			baseModel.real_info = readString(dataObj,"real_info");
			// Each boolean flag passes false as its fallback, which matches the model's initial
			// value.
			baseModel.password_set = readBoolean(dataObj,"password_set",false);
			baseModel.balance = readInt(dataObj,"balance");
			baseModel.is_withdraw = readBoolean(dataObj,"is_withdraw",false);

			baseModel.is_debit_card = readBoolean(dataObj, "is_debit_card", false);

			// The model gives balanceDetailUrl no initializer, so it stays null when data is
			// absent.
			baseModel.balanceDetailUrl = readString(dataObj, "balanceDetailUrl");
		}

		return baseModel;
	}

}
