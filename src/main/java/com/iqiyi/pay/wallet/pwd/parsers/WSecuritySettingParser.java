/*
 * Builds a WSecuritySettingModel from the security center JSON, taking code and msg from the top
 * level and the phone, card, name, password and real-info fields from the nested data object.
 */
package com.iqiyi.pay.wallet.pwd.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.pwd.models.WSecuritySettingModel;

import org.json.JSONObject;

/**
 * 设置安全中心解析器
 * */
public class WSecuritySettingParser extends PayBaseParser<WSecuritySettingModel> {

    @Nullable
	@Override
	public WSecuritySettingModel parse(@NonNull JSONObject object) {
	    WSecuritySettingModel model = new WSecuritySettingModel();
	    
	    // Unlike the other parsers in this package, these reads pass an explicit "" fallback,
	    // which replaces the null initial values of code and msg.
	    model.code = readString(object, "code", "");
		model.msg = readString(object, "msg", "");
	    
	    JSONObject dataObj = readObj(object, "data");
	    // Without data, the model keeps its initial values, including real_info "0" and
	    // password_set false.
	    if(null != dataObj){
	    	model.phone = readString(dataObj, "phone", "");
	    	model.cardId = readString(dataObj, "cardId", "");
	    	model.real_name = readString(dataObj, "real_name", "");
	    	model.password_set = readBoolean(dataObj, "password_set", false);
	    	model.real_info = readString(dataObj, "real_info", "");
	    }
	    
		return model;
	}

}
