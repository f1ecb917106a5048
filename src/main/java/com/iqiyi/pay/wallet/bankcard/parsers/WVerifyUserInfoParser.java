/*
 * Reads the user-info check response into a WVerifyUserInfoModel. It takes code and msg from the
 * top level. From data, when present, it takes the trans_seq, sms_key, cache_key and order_code
 * strings and the integer fee.
 */
package com.iqiyi.pay.wallet.bankcard.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.bankcard.models.WVerifyUserInfoModel;

import org.json.JSONObject;

public class WVerifyUserInfoParser extends PayBaseParser<WVerifyUserInfoModel> {

    @Nullable
    @Override
    public WVerifyUserInfoModel parse(@NonNull JSONObject json) {
        WVerifyUserInfoModel wUserInfoCheckModel = new WVerifyUserInfoModel();
	    wUserInfoCheckModel.code = readString(json, "code");
	    wUserInfoCheckModel.msg = readString(json, "msg");
	    JSONObject jsonData = readObj(json, "data");
		if (jsonData != null) {
            wUserInfoCheckModel.trans_seq = readString(jsonData, "trans_seq");
            wUserInfoCheckModel.sms_key = readString(jsonData, "sms_key");
			wUserInfoCheckModel.cache_key = readString(jsonData, "cache_key");
			wUserInfoCheckModel.order_code = readString(jsonData, "order_code");
			// fee is the only value here read as an int.
			wUserInfoCheckModel.fee = readInt(jsonData, "fee");
		}
        return wUserInfoCheckModel;
    }
}
