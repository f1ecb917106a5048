/*
 * Builds a WGetMsgCodeModel from the SMS code request JSON, taking code and msg from the top level
 * and sms_key from the nested data object.
 */
package com.iqiyi.pay.wallet.pwd.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.pwd.models.WGetMsgCodeModel;

import org.json.JSONObject;

/**
 * 获取短信验证码接口返回解析类
 * */
public class WGetMsgCodeParser extends PayBaseParser<WGetMsgCodeModel> {

    @Nullable
	@Override
	public WGetMsgCodeModel parse(@NonNull JSONObject object) {
	    WGetMsgCodeModel baseModel = new WGetMsgCodeModel();
	    baseModel.code = readString(object,"code");
	    baseModel.msg = readString(object,"msg");

		JSONObject dataObj = readObj(object,"data");
		// Without data, sms_key keeps its empty-string default while code and msg are still
		// filled.
		if(null != dataObj){
			baseModel.sms_key = readString(dataObj,"sms_key");
		}

		return baseModel;
	}
	
}
