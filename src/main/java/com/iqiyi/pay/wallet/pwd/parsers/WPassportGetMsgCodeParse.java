/*
 * Builds a WPassportGetMsgCodeModel from the passport SMS code JSON, taking code and msg from the
 * top level and needcode from the nested data object.
 */
package com.iqiyi.pay.wallet.pwd.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.pwd.models.WPassportGetMsgCodeModel;

import org.json.JSONObject;

/**
 * 获取短信验证码接口返回解析类
 * */
public class WPassportGetMsgCodeParse extends PayBaseParser<WPassportGetMsgCodeModel> {

    @Nullable
	@Override
	public WPassportGetMsgCodeModel parse(@NonNull JSONObject object) {
	    WPassportGetMsgCodeModel baseModel = new WPassportGetMsgCodeModel();
	    baseModel.code = readString(object,"code");
	    baseModel.msg = readString(object,"msg");

		JSONObject dataObj = readObj(object,"data");
		// Without data, needcode keeps the empty string set by the model, and only code and msg
		// carry the result.
		if(null != dataObj){
			baseModel.needcode = readString(dataObj,"needcode");
		}
		
		return baseModel;
	}
	
}
