/*
 * Maps an offer-and-gift response into WBankCardOfferAndGiftModel, with code and msg from the top
 * level. From data it reads discount, gift, bound-phone, promotion-notice and login fields, plus a
 * docs array copied entry by entry into noticeList. Without data only code and msg are filled.
 */
package org.velreren.android.video.pay.wallet.bankcard.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardOfferAndGiftModel;

public class WBankCardOfferAndGiftParser extends PayBaseParser<WBankCardOfferAndGiftModel> {

	@Override
	public WBankCardOfferAndGiftModel parse(JSONObject jsonObject) {
		WBankCardOfferAndGiftModel model = new WBankCardOfferAndGiftModel();
		model.code = readString(jsonObject, "code");
		model.msg = readString(jsonObject, "msg");
		JSONObject data = readObj(jsonObject, "data");
		
		if(data != null){
			
			model.off_price = readInt(data, "off_price");
			model.has_off = readBoolean(data, "has_off", false);
			model.has_gift = readBoolean(data,"has_gift", false);
			model.gift_msg = readString(data, "gift_msg");
			// The JSON key bindMobile feeds hasBindTel, and display feeds isShowPromotionNotice,
			// so field names differ from the keys.
			model.hasBindTel = readBoolean(data, "bindMobile", false);  
			model.isShowPromotionNotice = readBoolean(data, "display", false); 
			model.userName = readString(data, "userName");
			model.accessToken = readString(data, "accessToken");
			
			JSONArray docs = readArr(data, "docs");
			if(docs != null) {
				// noticeList is replaced only when docs exists; otherwise it stays as the model
				// created it.
				model.noticeList = new ArrayList<String>();
				for(int i = 0; i < docs.length(); i++){
					model.noticeList.add(docs.optString(i));
				}
			}
		}
		
		return model;
	}

}
