/*
 * Builds a WVerifyMsgCodeModel from the SMS verification JSON, taking code and msg from the top
 * level and phone_token from the nested data object.
 */
package com.iqiyi.pay.wallet.pwd.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.pwd.models.WVerifyMsgCodeModel;

import org.json.JSONObject;

/**
 * 验证短信的解析类
 * */
public class WVerifyMsgCodeParser extends PayBaseParser<WVerifyMsgCodeModel> {

    @Nullable
	@Override
	public WVerifyMsgCodeModel parse(@NonNull JSONObject object) {
	    WVerifyMsgCodeModel baseModel = new WVerifyMsgCodeModel();
	    baseModel.code = readString(object,"code");
	    baseModel.msg = readString(object,"msg");

		JSONObject dataObj = readObj(object,"data");
		// Without data, phone_token keeps its empty-string default, and only code and msg describe
		// the result.
		if(null != dataObj){
			baseModel.phone_token = readString(dataObj,"phone_token");
		}

		return baseModel;
	}
	
}
