/*
 * Turns a JSON response into a WBaseModel by copying only its top-level code and msg strings and
 * ignoring every other key.
 */
package com.iqiyi.pay.wallet.pwd.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.pwd.models.WBaseModel;

import org.json.JSONObject;

/**
 * 只解析 code、msg 的接口返回解析类
 * */
public class WBaseParser extends PayBaseParser<WBaseModel> {

    @Nullable
	@Override
	public WBaseModel parse(@NonNull JSONObject object) {
	    // Each call creates a new model, so separate responses never share state.
	    WBaseModel baseModel = new WBaseModel();
	    baseModel.code = readString(object,"code");
	    baseModel.msg = readString(object,"msg");
		return baseModel;
	}
	
}
