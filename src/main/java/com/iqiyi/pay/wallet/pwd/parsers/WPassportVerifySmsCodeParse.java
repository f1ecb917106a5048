/*
 * Builds a WPassportVerifySmsCodeModel from the passport SMS verification JSON, taking code and
 * msg from the top level and token from the nested data object.
 */
package com.iqiyi.pay.wallet.pwd.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.pwd.models.WPassportVerifySmsCodeModel;

import org.json.JSONObject;

/**
 *	验证短信接口返回解析类
 * */
public class WPassportVerifySmsCodeParse  extends PayBaseParser<WPassportVerifySmsCodeModel> {

    @Nullable
	@Override
	public WPassportVerifySmsCodeModel parse(@NonNull JSONObject object) {
	    WPassportVerifySmsCodeModel baseModel = new WPassportVerifySmsCodeModel();
	    baseModel.code = readString(object,"code");
	    baseModel.msg = readString(object,"msg");

		JSONObject dataObj = readObj(object,"data");
		// Without data, token keeps its empty-string default, and callers see only code and msg.
		if(null != dataObj){
			baseModel.token = readString(dataObj,"token");
		}

		return baseModel;
	}
}
