/*
 * Turns the JSON response of the bank-card-number check into a WVerifyBankCardNumModel. The
 * top-level code and msg are always read, and every other field comes from the nested data object,
 * so those fields keep the model's initial values when data is absent. Inside data, an optional
 * protocol object is walked into an FBankProtocolModel holding a list of name/url items. A fresh
 * model is returned on every call, so the shown code never returns null.
 */
package com.iqiyi.pay.wallet.bankcard.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.bankcard.models.WVerifyBankCardNumModel;

import com.velreren.financesdk.forpay.bankcard.models.FBankProtocolItemModel;
import com.velreren.financesdk.forpay.bankcard.models.FBankProtocolModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class WVerifyBankCardNumParser extends PayBaseParser<WVerifyBankCardNumModel> {

    @Nullable
    @Override
    public WVerifyBankCardNumModel parse(@NonNull JSONObject json) {
        WVerifyBankCardNumModel wBankCardNumModel = new WVerifyBankCardNumModel();
        wBankCardNumModel.code = readString(json, "code");
        wBankCardNumModel.msg = readString(json, "msg");
        JSONObject jsonData = readObj(json, "data");
        if (jsonData != null) {
            wBankCardNumModel.bank_code = readString(jsonData, "bank_code");
            wBankCardNumModel.bank_name = readString(jsonData, "bank_name");
            wBankCardNumModel.card_type = readString(jsonData, "card_type");
            wBankCardNumModel.card_type_string = readString(jsonData, "card_type_string");
            wBankCardNumModel.card_num_last = readString(jsonData, "card_num_last");
            wBankCardNumModel.id_card = readString(jsonData, "id_card");
            wBankCardNumModel.is_wallet_pwd_set =readString(jsonData, "is_wallet_pwd_set");
            wBankCardNumModel.order_code = readString(jsonData, "order_code");
            wBankCardNumModel.uid = readString(jsonData, "uid");
            wBankCardNumModel.user_name = readString(jsonData, "user_name");
            wBankCardNumModel.bank_protocol_url = readString(jsonData, "bank_protocol_url");
            wBankCardNumModel.bank_protocol_name = readString(jsonData, "bank_protocol_name");
            wBankCardNumModel.addition_protocol_url = readString(jsonData, "addition_protocol_url");
            wBankCardNumModel.addition_protocol_name = readString(jsonData, "addition_protocol_name");
            wBankCardNumModel.subject = readString(jsonData, "subject");
            wBankCardNumModel.off_price = readInt(jsonData, "off_price");
            // Each of the four flags passes false as the last argument of readBoolean.
            wBankCardNumModel.has_off = readBoolean(jsonData, "has_off", false);
            wBankCardNumModel.has_gift = readBoolean(jsonData, "has_gift", false);
            wBankCardNumModel.gift_msg = readString(jsonData, "gift_msg");
            // The server key mobile_phone is stored in telphoneNum, so searching by either name
            // alone will not find the other.
            wBankCardNumModel.telphoneNum = readString(jsonData, "mobile_phone");
            wBankCardNumModel.fee = readInt(jsonData, "fee");
            wBankCardNumModel.needCvv = readBoolean(jsonData, "needCvv", false);
            wBankCardNumModel.needExpireTime = readBoolean(jsonData, "needExpireTime", false);
            // id_card_display is stored in isShowIdCardNum, which is another renamed field.
            wBankCardNumModel.isShowIdCardNum = readBoolean(jsonData, "id_card_display", false);
            // The bank agreement: its title and its documents (name, url), as the promotional
            // info answers it.
            JSONObject protocolObj = readObj(jsonData, "protocol");
            if (protocolObj != null) {
                // A protocol model is only created when the protocol object exists; otherwise
                // protocol keeps its initial value.
                wBankCardNumModel.protocol = new FBankProtocolModel();
                wBankCardNumModel.protocol.title = readString(protocolObj, "title");
                // The list is created before the array is read, so a protocol object without
                // protocolList still yields an empty, non-null list.
                wBankCardNumModel.protocol.protocolList = new ArrayList<>();
                JSONArray items = readArr(protocolObj, "protocolList");
                // The null check is part of the loop condition, so a missing array means zero
                // iterations rather than a failure.
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject itemObj = readObj(items, i);
                    // Entries for which readObj gives null are skipped. For example, three entries
                    // with one such entry yield two items.
                    if (itemObj != null) {
                        FBankProtocolItemModel item = new FBankProtocolItemModel();
                        item.name = readString(itemObj, "name");
                        item.url = readString(itemObj, "url");
                        wBankCardNumModel.protocol.protocolList.add(item);
                    }
                }
            }
        }
        return wBankCardNumModel;
    }
}
