/*
 * Parses a card number verification response into WVerifyBankCardNumModel, with code and msg from
 * the top level. When data is present it supplies the bank and card identity, the holder's name
 * and ID number, the wallet password state and the order. It also supplies protocol links,
 * discount and gift details, the fee, and whether CVV and expiry date must be entered.
 */
package org.velreren.android.video.pay.wallet.bankcard.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyBankCardNumModel;

public class WVerifyBankCardNumParser extends PayBaseParser<WVerifyBankCardNumModel> {

	@Override
	public WVerifyBankCardNumModel parse(JSONObject jsonObject) {
		
		WVerifyBankCardNumModel model = new WVerifyBankCardNumModel();
		model.code = readString(jsonObject, "code");
		model.msg = readString(jsonObject, "msg");
		
		JSONObject data = readObj(jsonObject, "data");
		
		if(data != null) {
			model.bank_code = readString(data, "bank_code");
			model.bank_name = readString(data, "bank_name");
			model.card_type = readString(data, "card_type");
			model.card_type_string = readString(data, "card_type_string");
			model.card_num_last = readString(data, "card_num_last");
			model.id_card = readString(data, "id_card");
			model.is_wallet_pwd_set = readString(data, "is_wallet_pwd_set");
			model.order_code = readString(data, "order_code");
			model.uid = readString(data, "uid");
			model.user_name = readString(data, "user_name");
			
			model.bank_protocol_url = readString(data, "bank_protocol_url");
			model.bank_protocol_name = readString(data, "bank_protocol_name");
			model.addition_protocol_url = readString(data, "addition_protocol_url");
			model.addition_protocol_name = readString(data, "addition_protocol_name");
			model.subject = readString(data, "subject");
			// off_price and fee are read as ints, unlike the string fields around them; the
			// has_off, has_gift, needCvv and needExpireTime flags pass false as the third
			// argument.
			model.off_price = readInt(data, "off_price");
			model.has_off = readBoolean(data, "has_off", false);
			model.has_gift = readBoolean(data,"has_gift", false);
			model.gift_msg = readString(data,"gift_msg");
			model.fee = readInt(data, "fee");
			model.needCvv = readBoolean(data,"needCvv", false);
			model.needExpireTime = readBoolean(data,"needExpireTime", false);
		}
		
		return model;
	}

}
