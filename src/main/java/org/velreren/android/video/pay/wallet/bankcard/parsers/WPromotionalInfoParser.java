/*
 * Maps a promotional-info response into WPromotionalInfoModel, with code and msg from the top
 * level. From data it reads discount, bound-phone, display and login fields, and copies the docs
 * array string by string into noticeList. It reads the same keys as the offer-and-gift parser,
 * minus the gift fields.
 */
package org.velreren.android.video.pay.wallet.bankcard.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.bankcard.models.WPromotionalInfoModel;

public class WPromotionalInfoParser extends PayBaseParser<WPromotionalInfoModel> {

	@Override
	public WPromotionalInfoModel parse(JSONObject jsonObject) {
		
		WPromotionalInfoModel model = new WPromotionalInfoModel();
		model.code = readString(jsonObject, "code");
		model.msg = readString(jsonObject, "msg");
		
		JSONObject data = readObj(jsonObject, "data");
		
		if(data != null){
			
			model.off_price = readInt(data, "off_price");
			model.has_off = readBoolean(data, "has_off", false);
			// The bindMobile key is stored as hasBindTel.
			model.hasBindTel = readBoolean(data, "bindMobile", false);  
			model.display = readBoolean(data, "display", false); 
			model.userName = readString(data, "userName");
			model.accessToken = readString(data, "accessToken");
			
			JSONArray docs = readArr(data, "docs");
			if(docs != null) {
				// A fresh list replaces noticeList only when docs is present.
				model.noticeList = new ArrayList<String>();
				for(int i = 0; i < docs.length(); i++){
					model.noticeList.add(docs.optString(i));
				}
			}
		
		}
		
		return model;
	
	}

}
