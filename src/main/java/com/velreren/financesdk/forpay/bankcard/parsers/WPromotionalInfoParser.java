/*
 * Turns a promotional-info JSON reply into a WPromotionalInfoModel. The top-level code and msg are
 * read first. Only when a data object exists are its discount, flag and account fields read,
 * followed by the docs string list, the compliance dialog texts and the protocol title with its
 * name/url entries. Each nested block is built only when its JSON object or array is present, so
 * absent blocks leave the matching model field unset.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.models.FBankProtocolItemModel;
import com.velreren.financesdk.forpay.bankcard.models.FBankProtocolModel;
import com.velreren.financesdk.forpay.bankcard.models.WPromotionalInfoModel;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.velreren.financesdk.forpay.compliance.models.UserInfoDialogCommonModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WPromotionalInfoParser extends PayBaseParser<WPromotionalInfoModel> {

    @Nullable
    @Override
    public WPromotionalInfoModel parse(@NonNull JSONObject object) {
        // The model is returned on every path, so a reply without data still yields a model
        // holding only code and msg.
        WPromotionalInfoModel param = new WPromotionalInfoModel();
        param.code = readString(object, "code");
        param.msg = readString(object, "msg");

        JSONObject dataObj = readObj(object, "data");
        if(dataObj != null) {
            param.off_price = readInt(dataObj, "off_price");
            // The three flags default to false when their keys are absent; the bindMobile key is
            // stored in hasBindTel.
            param.has_off = readBoolean(dataObj, "has_off", false);
            param.hasBindTel = readBoolean(dataObj, "bindMobile", false);
            param.display = readBoolean(dataObj, "display", false);
            param.userName = readString(dataObj, "userName");
            param.accessToken = readString(dataObj, "accessToken");
            //docs字段解析
            JSONArray array = readArr(dataObj, "docs");
            // Without a docs array noticeList stays unset rather than empty; with one, each
            // element is read as a string by position.
            if (array != null) {
                param.noticeList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    param.noticeList.add(array.optString(i));
                }
            }

            JSONObject complianceObj = readObj(dataObj, "complianceState");
            if (complianceObj != null) {
                param.complianceState = new UserInfoDialogCommonModel();
                param.complianceState.title = readString(complianceObj, "title");
                param.complianceState.subTile = readString(complianceObj, "subtitle");
                param.complianceState.content = readString(complianceObj, "content");
            }

            JSONObject protocolObj = readObj(dataObj, "protocol");
            if (protocolObj != null) {
                param.protocol = new FBankProtocolModel();
                param.protocol.title = readString(protocolObj, "title");
                // protocolList is created as soon as protocol exists, so a missing or empty
                // protocolList array gives an empty list, not an unset one.
                param.protocol.protocolList = new ArrayList<>();
                JSONArray array1 = readArr(protocolObj, "protocolList");
                if (array1 != null && array1.length() != 0) {
                    for (int j = 0; j < array1.length(); j++) {
                        JSONObject itemObj = readObj(array1, j);
                        // Entries for which readObj yields null are skipped, so the list can be
                        // shorter than the array.
                        if (itemObj != null) {
                            FBankProtocolItemModel itemModel = new FBankProtocolItemModel();
                            itemModel.name = readString(itemObj, "name");
                            itemModel.url = readString(itemObj, "url");
                            param.protocol.protocolList.add(itemModel);
                        }
                    }
                }
            }
        }
        return param;
    }

}
