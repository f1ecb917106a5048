/*
 * Builds a WVerifyHasBindBankCardModel from the bind-status JSON, taking code and msg from the top
 * level and the hasCards and hasPwd flags from the nested data object.
 */
package com.iqiyi.pay.wallet.pwd.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.pwd.models.WVerifyHasBindBankCardModel;

import org.json.JSONObject;

/**
 * 查询钱包绑卡状况接口返回解析类
 * */
public class WVerifyHasBindBankCardParser extends PayBaseParser<WVerifyHasBindBankCardModel> {

    @Nullable
	@Override
	public WVerifyHasBindBankCardModel parse(@NonNull JSONObject object) {
	    WVerifyHasBindBankCardModel baseModel = new WVerifyHasBindBankCardModel();
	    baseModel.code = readString(object,"code");
	    baseModel.msg = readString(object,"msg");
	    
	    JSONObject dataObj = readObj(object,"data");
	    // Without data, both flags stay false, so an absent data object reads the same as having
	    // neither cards nor a password.
	    if(null != dataObj){
	        baseModel.hasCards = readBoolean(dataObj, "hasCards");
	        baseModel.hasPwd = readBoolean(dataObj, "hasPwd");
	    }
	    return baseModel;
	}
	
}
